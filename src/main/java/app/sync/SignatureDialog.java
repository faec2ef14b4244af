/*
 * Shows a modal dialog where the user picks a signature type, enters a name and title, draws a
 * signature and saves it as a SessionSignature passed to the constructor's SignatureStore. Picking
 * a type fills or unlocks the name and title fields. For Guardian, a link runs GuardianLoadTask,
 * which fetches the client's family list in the background and hands it to showGuardianPicker to
 * fill those fields. Saving first validates the input, then encodes the pad through encodeBitmap.
 * guardians, signatureImage and signatureType are instance fields, so their values persist between
 * calls on the same object.
 */
package app.sync;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.SessionServiceHistory;
import com.talbeno.android.Model.SessionSignature;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomScrollView;

import app.model.BillingInfo;
import app.model.CallSession;
import app.model.NamePair;
import app.model.SummaryRow;
import app.net.ResponseParser;

import app.listener.SignatureStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SignatureDialog {

    private BillingInfo staff;
    private Context context;
    /**
     * Base64 JPEG from the last capture, or "" when the pad was visible but empty; a save leaves
     * it unchanged while the pad is hidden.
     */
    private String signatureImage = null;
    private Activity activity;
    private SessionServiceHistory serviceHistory;
    /**
     * Type choices from the program configuration; the spinner shows each NamePair's getFirst, and
     * getLast is used as the stored type.
     */
    private List<NamePair> signatureTypes = null;
    private GlobalData globalData = null;
    /**
     * Filled by GuardianLoadTask in the background and read in its onPostExecute.
     */
    private List<SummaryRow> guardians;
    private SignatureStore signatureSaver = null;
    private boolean isSigned = false;

    /**
     * Type written into the saved signature; it takes the selected entry's getLast on each save.
     */
    private String signatureType = null;

    public SignatureDialog(SignatureStore sigSaver,
                           Context context,
                           BillingInfo staff,
                           SessionServiceHistory serviceHistory) {
        this.context = context;
        this.staff = staff;
        this.serviceHistory = serviceHistory;
        this.signatureSaver = sigSaver;
        // The application context must be GlobalData, or this cast throws.
        globalData = (GlobalData) context.getApplicationContext();
        signatureTypes = globalData.getProgramConfig().levels;
    }

    public void showSignatureDialog(final String fromString,
                                    final String dialogMessage, final String dialogTittle,
                                    final ArrayList<SessionSignature> existingSignature,
                                    final CallSession callSession) {

        try {

            // Works on a copy, so removing already-used types below leaves the configured list
            // untouched.
            final List<NamePair> types = new ArrayList<NamePair>();
            types.addAll(signatureTypes);

            // Uses the system display metrics, not the activity's: 12 dp becomes 24 px at density
            // 2.0. This padding is reapplied after every setBackgroundResource call, because
            // changing a background replaces the view's padding with the drawable's.
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            float dp = metrics.density;
            final int padding = (int) (12 * dp);

            // context must be an Activity; otherwise the cast throws, the outer catch prints the
            // error and no dialog appears.
            activity = (Activity) context;
            // Reloads staff from GlobalData, replacing the value the constructor stored, so the
            // Staff choice uses the current data.
            staff = globalData.getStaffInfo();
            final Dialog dialog = new Dialog(activity, R.style.Theme_appcompat_dialog);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.colorTransparent));
            dialog.setContentView(R.layout.dialog_summary_signature_new);
            // Back presses and outside taps do not close it; only the cancel button or a
            // successful save does.
            dialog.setCancelable(false);

            final EditText myField = (EditText) dialog.findViewById(R.id.signaturelist_name);
            final EditText textFieldtitle = (EditText) dialog.findViewById(R.id.signaturelist_Title);
            final TextView saveButton = (TextView) dialog.findViewById(R.id.save_signbutton);
            final Spinner signatureTypeSpinner = (Spinner) dialog.findViewById(R.id.signatureTypeSpinner);
            final TextView selectParentView = (TextView) dialog.findViewById(R.id.signaturelist_selectParentTextView);
            final GestureOverlayView mySignaturePad = (GestureOverlayView) dialog.findViewById(R.id.sesigntureDialogGestureOverlayView);
            final CustomScrollView mScrollViewParent = (CustomScrollView) dialog.findViewById(R.id.signatureParentScroll);
            blockAngleBrackets(myField);
            blockAngleBrackets(textFieldtitle);
            mySignaturePad.setGestureStrokeWidth(4);

            // While a finger is on the pad, the parent scroll view stops scrolling so strokes are
            // not taken as scrolls. Returning false leaves the event for the overlay to draw.
            mySignaturePad.setOnTouchListener((view, event) -> {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        mScrollViewParent.setEnableScrolling(false);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Allow ScrollView to intercept touch events.
                        mScrollViewParent.setEnableScrolling(true);
                        break;
                }
                // Handle GestureView touch events.
                return false;
            });

            // Each type that already has a signature is removed so it can be signed only once;
            // "Other" is kept so it can be reused. The index runs backwards so a removal does not
            // shift entries still to be checked. For example, an existing "Staff" signature
            // removes every entry whose getLast equals "Staff". That match is case-sensitive,
            // while the "Other" test ignores case.
            if (existingSignature != null && !existingSignature.isEmpty()) {
                for (int i = 0; i < existingSignature.size(); i++) {
                    String signedType = existingSignature.get(i).getSignedType();
                    if (signedType != null && !signedType.equalsIgnoreCase("Other")) {
                        for (int j = types.size() - 1; j >= 0; j--) {
                            if (signedType.equals(types.get(j).getLast())) {
                                types.remove(j);
                            }
                        }
                    }
                }
            }

            // If the list does not report containing "Select", a placeholder whose first value is
            // "Select" is inserted at position 0. It becomes the initial spinner choice, and save
            // rejects it.
            if (!types.contains("Select")) {
                NamePair name = new NamePair();
                name.setFirst("Select");
                types.add(0, name);
            }

            // The link is made visible only for the Guardian type; tapping it loads that client's
            // guardians into the two fields.
            selectParentView.setOnClickListener(v -> loadGuardians(myField, textFieldtitle, v));
            if (types.size() > 0) {

                // The adapter shows the filtered types, with the placeholder first.
                signatureTypeSpinner.setAdapter(new SignatureTypeAdapter(types, activity));
                if (signatureTypeSpinner.getSelectedItem().toString().equals("Other")) {
                    myField.setEnabled(true);
                    textFieldtitle.setEnabled(true);
                    myField.setBackgroundResource(R.drawable.roundedcorner);
                    textFieldtitle.setBackgroundResource(R.drawable.roundedcorner);
                    selectParentView.setVisibility(View.GONE);
                    myField.setPadding(padding, padding, padding, padding);
                    textFieldtitle.setPadding(padding, padding, padding, padding);

                }

                signatureTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Spinner reports its initial selection once after the adapter is set.
                    // Skipping that first callback keeps the name and title prefilled from
                    // dialogTittle and dialogMessage from being overwritten.
                    int icount = 0;

                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {
                        if (icount >= 1) {
                            // The branch is chosen by the entry's getLast, ignoring case; a value
                            // that matches none of them leaves the fields as they are.
                            String selectedItem = types.get(pos).getLast();
                            // Individual locks both fields, fills the name with the session
                            // client's name and sets a fixed title string.
                            if (selectedItem.equalsIgnoreCase("Individual")) {
                                selectParentView.setVisibility(View.GONE);
                                myField.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                textFieldtitle.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                myField.setEnabled(false);
                                textFieldtitle.setEnabled(false);
                                myField.setPadding(padding, padding, padding, padding);
                                textFieldtitle.setPadding(padding, padding, padding, padding);
                                if (serviceHistory != null) {
                                    myField.setText(serviceHistory.getSessionClientName());
                                }

                                textFieldtitle.setText(context.getString(R.string.service_Delivery_Individual));
                            } else if (selectedItem.equalsIgnoreCase("Select")) {
                                myField.setEnabled(false);
                                textFieldtitle.setEnabled(false);
                                myField.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                textFieldtitle.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                myField.setPadding(padding, padding, padding, padding);
                                textFieldtitle.setPadding(padding, padding, padding, padding);
                                myField.setText("");
                                textFieldtitle.setText("");
                            } else if (selectedItem.equalsIgnoreCase("Other")) {
                                myField.setEnabled(true);
                                textFieldtitle.setEnabled(true);
                                myField.setText("");
                                textFieldtitle.setText("");
                                myField.setBackgroundResource(R.drawable.roundedcorner);
                                textFieldtitle.setBackgroundResource(R.drawable.roundedcorner);
                                selectParentView.setVisibility(View.GONE);
                                myField.setPadding(padding, padding, padding, padding);
                                textFieldtitle.setPadding(padding, padding, padding, padding);
                            } else if (selectedItem.equalsIgnoreCase("Staff")) {
                                myField.setEnabled(false);
                                textFieldtitle.setEnabled(false);
                                selectParentView.setVisibility(View.GONE);
                                myField.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                textFieldtitle.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                myField.setPadding(padding, padding, padding, padding);
                                textFieldtitle.setPadding(padding, padding, padding, padding);

                                if (staff != null) {
                                    myField.setText(staff.patientId);
                                    textFieldtitle.setText(staff.caseNumber);
                                }
                            } else if (selectedItem.equalsIgnoreCase("Guardian")) {
                                myField.setEnabled(false);
                                textFieldtitle.setEnabled(false);
                                selectParentView.setVisibility(View.VISIBLE);
                                myField.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                textFieldtitle.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                myField.setPadding(padding, padding, padding, padding);
                                textFieldtitle.setPadding(padding, padding, padding, padding);
                                SummaryRow summaryRow = null;
                                if (summaryRow != null) {
                                    myField.setText(summaryRow.detail);
                                    textFieldtitle.setText(summaryRow.caption);

                                } else {
                                    myField.setText("");
                                    textFieldtitle.setText("");
                                }
                            }
                        }
                        icount++;
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }
                });
            }

            // Any edit to either field re-enables the save button and colors it blue.
            myField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    saveButton.setTextColor(Color.parseColor("#007AFF"));
                    saveButton.setEnabled(true);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable et) {

                }
            });

            textFieldtitle.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    saveButton.setTextColor(Color.parseColor("#007AFF"));
                    saveButton.setEnabled(true);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable et) {

                }
            });
            // A blank dialogTittle or dialogMessage leaves the field as it is; the name field
            // takes dialogTittle and the title field takes dialogMessage. A null value throws
            // here, and the outer catch then keeps the dialog from showing.
            if (!dialogTittle.trim().equals("")) {
                myField.setText(dialogTittle);
            }
            if (!dialogMessage.trim().equals("")) {
                textFieldtitle.setText(dialogMessage);
            }

            View cancelButton = dialog.findViewById(R.id.sesigntureDialogCancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses only while the dialog is showing.
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
            final GestureOverlayView signatureOverlay = mySignaturePad;
            View clearButton = dialog.findViewById(R.id.clear_signbutton);

            // Clear reveals the pad if it is hidden. Otherwise it stops any running fade and
            // clears the strokes with a fade. Either way the save button is re-enabled.
            clearButton.setOnClickListener(view -> {

                if (signatureOverlay.getVisibility() == View.GONE) {
                    signatureOverlay.setVisibility(View.VISIBLE);
                } else {
                    signatureOverlay.cancelClearAnimation();
                    signatureOverlay.clear(true);
                }
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                saveButton.setEnabled(true);
            });

            saveButton.setOnClickListener(v -> {
                SessionSignature sessionSignature = new SessionSignature();

                // A visible but empty pad blocks saving unless callSession's callToken equals
                // TELEHEALTH, in any case; for telehealth calls the drawing may stay blank.
                if ((signatureOverlay.getGesture() == null || signatureOverlay.getGesture().getLength() == 0) && signatureOverlay.getVisibility() != View.GONE) {
                    if (callSession == null || callSession.callToken == null || !callSession.callToken.toUpperCase().equalsIgnoreCase("TELEHEALTH")) {
                        StringBuilder msg = new StringBuilder();
                        msg.append("Please enter signature");
                        AppUtils util = new AppUtils();
                        util.showOkDialog(activity, context.getString(R.string.alert_title), msg.toString(), "Ok");
                        return;
                    }
                }
                // The remaining checks are gathered first, so a single alert lists every problem,
                // separated by <br>.
                StringBuilder message = new StringBuilder();

                if (signatureTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    message.append("Please select signature type<br>");
                }
                if (myField.getText().toString().trim().length() == 0) {
                    message.append("Please enter name<br>");
                }
                if (textFieldtitle.getText().toString().trim().length() == 0) {
                    message.append("Please enter title<br>");
                }
                if (message.length() > 0) {
                    AppUtils util = new AppUtils();
                    util.showOkDialog(activity, context.getString(R.string.alert_title), message.toString(), "Ok");
                    return;
                }
                // The pad is captured only while visible: with no strokes the image becomes "",
                // otherwise the drawing cache is copied and encoded.
                if (signatureOverlay.getVisibility() == View.VISIBLE) {
                    signatureOverlay.setDrawingCacheEnabled(true);
                    if (signatureOverlay.getGesture() == null || signatureOverlay.getGesture().getLength() <= 0) {
                        signatureImage = "";
                    } else {
                        Bitmap bitmap = Bitmap.createBitmap(signatureOverlay.getDrawingCache());
                        signatureImage = encodeBitmap(bitmap);
                    }
                    NamePair name = (NamePair) signatureTypeSpinner.getSelectedItem();
                    if (name != null) signatureType = name.getLast();
                }


                // signatureType follows the selected entry whether or not the pad is visible; if
                // nothing is selected, it keeps its earlier value.
                NamePair name = (NamePair) signatureTypeSpinner.getSelectedItem();
                if (name != null) {
                    signatureType = name.getLast();
                }

                sessionSignature.setSignedBy(myField.getText().toString());
                sessionSignature.setSignedTitle(textFieldtitle.getText().toString());
                // The timestamp comes from AppUtils at the moment of saving.
                sessionSignature.setSignedDateTime(new AppUtils().getNowIsoDateTime());
                sessionSignature.setSignedType(signatureType);
                sessionSignature.setSignedSignatureImage(signatureImage);
                // The store receives the signature before the dialog closes; nothing is returned
                // to the caller of showSignatureDialog.
                signatureSaver.addSignature(sessionSignature);
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Method for blocking < and > characters while typing in name and title
    private void blockAngleBrackets(EditText et) {

        // Returning "" drops the typed text, and returning null accepts it unchanged. The test
        // asks whether the inserted text is a substring of "<>". So typing "<" or pasting "<>" is
        // dropped, while pasting "a<b" is not.
        InputFilter blockAngleBrackets = (source, start, end, dest, start2, end2) -> {
            if (source != null) {
                String blockCharacterSet = "<>";
                if (blockCharacterSet.contains("" + source)) {
                    return "";
                }
            }
            return null;
        };

        // setFilters replaces the field's existing filters, so this becomes its only filter.
        et.setFilters(new InputFilter[]{blockAngleBrackets});
    }

    // Method for getting a Base64 JPEG image from signature
    private String encodeBitmap(Bitmap bitmap) {
        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compresses at JPEG quality 100; Base64.DEFAULT inserts line breaks into the output.
            // If anything throws, the method returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            byte[] byteArray = stream.toByteArray();
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public class SignatureTypeAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private Activity activity;
        private List<NamePair> items;

        /**
         * Needs an Activity for the inflater service; items is used as given, not copied.
         */
        public SignatureTypeAdapter(List<NamePair> items, Activity activity) {

            this.items = items;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is passed and shows the entry's getFirst. BaseAdapter also
         * uses this view for the dropdown rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            if (convertView == null) {
                vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            }

            TextView label = (TextView) vi.findViewById(R.id.cust_view);
            try {
                label.setText(items.get(position).getFirst());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Does nothing without serviceHistory, since the request needs its client id.
     */
    private void loadGuardians(EditText individual, EditText title, View v) {
        if (serviceHistory != null) {
            new GuardianLoadTask(individual, title)
                    .execute(serviceHistory.getSessionClientId());
        }

    }


    class GuardianLoadTask extends AsyncTask<Integer, Void, Void> {

        ProgressDialog progressDialog;
        EditText individual;
        EditText title;


        public GuardianLoadTask(EditText individual, EditText title) {
            this.individual = individual;
            this.title = title;


        }

        @Override
        protected Void doInBackground(Integer... ints) {

            ResponseParser parser = new ResponseParser(context.getApplicationContext());
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap();
            String pXml = "<FamilyHistoryIndividualList><Individual><ClientID>"
                    + serviceHistory.getSessionClientId()
                    + "</ClientID></Individual></FamilyHistoryIndividualList>";
            paramsMap.put("pXML", pXml);


            try {
                guardians = parser.parseIndividualParents(
                        "get_Individual_FamilyHistory_Mobile", paramsMap);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // progressDialog was created in onPreExecute, which runs on the UI thread before the
            // background work.
            progressDialog.dismiss();
            // A null or empty result shows a centered toast instead of the picker.
            if (guardians != null && guardians.size() > 0) {
                showGuardianPicker(guardians, individual, title);
            } else {
                Toast toast = Toast.makeText(context.getApplicationContext(),
                        "There are no guardian details available", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the dialog's context and shown before the background work starts.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }
    }

    /**
     * Each row shows one guardian's detail and caption. Choosing a row closes the picker and
     * copies both values into the name and title fields; Cancel closes it without changes.
     */
    private void showGuardianPicker(
            final List<SummaryRow> guardians, final EditText individual, final EditText title) {
        try {
            final Dialog individualParentDialog = AppUtils.createCustomDialog(activity,
                    R.layout.individualparent_dialog);
            ListView listView = (ListView) individualParentDialog.findViewById(R.id.individualParentListView);
            TextView cancelButton = (TextView) individualParentDialog.findViewById(R.id.btnCancel);

            IndividualParentAdapter adapter = new IndividualParentAdapter(guardians);
            listView.setAdapter(adapter);

            cancelButton.setOnClickListener(v -> individualParentDialog.dismiss());

            listView.setOnItemClickListener((parent, v, position, id) -> {
                individualParentDialog.dismiss();
                individual.setText(guardians.get(position).detail);
                title.setText(guardians.get(position).caption);
            });


            individualParentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates a fresh row on every getView call and does not reuse convertView. getItem and
     * getItemId return fixed values, so the click handler reads guardians by position instead.
     */
    private class IndividualParentAdapter extends BaseAdapter {
        List<SummaryRow> parentLists = null;
        private LayoutInflater inflater = null;

        IndividualParentAdapter(List<SummaryRow> parentList) {
            parentLists = parentList;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The row count follows the list passed in, which is the same list the click handler
         * indexes.
         */
        public int getCount() {

            return parentLists.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = inflater.inflate(R.layout.individualparent_listrow, parent,
                    false);
            TextView name = (TextView) vi
                    .findViewById(R.id.individualParentNameTextView);
            TextView relation = (TextView) vi
                    .findViewById(R.id.individualParentRelationTextView);

            name.setText(parentLists.get(position).detail);
            relation.setText(parentLists.get(position).caption);

            return vi;
        }

    }

}
