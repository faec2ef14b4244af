/*
 * Abstract binding for a user sub-header with a dashboard button, a circular user image, a
 * circular background image, a description and the individual's name. A concrete subclass resolves
 * these views and passes them once, in constructor order, to the public final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

//FrameEmarSubHeaderWithIconNameDescriptionBinding
public abstract class UserHeaderBinding extends ViewDataBinding {

    public final AppCompatImageButton dashboardButton;
    public final CircleImageView userImage;
    public final CircleImageView userBackgroundImage;
    public final TextView descriptionText;
    public final TextView individualNameText;
    

    /**
     * The background image follows the user image, and the description precedes the name;
     * subclasses must keep this order.
     */
    protected UserHeaderBinding(Object bindingComponent, View view, int localFieldCount, AppCompatImageButton dashboardButton, CircleImageView userImage, CircleImageView userBackgroundImage, TextView descriptionText, TextView individualNameText) {
        super(bindingComponent, view, localFieldCount);
        this.dashboardButton = dashboardButton;
        this.userImage = userImage;
        this.userBackgroundImage = userBackgroundImage;
        this.descriptionText = descriptionText;
        this.individualNameText = individualNameText;
    }

}
