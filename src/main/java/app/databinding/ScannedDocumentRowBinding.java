/*
 * Exposes the views of one scanned-document list row. These are a card with its main layout, an
 * icon area with an image and a letter text, a details block with date, type, name, description
 * and scanned-date texts, and a right arrow. A subclass supplies the views positionally through
 * the protected constructor. The inflate methods inflate scanned_document_listrow against an
 * optional parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;
import com.google.android.material.card.MaterialCardView;

public abstract class ScannedDocumentRowBinding extends ViewDataBinding {
    @NonNull
    public final ImageView circularImageViewUser;
    @NonNull
    public final ConstraintLayout constraintLayoutDetails;
    @NonNull
    public final ConstraintLayout docIconLayout;
    @NonNull
    public final MaterialCardView cardScannedDocument;
    @NonNull
    public final ConstraintLayout layoutMain;
    @NonNull
    public final ImageView imageViewRightArrow;
    @NonNull
    public final TextView textDate;
    @NonNull
    public final TextView textName;
    @NonNull
    public final TextView textType;
    @NonNull
    public final TextView textViewLetter;
    @NonNull
    public final TextView textviewDescription;
    @NonNull
    public final TextView textviewScannedDate;
    /**
     * Parameter order matters, because views are passed by position: the two adjacent
     * ConstraintLayout parameters, or the run of six TextView parameters, would accept swapped
     * arguments without a compile error and bind the wrong view.
     */
    protected ScannedDocumentRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView circularImageViewUser
        , ConstraintLayout constraintLayoutDetails
        , ConstraintLayout docIconLayout
        , MaterialCardView cardScannedDocument
        , ConstraintLayout layoutMain
        , ImageView imageViewRightArrow
        , TextView textDate
        , TextView textName
        , TextView textType
        , TextView textViewLetter
        , TextView textviewDescription
        , TextView textviewScannedDate
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.circularImageViewUser = circularImageViewUser;
        this.constraintLayoutDetails = constraintLayoutDetails;
        this.docIconLayout = docIconLayout;
        this.cardScannedDocument = cardScannedDocument;
        this.layoutMain = layoutMain;
        this.imageViewRightArrow = imageViewRightArrow;
        this.textDate = textDate;
        this.textName = textName;
        this.textType = textType;
        this.textViewLetter = textViewLetter;
        this.textviewDescription = textviewDescription;
        this.textviewScannedDate = textviewScannedDate;
    }
    /**
     * With attachToRoot true the row is added to root and this binding is still returned; with
     * false, root only supplies layout params.
     */
    @Deprecated
    @NonNull
    public static ScannedDocumentRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.scanned_document_listrow, root, attachToRoot, component);
    }
    /**
     * Delegates with DataBindingUtil's default component.
     */
    @NonNull
    public static ScannedDocumentRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
