/*
 * Shows one client's header, with a name, a photo and up to three optional text lines, all taken
 * from the Article passed in the fragment arguments. onCreateView binds the views and fills them
 * in one pass. Only a named client with no cached thumbnail triggers loadClientImage, which
 * fetches the photo on a background thread and posts it back through the handler created in
 * onCreateView.
 */
package adl.docblock;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.utils.RoundedImageView;

import app.model.Article;
import app.net.ServiceResponseParser;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class ClientDetailFragment extends Fragment {
    private TextView individualNameTextView;
    private RoundedImageView userIcon;
    private TextView categoryTextView;
    private TextView typeTextView;
    private TextView seriesTextView;
    private Article clientInfo;
    /**
     * Created in onCreateView on the main thread, so runnables posted from the loader thread
     * update the views there.
     */
    private Handler handler;

    /**
     * Fetches the photo by client id off the main thread and decodes it with AppUtils.toBitmap. A
     * null or empty response leaves the picture already shown, while an undecodable one falls back
     * to the default user picture; failures are only logged.
     */
    private void loadClientImage(final int clientId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String pxml = "<ClientInputList><ClientInput><ClientID>" + clientId + "</ClientID></ClientInput></ClientInputList>";
                    LinkedHashMap<String, String> mapClientInput = new LinkedHashMap<String, String>();
                    mapClientInput.put("pXML", pxml);
                    ServiceResponseParser serviceResponse = new ServiceResponseParser(getActivity().getApplicationContext());
                    String clientImageString = serviceResponse.getClientImage("get_ClientImage_Mobile", mapClientInput);
                    Bitmap clientImage = new AppUtils().toBitmap(clientImageString);
                    if (clientImageString != null && !clientImageString.isEmpty()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (clientImage != null) {
                                    userIcon.setImageBitmap(clientImage);
                                } else {
                                    userIcon.setImageResource(R.drawable.defaultuser);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adl_detail_fragment, container, false);
        userIcon = (RoundedImageView) view.findViewById(R.id.user_icon_imageView);
        individualNameTextView = (TextView) view.findViewById(R.id.adl_individualname_textview);
        categoryTextView = (TextView) view.findViewById(R.id.adl_category_textview);
        typeTextView = (TextView) view.findViewById(R.id.adl_type_textview);
        seriesTextView = (TextView) view.findViewById(R.id.adl_series_textview);
        Bundle bundle = getArguments();
        // The Article must be stored under its simple class name; without it clientInfo is null
        // and every field keeps its layout default.
        clientInfo = bundle.getParcelable(Article.class.getSimpleName());
        // Must exist before loadClientImage is called below, since that thread posts to it.
        handler = new Handler();
        if (clientInfo != null) {
            // Flagged entries are shown as a facility task with the preview bitmap, or with the
            // no-image picture when there is none.
            if (clientInfo.flagged) {
                individualNameTextView.setText("FACILITY TASK");
                final Bitmap temp = clientInfo.preview;
                if (temp != null) {
                    userIcon.setImageBitmap(temp);
                } else {
                    userIcon.setImageResource(R.drawable.no_image);
                }
            } else if (clientInfo.description != null && !clientInfo.description.isEmpty()) {
                individualNameTextView.setText(clientInfo.description);
                // Default picture first, so the header shows something while a remote image loads.
                userIcon.setImageResource(R.drawable.defaultuser);
                Bitmap thumb = clientInfo.thumbnail;
                if (thumb != null) {
                    userIcon.setImageBitmap(thumb);
                } else {
                    // width is the id sent in the image request.
                    loadClientImage(clientInfo.width);
                }
            }
            // Each optional line is shown only when its value is non-null and otherwise set to
            // GONE so it takes no space.
            if (clientInfo.code != null) {
                categoryTextView.setVisibility(View.VISIBLE);
                categoryTextView.setText(clientInfo.code);
            } else {
                categoryTextView.setVisibility(View.GONE);
            }
            if (clientInfo.notes != null) {
                typeTextView.setVisibility(View.VISIBLE);
                typeTextView.setText(clientInfo.notes);
            } else {
                typeTextView.setVisibility(View.GONE);
            }
            if (clientInfo.summary != null) {
                seriesTextView.setVisibility(View.VISIBLE);
                seriesTextView.setText(clientInfo.summary);
            } else {
                seriesTextView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
