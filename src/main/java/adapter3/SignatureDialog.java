/*
 * Lets the user draw a signature on a GestureOverlayView and keeps it as a Base64 JPEG string.
 * onCreate reads the user info and system user id from GlobalData and wires the pad and buttons.
 * Touching the pad enables OK and Clear, Clear wipes the pad and disables them, and OK encodes the
 * drawing and opens AuthDialog. SaveSignatureTask posts the stored string and those ids as XML;
 * when the result is Success, it calls onSaved and closes the dialog. signatureData is the state
 * shared by the buttons and the task.
 */
package adapter3;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.net.ServiceClient;

import app.auth.AuthDialog;
import app.model.BillingInfo;
import app.model.ServiceResult;
import app.sync.AppUtils;

import callback.ActivityCallback;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;

public class SignatureDialog extends Dialog {
    Activity activity;
    Context context;
    /**
     * Holds the last encoded signature, with null meaning nothing is captured. Clear and Cancel
     * reset it, OK sets it, and SaveSignatureTask reads it.
     */
    private String signatureData = null;
    private boolean tabletMode;
    BillingInfo userInfo;
    String sysUserId;
    OnSignatureSavedListener listener;
    ActivityCallback sessionData ;

    public SignatureDialog(Context context, OnSignatureSavedListener listener, ActivityCallback sessionData) {
        super(context, R.style.Theme_appcompat_dialog);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.listener = listener;
        this.sessionData = sessionData;
    }

    // Helper: scale, compress + encode to Base64
    private String encodeSignature(Bitmap bitmap) {
        // The drawing is stretched to exactly 500 by 175 pixels whatever its shape, with filtering
        // on, then written as JPEG at quality 80.
        try {
            int targetWidth = 500;
            int targetHeight = 175;
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT wraps its output with line breaks, so those newlines go into the
            // SigImage element.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on failure, and the OK handler then shows the same "Please enter
            // signature" alert as for an empty pad.
            return null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must come before setContentView, because window features can't be requested once
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.colorTransparent));
            setContentView(R.layout.employee_signaturedialog);
            TextView textYes = findViewById(R.id.textViewYes);
            Button clearSign = findViewById(R.id.clear_signbutton);
            TextView textViewTitle = findViewById(R.id.textViewTitle);
            // Read once here, so the XML built later uses the user and system user loaded when the
            // dialog was created.
            userInfo = ((GlobalData) context.getApplicationContext()).getUserInfo();
            sysUserId = ((GlobalData)context.getApplicationContext()).getSystemUser().sysUserId;
            tabletMode = context.getResources().getBoolean(R.bool.isTablet);
            // Tablets get a different title string.
            textViewTitle.setText(tabletMode ?
                    activity.getString(R.string.employee_sign_head) :
                    this.activity.getString(R.string.employee_signature));

            final GestureOverlayView signaturePad = findViewById(R.id.signaturePad);
            signaturePad.setGestureStrokeWidth(4);
            // Any touch on the pad enables OK and Clear, and in this dialog only Clear disables
            // them again.
            signaturePad.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    textYes.setEnabled(true);
                    clearSign.setEnabled(true);
                    clearSign.setClickable(true);
                    textYes.setClickable(true);
                    clearSign.setBackgroundColor(Color.parseColor("#CCD1D1"));
                    textYes.setTextColor(Color.parseColor("#007AFF"));
                    return true;
                }
            });

            textYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        // A new capture happens only when the pad holds a gesture of positive
                        // length. Otherwise signatureData keeps its previous value.
                        if (signaturePad.getGesture() != null && signaturePad.getGesture().getLength() > 0) {
                            signaturePad.setDrawingCacheEnabled(true);
                            Bitmap signaturePadBitmap = Bitmap.createBitmap(signaturePad.getDrawingCache());
                            signatureData = encodeSignature(signaturePadBitmap);
                        }

                        // A null or empty encoding shows an alert. A valid one opens AuthDialog
                        // with sessionData, and this handler doesn't start SaveSignatureTask
                        // itself.
                        if (signatureData == null || signatureData.isEmpty()) {
                            AppUtils AppUtils= new AppUtils();
                            AppUtils.showSafeAlert(activity, context.getString(R.string.alert_title), "Please enter signature");
                        } else {
                            new AuthDialog(activity, sessionData, 0).showAuthDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Cancel discards any captured signature before closing.
            findViewById(R.id.textViewNo).setOnClickListener(v -> {
                signatureData = null;
                dismiss();
            });


            // Resets the captured data and stops any running clear animation before wiping the pad
            // with its fade. It then disables OK and Clear until the next touch.
            clearSign.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    signatureData = null;
                    signaturePad.cancelClearAnimation();
                    signaturePad.clear(true);
                    textYes.setTextColor(Color.WHITE);
                    signaturePad.setVisibility(View.VISIBLE);
                    clearSign.setClickable(false);
                    clearSign.setEnabled(false);
                    textYes.setClickable(false);
                    textYes.setEnabled(false);
                    clearSign.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    textYes.setTextColor(Color.parseColor("#AAA8A8"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the save on a background thread. onPreExecute creates the progress dialog that
     * onPostExecute dismisses, so the task must be started with execute for that order to hold.
     */
    public class SaveSignatureTask extends AsyncTask<Integer, Void, String> {
        /**
         * Holds the server's ServiceResult. onPostExecute's String parameter of the same name
         * carries only an exception message.
         */
        ServiceResult response;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Integer... voids) {
            ServiceClient client = new ServiceClient(context.getApplicationContext());

            LinkedHashMap<String, String> mapValues = new LinkedHashMap<>();

            try {
                String xml ;
                // Nests SignatureimageSave inside SavSignatureImage inside SavSignatureImageList.
                // UserID takes userInfo.priority and UserName takes userInfo.patientName, with
                // every value concatenated as it is.
                xml = "<SavSignatureImageList>"
                        + "<SavSignatureImage>"
                        + "<SignatureimageSave>"

                        + "<UserID>" + userInfo.priority + "</UserID>"
                        + "<SigImage>" + signatureData + "</SigImage>"
                        + "<UserName>" + userInfo.patientName + "</UserName>"
                        + "<SysUserID>" + sysUserId + "</SysUserID>"

                        + "</SignatureimageSave>"
                        + "</SavSignatureImage>"
                        + "</SavSignatureImageList>";

                mapValues.put("pXML", xml);

                response = client.saveRecordResult("sav_EMP_UserSig_Mobile", mapValues, null);
            } catch (Exception e) {
                // Any exception ends the task with its message, while null means the call returned
                // and response is set.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An exception message shows an alert and leaves the dialog open. A result named
                // "Success" shows a toast, calls onSaved and closes the dialog. Any other result
                // shows its category text and closes the dialog.
                if (response != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showAlertWithAction(activity, context.getString(R.string.alert_title), response, "Ok");
                } else {
                    if (this.response.name.equals("Success")) {
                        Toast.makeText(activity, "Signature saved successfully", Toast.LENGTH_LONG).show();
                        listener.onSaved();
                        dismiss();
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showSafeAlert(activity, context.getString(R.string.alert_title), this.response.category);
                        dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Called on the host only after the server result's name equals "Success".
     */
    public interface OnSignatureSavedListener {
        void onSaved();
    }
}
