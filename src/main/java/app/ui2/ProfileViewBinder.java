/*
 * Fills a profile card with the name, the subtitle and an image. A base64 thumbnail is decoded
 * when one is given; otherwise the default user picture is shown.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

/** Binds the profile card: image, name and subtitle. */
public class ProfileViewBinder {

    /**
     * The two View arguments must be TextViews. Any other type makes the cast throw, the exception
     * is caught, and the image is left unchanged.
     */
    public void bindProfile(ImageView imgProfile, View profileName, View profileMemberSince, String name, String profileMemberSinceTxt, String userImageThumb) {
        try {
            ((TextView) profileName).setText(name);
            ((TextView) profileMemberSince).setText(profileMemberSinceTxt);
            if (userImageThumb != null && !userImageThumb.isEmpty()) {
                Bitmap bitmap = new AppUtils().decodeBase64Thumbnail(userImageThumb);
                // A thumbnail that decodes to null gets the same default picture as a missing one.
                if (bitmap != null)
                    imgProfile.setImageBitmap(bitmap);
                else
                    imgProfile.setImageResource(R.drawable.defaultuser);
            } else {
                imgProfile.setImageResource(R.drawable.defaultuser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
