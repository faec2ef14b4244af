/*
 * Builds and runs a modal dialog in which the user draws a signature, picks a signature type and
 * fills in a name and title. The result is handed as a SessionSignature to the SignatureStore
 * given at construction. showSignatureDialog wires up every view and listener. Types already used
 * by the session's earlier signatures are removed from the spinner list, and picking a type
 * prefills or unlocks the name and title fields. The guardian type shows a button that runs
 * GuardianLookupTask; its result opens showParentPicker, and the chosen row is copied back into
 * the same two fields.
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
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.SempSessionServiceHistory;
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

/**
 * Responsible for signature capture dialog functionality
 */
public class SignatureDialog2 {
    /**
     * Guardian rows from the last GuardianLookupTask. The field is written on that task's
     * background thread and read in its onPostExecute.
     */
    private List<SummaryRow> individuals;
    private Activity activity;
    /**
     * Base64 image from the last save that ran with the overlay visible, or empty if the overlay
     * had no strokes. A later save with the overlay hidden reuses whatever is still here.
     */
    private String signatureImage = null;
    /**
     * Taken from the program config in the constructor. showSignatureDialog filters a copy, so
     * this list itself is not changed.
     */
    private List<NamePair> signatureTypes = null;
    private GlobalData globalData = null;
    /**
     * The getLast() value of the spinner item selected at the most recent save.
     */
    private String signatureType = null;
    private final boolean initialized;
    private final Context context;
    /**
     * Replaced with GlobalData's staff info each time showSignatureDialog runs, so the constructor
     * value is used only until the first call.
     */
    private BillingInfo staffInfo;
    private final SempSessionServiceHistory sessionHistory;
    private final SignatureStore signatureRepo;

    /**
     * The application context is cast to GlobalData here, and showSignatureDialog later casts the
     * context to Activity, so both casts must hold.
     */
    public SignatureDialog2(SignatureStore signatureRepo, Context context, BillingInfo staffInfo, SempSessionServiceHistory sessionHistory) {
        this.initialized = false;
        this.context = context;
        this.staffInfo = staffInfo;
        this.sessionHistory = sessionHistory;
        this.signatureRepo = signatureRepo;
        globalData = (GlobalData) context.getApplicationContext();
        signatureTypes = globalData.getProgramConfig().levels;
    }

    /**
     * Installs a filter that drops an insertion only when the whole inserted text occurs inside
     * "<>", such as a single typed '<' or '>'. Returning null accepts the input unchanged.
     * setFilters replaces any filters already set on the field.
     */
    private void blockAngleBrackets(EditText editText) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(
                    CharSequence source,
                    int start,
                    int end,
                    Spanned dest,
                    int dstart,
                    int dend) {
                if (source != null && "<>".contains(source + "")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Compresses the bitmap to JPEG at quality 100, then encodes it as Base64 with the DEFAULT
     * flag, which breaks the output into lines. Returns null if compression or encoding throws.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            byte[] byteArray = outputStream.toByteArray();
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows signature capture dialog
     */
    public void showSignatureDialog(String sessionDate, String sessionTime, ArrayList<SessionSignature> existingSignatures, CallSession callSession) {
        try {
            List<NamePair> availableSignatureTypes = new ArrayList<>();
            availableSignatureTypes.addAll(this.signatureTypes);
            // Converts 12 dp to pixels using the system display density; for example, a density of
            // 2.0 gives 24 px.
            float density = Resources.getSystem().getDisplayMetrics().density;
            int padding = (int) (density * 12);

            // Needs an Activity context. Any exception while building the dialog, including a
            // failed cast here, is caught at the end, and the dialog is then not shown.
            activity = (Activity) context;
            staffInfo = globalData.getStaffInfo();

            final Dialog dialog = new Dialog(activity, R.style.Theme_appcompat_dialog);
            // The no-title feature is requested before setContentView, because window features
            // must be requested before content is set.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.colorTransparent));
            dialog.setContentView(R.layout.dialog_summary_signature_new);
            // Back presses and outside taps do not close the dialog, so it closes only through
            // Cancel or a successful save.
            dialog.setCancelable(false);
            final EditText name = dialog.findViewById(R.id.signaturelist_name);
            final EditText title = dialog.findViewById(R.id.signaturelist_Title);
            blockAngleBrackets(name);
            blockAngleBrackets(title);

            final TextView btnSave = dialog.findViewById(R.id.save_signbutton);

            final Spinner typeSelect = dialog.findViewById(R.id.signatureTypeSpinner);
            final TextView btnSelectParent = dialog.findViewById(R.id.signaturelist_selectParentTextView);

            GestureOverlayView gestureView = dialog.findViewById(R.id.sesigntureDialogGestureOverlayView);
            gestureView.setGestureStrokeWidth(4.0f);

            final CustomScrollView scrollView = dialog.findViewById(R.id.signatureParentScroll);
            // Turns off the surrounding scroll view while a stroke is drawn, so that vertical
            // strokes are not taken as scrolling. Returning false lets the overlay still receive
            // and draw the touch.
            gestureView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollView.setEnableScrolling(false);

                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            scrollView.setEnableScrolling(true);
                            break;
                    }

                    return false;
                }
            });

            if (existingSignatures != null && !existingSignatures.isEmpty()) {
                for (int i = 0; i < existingSignatures.size(); i++) {
                    // Types already signed are dropped so each can be used only once per session.
                    // "Other" is exempt and may be chosen again. A type matches when its getLast()
                    // equals the signed-type value, since that is what is saved.
                    String signedType = existingSignatures.get(i).getSignedType();
                    if (signedType != null && !signedType.equalsIgnoreCase("Other")) {
                        // Walks the list backward so that removing an entry does not shift the
                        // next candidate past the loop index. Every entry with a matching
                        // getLast() is removed, not only the first.
                        for (int j = availableSignatureTypes.size() - 1; j >= 0; j--) {
                            if (signedType.equals(availableSignatureTypes.get(j).getLast())) {
                                availableSignatureTypes.remove(j);
                            }
                        }
                    }
                }
            }

            // Inserts a placeholder pair whose first value is "Select" at index 0, so it becomes
            // the spinner's initial item. Save refuses to proceed while that item is selected.
            if (!availableSignatureTypes.contains("Select")) {
                NamePair selectPair = new NamePair();
                selectPair.setFirst("Select");
                availableSignatureTypes.add(0, selectPair);
            }

            // The lookup uses the client id from the session history; with no history, a click
            // does nothing.
            btnSelectParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // look up the client's guardians so the user can pick one
                    SempSessionServiceHistory serviceHistory = sessionHistory;
                    if (serviceHistory != null) {
                        new GuardianLookupTask(name, title).execute(serviceHistory.getSessionClientId());
                    }
                }
            });

            if (availableSignatureTypes.size() > 0) {

                SignatureTypeAdapter typesAdapter = new SignatureTypeAdapter(availableSignatureTypes, activity);
                typeSelect.setAdapter(typesAdapter);

                // The listener set below skips its first callback, so an initial item whose string
                // form is "Other" is unlocked here instead.
                if (typeSelect.getSelectedItem().toString().equals("Other")) {
                    name.setEnabled(true);
                    title.setEnabled(true);
                    name.setBackgroundResource(R.drawable.roundedcorner);
                    title.setBackgroundResource(R.drawable.roundedcorner);
                    btnSelectParent.setVisibility(View.GONE);
                    name.setPadding(padding, padding, padding, padding);
                    title.setPadding(padding, padding, padding, padding);
                }

                typeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // A spinner fires onItemSelected once for its initial selection after the
                    // adapter is set. This counter skips that first call, so the name and title
                    // prefilled from the time and date arguments are not overwritten.
                    int selectionCount = 0;

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        if (selectionCount >= 1) {
                            // Branches on getLast(), the value that is saved, compared
                            // case-insensitively. A value that matches none of the branches leaves
                            // the fields as they are.
                            String selectedLast = availableSignatureTypes.get(position).getLast();

                            // Individual locks both fields and fills them with the client's name
                            // and a fixed title string.
                            if (selectedLast.equalsIgnoreCase("Individual")) {
                                btnSelectParent.setVisibility(View.GONE);
                                name.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                title.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                name.setEnabled(false);
                                title.setEnabled(false);
                                name.setPadding(padding, padding, padding, padding);
                                title.setPadding(padding, padding, padding, padding);
                                if (sessionHistory != null) {
                                    name.setText(sessionHistory.getSessionClientName());
                                }

                                title.setText(context.getString(R.string.service_Delivery_Individual));

                            } else if (selectedLast.equalsIgnoreCase("Staff")) {

                                // Staff takes the name from patientId and the title from
                                // caseNumber of the staff info loaded in showSignatureDialog. If
                                // that staff info is null, the previous text stays.
                                name.setEnabled(false);
                                title.setEnabled(false);
                                btnSelectParent.setVisibility(View.GONE);
                                name.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                title.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                name.setPadding(padding, padding, padding, padding);
                                title.setPadding(padding, padding, padding, padding);

                                if (staffInfo != null) {
                                    name.setText(staffInfo.patientId);
                                    title.setText(staffInfo.caseNumber);
                                }
                            } else if (selectedLast.equalsIgnoreCase("Guardian")) {

                                // Guardian clears both locked fields and shows the lookup button.
                                // The fields then get values only from the guardian picker, since
                                // setText works on disabled fields.
                                name.setEnabled(false);
                                title.setEnabled(false);
                                btnSelectParent.setVisibility(View.VISIBLE);
                                name.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                title.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                name.setPadding(padding, padding, padding, padding);
                                title.setPadding(padding, padding, padding, padding);

                                // no guardian is preselected here
                                SummaryRow selectedParent = null;
                                if (selectedParent != null) {
                                    name.setText(selectedParent.detail);
                                    title.setText(selectedParent.caption);

                                } else {
                                    name.setText("");
                                    title.setText("");
                                }

                            } else if (selectedLast.equalsIgnoreCase("Other")) {

                                // Other unlocks and clears both fields for free entry.
                                name.setEnabled(true);
                                title.setEnabled(true);
                                name.setText("");
                                title.setText("");
                                name.setBackgroundResource(R.drawable.roundedcorner);
                                title.setBackgroundResource(R.drawable.roundedcorner);
                                btnSelectParent.setVisibility(View.GONE);
                                name.setPadding(padding, padding, padding, padding);
                                title.setPadding(padding, padding, padding, padding);
                            } else if (selectedLast.equalsIgnoreCase("Select")) {
                                // Select locks and clears both fields.
                                name.setEnabled(false);
                                title.setEnabled(false);
                                name.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                title.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                name.setPadding(padding, padding, padding, padding);
                                title.setPadding(padding, padding, padding, padding);
                                name.setText("");
                                title.setText("");
                            }

                        }

                        selectionCount++;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            }

            // Any edit to the name, like any edit to the title below, enables the save button and
            // sets its text colour. No shown path disables the button again.
            name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    btnSave.setTextColor(Color.parseColor("#007AFF"));
                    btnSave.setEnabled(true);
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

            title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    btnSave.setTextColor(Color.parseColor("#007AFF"));
                    btnSave.setEnabled(true);
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

            // A non-blank sessionTime prefills the name field, and a non-blank sessionDate
            // prefills the title. A null argument throws here, and the outer catch then keeps the
            // dialog from showing.
            if (!sessionTime.trim().equals(""))
                name.setText(sessionTime);

            if (!sessionDate.trim().equals(""))
                title.setText(sessionDate);

            ImageView sesigntureDialogImageView = dialog.findViewById(R.id.sesigntureDialogImageView);

            View btnCancel = dialog.findViewById(R.id.sesigntureDialogCancelButton);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // If the overlay is hidden, this button shows it; otherwise it stops any running fade
            // and clears the strokes with animation. In both cases the save button is enabled.
            View view = dialog.findViewById(R.id.clear_signbutton);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gestureView.getVisibility()
                            == View.GONE) {
                        gestureView.setVisibility(View.VISIBLE);
                    } else {
                        gestureView.cancelClearAnimation();
                        gestureView.clear(true);
                    }
                    btnSave.setTextColor(Color.parseColor("#007AFF"));
                    btnSave.setEnabled(true);
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    SessionSignature sessionSignature = new SessionSignature();

                    // An empty drawing blocks saving only while the overlay is visible. It does
                    // not block a call whose token equals TELEHEALTH in any letter case, so such a
                    // call can be saved without a drawn signature.
                    if (gestureView.getGesture() == null || gestureView.getGesture().getLength() == 0) {
                        if (gestureView.getVisibility() != View.GONE) {
                            if (callSession != null && callSession.callToken != null && callSession.callToken.equalsIgnoreCase("TELEHEALTH")) {
                                // do nothing
                            } else {
                                String alertMsg = "Please enter signature";
                                new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), alertMsg);
                                return;
                            }

                        }
                    }

                    // Missing fields are collected into one message joined with <br> tags. For
                    // example, "Select" with an empty name gives "Please select signature
                    // type<br>Please enter name<br>". The dialog stays open while any message is
                    // present.
                    StringBuilder errorMsg = new StringBuilder();

                    if (typeSelect.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                        errorMsg.append("Please select signature type<br>");
                    }

                    if (name.getText().toString().trim().length() == 0) {
                        errorMsg.append("Please enter name<br>");
                    }
                    if (title.getText().toString().trim().length() == 0) {
                        errorMsg.append("Please enter title<br>");
                    }

                    if (errorMsg.length() > 0) {
                        new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), errorMsg.toString());
                    } else {
                        // The drawing is captured only while the overlay is visible. Enabling the
                        // drawing cache lets getDrawingCache return the overlay's current pixels.
                        // A visible overlay with no strokes stores an empty image string.
                        if (gestureView.getVisibility() == View.VISIBLE) {
                            gestureView.setDrawingCacheEnabled(true);
                            if (gestureView.getGesture() != null && gestureView.getGesture().getLength() > 0) {
                                Bitmap bmp = Bitmap.createBitmap(gestureView.getDrawingCache());
                                signatureImage = bitmapToBase64(bmp);
                            } else {
                                signatureImage = "";
                            }
                            NamePair type = (NamePair) typeSelect.getSelectedItem();
                            if (type != null) {
                                signatureType = type.getLast();
                            }
                        }

                        // The type is read again here whatever the overlay's visibility, so the
                        // saved type follows the spinner's current item whenever that item is not
                        // null.
                        NamePair type = (NamePair) typeSelect.getSelectedItem();
                        if (type != null) {
                            signatureType = type.getLast();

                        }

                        sessionSignature.setSignedBy(name.getText().toString());
                        sessionSignature.setSignedTitle(title.getText().toString());
                        // The timestamp comes from AppUtils at save time, not from the date and
                        // time passed into the dialog.
                        sessionSignature.setSignedDateTime(new AppUtils().getNowIsoDateTime());
                        sessionSignature.setSignedType(signatureType);
                        sessionSignature.setSignedSignatureImage(signatureImage);
                        signatureRepo.addSignature(sessionSignature);
                        dialog.dismiss();
                    }

                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signature Type Adapter
     */
    public class SignatureTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<NamePair> types;
        private Activity activity;

        /**
         * Shows each type's getFirst() text in both the closed spinner and its dropdown, since
         * only getView is overridden. The list is used as given, so positions match the filtered
         * list that the selection listener indexes.
         */
        public SignatureTypeAdapter(List<NamePair> types, Activity activity) {
            this.types = types;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses the recycled row when one is given, and inflates a new one only when
            // convertView is null.
            if (view == null) {
                view = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            }
            TextView tv = view.findViewById(R.id.cust_view);
            try {
                tv.setText(types.get(position).getFirst());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    //-----------------------------------------------------
    // GuardianLookupTask - loads guardian data on a background thread
    //-----------------------------------------------------
    class GuardianLookupTask extends AsyncTask<Integer, Void, Void> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both of which run on the main
         * thread.
         */
        ProgressDialog progressDialog;
        EditText name, title;

        public GuardianLookupTask(EditText name, EditText title) {
            this.name = name;
            this.title = title;
        }

        @Override
        protected Void doInBackground(Integer... params) {

            ResponseParser client = new ResponseParser(context.getApplicationContext());


            LinkedHashMap<String, String> hash = new LinkedHashMap<>();
            // The integer passed to execute is never read. The client id is taken again from
            // sessionHistory and placed in the pXML request body.
            hash.put("pXML", "<FamilyHistoryIndividualList><Individual><ClientID>" + sessionHistory.getSessionClientId() + "</ClientID></Individual></FamilyHistoryIndividualList>");

            try {
                // Result goes into the outer individuals field. An exception is logged and leaves
                // that field holding its previous value.
                individuals = client.parseIndividualParents("get_Individual_FamilyHistory_Mobile", hash);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // dismiss progress spinner
            progressDialog.dismiss();

            // show the guardian picker, or tell the user there is no data
            if (individuals != null && individuals.size() > 0) {
                // The picker opens only for a non-empty list; a null or empty list shows a centred
                // toast instead.
                showParentPicker(individuals, name, title);
            } else {
                Toast alert = Toast.makeText(context.getApplicationContext(), "There are no guardian details available", Toast.LENGTH_SHORT);
                alert.setGravity(Gravity.CENTER, 0, 0);
                alert.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // start progress spinner here
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }

    /**
     * The view argument is unused. Only the picker is dismissed, and the signature dialog stays
     * open.
     */
    private void dismissDialog(Dialog parentDialog, View view) {
        parentDialog.dismiss();
    }

    /**
     * Copies the chosen row's detail into the name field and its caption into the title. The
     * position indexes the same list the ParentAdapter shows, so the two stay aligned.
     */
    private void selectParent(Dialog dialog2, EditText name, List individuals, EditText title, AdapterView<?> parent, View itemView, int position, long id) {
        dialog2.dismiss();
        // once the user has selected a guardian
        // update the EditTexts with the data from the guardian
        name.setText(((SummaryRow) individuals.get(position)).detail);
        title.setText(((SummaryRow) individuals.get(position)).caption);
    }

    //-----------------------------------------------------
    // showParentPicker - creates the Dialog for the guardian picker
    //-----------------------------------------------------
    private void showParentPicker(List<SummaryRow> individuals, EditText eTextName, EditText eTextTitle) {
        try {
            // Built on the activity stored by showSignatureDialog, so this must run after that
            // method has been called.
            final Dialog dialog2 = AppUtils.createCustomDialog(activity, R.layout.individualparent_dialog);

            ListView listView = dialog2.findViewById(R.id.individualParentListView);
            TextView cancelView = dialog2.findViewById(R.id.btnCancel);

            ParentAdapter adapter = new ParentAdapter(individuals);
            listView.setAdapter(adapter);

            cancelView.setOnClickListener(v -> {
                dismissDialog(dialog2, v);
            });

            // Clicking an item closes the picker and fills the fields; Cancel closes it with no
            // changes.
            AdapterView.OnItemClickListener parentClickListener = (parent, view, position, id) -> {
                selectParent(dialog2, eTextName, individuals, eTextTitle, parent, view, position, id);
            };

            listView.setOnItemClickListener(parentClickListener);


            dialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------
    // ParentAdaper - ListView adapter for the guardian picker
    //-----------------------------------------------------
    private class ParentAdapter extends BaseAdapter {
        List<SummaryRow> individuals = null;
        /**
         * The inflater is obtained from the outer context when the adapter is constructed.
         */
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ParentAdapter(List<SummaryRow> data) {
            individuals = data;
        }

        @Override
        public int getCount() {
            return individuals.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null, and getItemId below returns 0. The click handler reads rows from the
            // list directly, not through these methods.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            // Inflates a new row on every call rather than reusing the recycled view. The row's
            // detail goes to the name text and its caption to the relation text.
            View rowView = inflator.inflate(R.layout.individualparent_listrow, viewgroup, false);
            TextView nameView = rowView.findViewById(R.id.individualParentNameTextView);
            TextView relationView = rowView.findViewById(R.id.individualParentRelationTextView);

            nameView.setText(individuals.get(position).detail);
            relationView.setText(individuals.get(position).caption);

            return rowView;
        }
    }

}
