/*
 * Runs a chain of background service calls that looks up a telehealth video room, lets the user
 * send the room invite to a chosen contact, and hands a conference token back to the caller.
 * Executing this task fetches the room for the current session or broker record. On success,
 * VideoInstructionTask loads instructions and contact data, and showVideoDialog builds the invite
 * dialog, whose buttons start either SendVideoLinkTask or JitsiTokenTask. The fields contactType,
 * contactPerson and contactDetail are shared by the dialog, both picker adapters, validation and
 * the send task, so each step reads what earlier steps left there. Each task shows a progress
 * dialog before its call and dismisses it afterwards on the UI thread; a failure is either shown
 * in an alert or only printed.
 */
package app.telehealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbeno.android.Model.TelehealthCommonData;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.AccountAddress;
import app.model.FilterSet;
import app.model.Contact;
import app.model.ConfContact;
import app.model.ServiceResult;

import app.sync.AppUtils;

import app.net.ResponseParser;
import app.net.SoapClient;
import app.net.XmlParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Outer task. Its result string is the exception message from the room lookup, or null, but
 * onPostExecute decides only by whether roomInfo was filled.
 */
public class VideoCallStarter extends AsyncTask<Void, Void, String> {

    /**
     * Room returned by the lookup, written in doInBackground and read in onPostExecute, which
     * AsyncTask runs after it. Its street value is shown and used as the conference id, its state
     * value is passed as the invite link, and its district value is sent as the token request's
     * room token.
     */
    private AccountAddress roomInfo = null;
    private GlobalData globalData = null;
    private Context context;
    private Activity activity = null;
    /**
     * Sentinel meaning nothing is chosen yet. The spinner list starts with it, and validation
     * compares the three selection fields against it case-insensitively.
     */
    private String placeholder = "Select";
    /**
     * The selections start equal to the placeholder, so hasValidationErrors rejects a send before
     * the user has picked a type, a person or a detail.
     */
    private String contactType = "Select";
    private String contactPerson = "Select";
    private String contactDetail = "Select";
    /**
     * Spinner entries. Spinner position i maps to typeOptions.get(i), which onItemSelected relies
     * on.
     */
    private List<String> typeOptions = null;
    /**
     * Distinct contact person names taken from the instruction data and offered by the staff
     * picker.
     */
    private ArrayList<String> staffContacts = null;
    /**
     * Contact details for the chosen person and type, rebuilt by loadContactsForType and offered
     * by the type picker.
     */
    private ArrayList<String> typeContacts = null;
    /**
     * Receives the token once JitsiTokenTask succeeds.
     */
    private TokenCallback tokenCallback = null;
    private ProgressDialog progressDialog;
    TelehealthCommonData telehealthData;

    /**
     * Constructor for Async duties
     */

    public VideoCallStarter(Activity activity, TokenCallback callback, TelehealthCommonData telehealthCommonData) {

        super();
        // The application context is kept for strings, services and parsers, while the progress
        // dialog and every dialog are built on the activity itself.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        this.tokenCallback = callback;
        this.telehealthData = telehealthCommonData;
        // The application object is cast to GlobalData, which supplies the agency code and user
        // info for every request; any other application class makes this cast throw.
        globalData = (GlobalData) this.activity.getApplicationContext();

    }

    /**
     * Receives the result of the token request on the UI thread: the parsed token, and the
     * conference id taken from the room's street value as the room name.
     */
    public interface TokenCallback {

        void onTokenReady(Contact jitsiToken, String roomName);

    }

    @Override
    protected String doInBackground(Void... arg0) {

        ResponseParser client = new ResponseParser(context);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        try {
            // agencyRoom is the module type exactly as given, plus a dash and the matching ID. For
            // example, module type "Session" with group ID 42 gives "Session-42". Any module type
            // other than SESSION or BROKER leaves it empty, and the request is still sent.
            String agencyRoom = "";
            // Without telehealth data or a module type, the lookup is skipped, roomInfo stays
            // null, and onPostExecute shows the failure alert.
            if (telehealthData != null && telehealthData.getModuleType() != null && !telehealthData.getModuleType().isEmpty()) {
                if (telehealthData.getModuleType().equalsIgnoreCase("SESSION")) {
                    agencyRoom = telehealthData.getModuleType() + "-" + telehealthData.getClientServiceGroupID();
                } else if (telehealthData.getModuleType().equalsIgnoreCase("BROKER")) {
                    agencyRoom = telehealthData.getModuleType() + "-" + telehealthData.getBrokerserviceLogID();

                }
                // The whole request is a single pXML parameter holding an XML document built by
                // string concatenation; the LinkedHashMap keeps parameters in insertion order.
                params.put("pXML", "<VideoConferenceInputList>" +
                        "<VideoConferenceInput>" +
                        "<AgencyCode>" + globalData.agencyCode + "</AgencyCode>" +
                        "<AgencyRoom>" + agencyRoom + "</AgencyRoom>" +
                        "</VideoConferenceInput>" +
                        "</VideoConferenceInputList>");
                roomInfo = client.parseVideoConfRoom("get_ICM_VideoConfRoomDetails_Mobile", params, context);
            }
        } catch (Exception ex) {
            // The message becomes the task result, but roomInfo stays null, and that is what
            // onPostExecute acts on.
            return ex.getMessage();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        try {

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // Only a found room continues the chain; the instruction task is started here, on the
            // UI thread, as a separate AsyncTask.
            if (roomInfo != null) {
                new VideoInstructionTask(roomInfo).execute();
            } else {

                new AppUtils().showOkDialog(activity, context.getString(R.string.alert_title), "Unable to start video call", "Ok");

            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Builds the invite dialog from the room and the instruction data. It fills the instruction
     * list, the type spinner and the staff name list, then wires the pickers and buttons to the
     * helper methods below. Everything sits inside one try, so a failure while building prints the
     * stack trace and no dialog is shown.
     */
    private void showVideoDialog(final AccountAddress roomInfo, final FilterSet conferenceDetails) {

        try {
            final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_telehealth_enablevideo);

            final Button btnSend = ((Button) dialog.findViewById(R.id.send_button));
            final Button vdioCall = ((Button) dialog.findViewById(R.id.videocall_button));
            final Spinner typeSpinner = ((Spinner) dialog.findViewById(R.id.type_spinner));
            final EditText contactText = ((EditText) dialog.findViewById(R.id.contact_text));
            final EditText typeText = ((EditText) dialog.findViewById(R.id.type_text));
            final ExpandableHeightListView instructionsListView = (ExpandableHeightListView) dialog.findViewById(R.id.instuction_listview);
            final TextView conferenceid = (TextView) dialog.findViewById(R.id.conferenceid);

            // The room's street value is displayed as the conference id; onVideoCallClick later
            // passes the same value on as the room name.
            conferenceid.setText(roomInfo.getStreet());

            dialog.findViewById(R.id.commentsCancelButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            if (conferenceDetails != null) {
                // Initialize adapter
                if (conferenceDetails.getTags() != null) {
                    try {
                        instructionsListView.setAdapter(new AttachmentAdapter(context, conferenceDetails.getTags()));
                        instructionsListView.setExpanded(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                // Load the type spinner, with the placeholder as first entry
                if (conferenceDetails.getNames() != null) {

                    typeOptions = new ArrayList<>();
                    typeOptions.addAll(conferenceDetails.getNames());
                    // The placeholder goes first unless the list already starts with it, ignoring
                    // case. ["Phone","Email"] becomes ["Select","Phone","Email"], an empty list
                    // becomes ["Select"], and ["select","Phone"] stays as it is.
                    if (typeOptions.size() == 0 || (typeOptions.size() > 0 && !typeOptions.get(0).equalsIgnoreCase(placeholder))) {
                        typeOptions.add(0, placeholder);
                    }

                    typeSpinner.setAdapter(new TypeSpinnerAdapter(typeOptions, activity));
                }


                // Fill contacts of the staff from confDetails prepare for staff
                staffContacts = new ArrayList<>();
                if (conferenceDetails.getItems() != null) {
                    int size = conferenceDetails.getItems().size();
                    for (int pos = 0; pos < size; pos++) {
                        staffContacts.add(conferenceDetails.getItems().get(pos).getContactPerson());
                    }
                }
                // Duplicates are removed through a HashSet, which drops the original order: names
                // X, Y, X end up as two entries in hash order. Without instruction data,
                // staffContacts keeps whatever it held before.
                HashSet<String> hSet = new HashSet<String>();
                hSet.addAll(staffContacts);
                staffContacts.clear();
                staffContacts.addAll(hSet);
            }

            // Set click handlers
            dialog.findViewById(R.id.imgBtnStaffContactAdd).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onStaffContactAddClick(contactText, typeText, v);
                }

            });

            dialog.findViewById(R.id.imgBtnTypeAdd).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onTypeAddClick(conferenceDetails, contactText, typeText, v);
                }
            });

            // Spinner changes set the type, reload the details for the current person, and reset
            // the detail box, because a detail picked for one type does not belong to another.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @SuppressLint("NewApi")
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    try {
                        // Positions line up with typeOptions, so position 0 sets contactType back
                        // to the placeholder.
                        contactType = typeOptions.get(pos);
                        if (conferenceDetails != null && conferenceDetails.getItems() != null) {
                            // check if the contact person selected
                            if (!contactText.getText().toString().equalsIgnoreCase("")
                                    && !contactType.equalsIgnoreCase(placeholder)) {
                                // The detail list is rebuilt only when the contact box has text
                                // and a real type is chosen. The filter itself uses the
                                // contactPerson field, which the staff picker and onSendClick set,
                                // not the box text.
                                loadContactsForType(conferenceDetails.getItems());
                            }
                        }

                        // Both the shared field and the box are cleared so that validation and the
                        // send request never carry a detail from the previous type.
                        contactDetail = "";
                        typeText.setText("");

                        // PHONE, in any case, and every other type give the detail box different
                        // input types.
                        if (contactType.toUpperCase().equalsIgnoreCase("PHONE")) {
                            typeText.setInputType(195);
                        } else {
                            typeText.setInputType(240);
                        }
                    } catch (Exception ex) {
                        // Any exception in this handler, such as typeOptions never having been
                        // filled, is printed and the selection is otherwise ignored.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Any edit of the contact box, including the setText done by the staff picker, clears
            // the detail box and contactDetail, so a detail is never kept for a different person.
            contactText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    typeText.setText("");
                    contactDetail = "";
                }
            });

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room is captured from showVideoDialog's argument; its state value
                    // becomes the invite link once validation passes.
                    onSendClick(contactText, typeText, roomInfo, v);
                }
            });

            vdioCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is handed over so it can be closed before the token request
                    // starts.
                    onVideoCallClick(dialog, roomInfo, v);
                }
            });

            // Shown only after every listener is attached, so no click can reach an unwired
            // button.
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rows of the staff picker. Each row is a radio button with one name; clicking it unchecks the
     * previously clicked button and stores the name in contactPerson, so only the last click
     * counts.
     */
    class ContactListAdapter extends ArrayAdapter<String> {
        ArrayList<String> contacts;
        int layoutId;
        Context context;
        GlobalData globalData;
        RadioButton selectedButton = null;

        public ContactListAdapter(Activity context, int textViewResourceId, ArrayList<String> objects) {

            super(context, textViewResourceId, objects);
            this.contacts = objects;
            this.context = context;
            this.layoutId = textViewResourceId;
            this.globalData = (GlobalData) context.getApplicationContext();
        }

        @Override
        public int getCount() {

            return contacts.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused, so selectedButton
            // keeps pointing at the view that was last clicked.
            convertView = inflater.inflate(layoutId, parent, false);

            final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radioContact);
            radio.setText(contacts.get(position));
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (selectedButton != null)
                            selectedButton.setChecked(false);
                        radio.setChecked(true);
                        selectedButton = radio;
                        // The shared field is written on click, before Save; clearSelectedContact
                        // later copies it into the contact box.
                        contactPerson = selectedButton.getText().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Rows of the type picker. Selection works as in ContactListAdapter, but a click stores the
     * shown text into contactDetail.
     */
    class PhoneContactAdapter extends ArrayAdapter<String> {
        ArrayList<String> contacts;
        int layoutId;
        Context context;
        GlobalData globalData;

        RadioButton selectedButton = null;

        public PhoneContactAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {

            super(context, textViewResourceId, objects);
            this.contacts = objects;
            this.context = context;
            this.layoutId = textViewResourceId;
            this.globalData = (GlobalData) context.getApplicationContext();
        }

        @Override
        public int getCount() {

            return contacts.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);

            final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radioContact);
            // For PHONE the detail is shown through formatPhoneNumber, and the click stores that
            // shown text, so contactDetail holds the formatted form.
            radio.setText(contactType.equalsIgnoreCase("PHONE") ? new AppUtils().formatPhoneNumber(contacts.get(position)) : contacts.get(position));

            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (selectedButton != null)
                            selectedButton.setChecked(false);
                        radio.setChecked(true);
                        selectedButton = radio;
                        contactDetail = selectedButton.getText().toString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Adapter over typeOptions for the type spinner. BaseAdapter's default dropdown view calls
     * getView, so the closed spinner and its dropdown share the meetingattendeespinner row.
     */
    private class TypeSpinnerAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater inflater = null;
        private Activity activity;

        private TypeSpinnerAdapter(List<String> listItems, Activity ctx) {
            this.items = listItems;
            this.activity = ctx;
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Unlike the picker adapters, this one reuses the row the spinner hands back and only
            // inflates when none is given.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            }
            TextView cust_view = (TextView) convertView.findViewById(R.id.cust_view);
            try {
                cust_view.setText(items.get(position));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Dismisses the type picker on Cancel; closeDialog does the same for the staff picker.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        // Close the dialog
        dialog.dismiss();
    }

    /**
     * Second step of the chain: loads the instructions and contact data for the same agency room,
     * then opens the invite dialog with them.
     */
    private class VideoInstructionTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        FilterSet instructions = null;
        AccountAddress roomInfo;

        VideoInstructionTask(AccountAddress roomInfo) {
            this.roomInfo = roomInfo;
        }

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser client = new ResponseParser(context);
            LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();

            try {
                // Same agency room rule as the room lookup, for example "Broker-7" for module type
                // "Broker" and log ID 7, so both requests name the same room.
                String agencyRoom = "";
                if (telehealthData != null && telehealthData.getModuleType() != null && !telehealthData.getModuleType().isEmpty()) {
                    if (telehealthData.getModuleType().equalsIgnoreCase("SESSION")) {
                        agencyRoom = telehealthData.getModuleType() + "-" + telehealthData.getClientServiceGroupID();
                    } else if (telehealthData.getModuleType().equalsIgnoreCase("BROKER")) {
                        agencyRoom = telehealthData.getModuleType() + "-" + telehealthData.getBrokerserviceLogID();

                    }
                    parameterMap.put("pXML", "<VideoInstructionInputList>" +
                            "<VideoInstructionInput>" +
                            "<AgencyRoom>" + agencyRoom + "</AgencyRoom>" +
                            "</VideoInstructionInput>" +
                            "</VideoInstructionInputList>");
                    instructions = client.getVideoConfDetails("get_VideoConfInstruction_Mobile", parameterMap);
                }
            } catch (Exception ex) {
                return ex.getMessage();
            }

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shown with no title and with cancelable set to false, so the user cannot back
                // out while the call runs.
                progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.progressDialog_mgs), false, false);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // An exception message takes priority over data; with neither, the generic failure
                // alert is shown.
                if (result != null) {
                    new AppUtils().showAlertWithAction(activity, context.getString(R.string.alert_title), result, "Ok");
                } else if (instructions != null) {
                    showVideoDialog(roomInfo, instructions);
                } else {
                    new AppUtils().showOkDialog(activity, context.getString(R.string.alert_title), "Unable to start video call", "Ok");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Last step of a call: requests a conference token for the room token and the signed-in user's
     * display name, then passes the token and the conference id to the callback.
     */
    private class JitsiTokenTask extends AsyncTask<Integer, Void, String> {

        private String roomToken;
        private String conferenceId;

        private Contact jitsiToken = null;
        ProgressDialog progressDialog = null;

        public JitsiTokenTask(String room, String conferenceid) {
            roomToken = room;
            conferenceId = conferenceid;
        }

        @Override
        protected String doInBackground(Integer... params) {

            ResponseParser client = new ResponseParser(context);
            LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();

            try {
                parameterMap.put("pXML", "<JlistTokenInputList>" +
                        "<JlistTokenInput>" +
                        "<Token>" + roomToken + "</Token>" +
                        "<DisplayName>" + globalData.getUserInfo().displayName + "</DisplayName>" +
                        "<AgencyCode>" + globalData.agencyCode + "</AgencyCode>" +
                        "</JlistTokenInput>" +
                        "</JlistTokenInputList>");

                jitsiToken = client.getJitsiToken("get_ICM_JitsiToken_Mobile", parameterMap, activity);
            } catch (Exception ex) {
                return ex.getMessage();
            }

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.progressDialog_mgs), false, false);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                if (result != null) {
                    new AppUtils().showAlertWithAction(activity, context.getString(R.string.alert_title), result, "Ok");
                } else if (jitsiToken != null) {
                    // Runs on the UI thread, with the parsed token and the room's street value as
                    // the room name.
                    tokenCallback.onTokenReady(jitsiToken, conferenceId);
                } else {
                    new AppUtils().showOkDialog(activity, context.getString(R.string.alert_title), "Unable to start video call", "Ok");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the room invite to the chosen contact and shows the service's message when the service
     * reports success.
     */
    private class SendVideoLinkTask extends AsyncTask<String, Void, Void> {

        ServiceResult result = null;
        private ProgressDialog progressDialog;

        private String inviteLink = "";
        ResponseParser client = new ResponseParser(context);

        private SendVideoLinkTask(String link) {

            inviteLink = link;
            // Runs on the UI thread when the task is created, before execute. For PHONE it reduces
            // contactDetail to digits, for example "12 3456-7890" becomes "1234567890", and
            // doInBackground later reads that field.
            if (contactType.toUpperCase().equalsIgnoreCase("PHONE")) {
                contactDetail = digitsOnly(contactDetail);
            }
        }

        /**
         * Calls the SOAP method and reads its first VideoConfRoomOutput element into a
         * ServiceResult, with Success in name and Message in category. It returns null when no
         * such element exists.
         */
        private ServiceResult callService(String path, LinkedHashMap<String, String> parameterMap) throws Exception {
            // get the var params and invoke the service

            SoapClient soapClient = new SoapClient(context);
            String resp = soapClient.callSoapForPrimitive(path, parameterMap);

            // A null response and any parse failure both surface as the same generic exception,
            // which doInBackground catches and prints.
            if (resp == null) {
                throw new Exception("Unable to retrieve data. Please try again");
            }

            try {
                ServiceResult profileData = null;
                XmlParser p = new XmlParser();

                NodeList VideoConfRoomOutputList = p.parseDocument(resp).getElementsByTagName("VideoConfRoomOutput");
                if (VideoConfRoomOutputList != null && VideoConfRoomOutputList.getLength() > 0) {
                    profileData = new ServiceResult();
                    Element element = (Element) VideoConfRoomOutputList.item(0);
                    String s = p.getChildText(element, "Success");
                    profileData.name = s;

                    String elementVersion = p.getChildText(element, "Message");
                    profileData.category = elementVersion;
                }


                return profileData;
            } catch (Exception ex) {
                throw new Exception("Unable to retrieve data. Please try again");
            }
        }


        @Override
        protected Void doInBackground(String... params) {
            LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();

            // Without a module type nothing is sent and result stays null, so onPostExecute shows
            // no alert.
            if (telehealthData != null && telehealthData.getModuleType() != null && !telehealthData.getModuleType().isEmpty()) {
                String agencyRoom = "";
                if (telehealthData.getModuleType().equalsIgnoreCase("SESSION")) {
                    agencyRoom = telehealthData.getModuleType() + "-" + telehealthData.getClientServiceGroupID();
                } else if (telehealthData.getModuleType().equalsIgnoreCase("BROKER")) {
                    agencyRoom = telehealthData.getModuleType() + "-" + telehealthData.getBrokerserviceLogID();
                }
                    // SendType is the spinner choice as shown, and "to" is contactDetail after the
                    // constructor's digit stripping.
                    parameterMap.put("pXML", "<VideoConfRoomSendInputList> " +
                            "<VideoConfRoomSendInput> " +
                            " <UserName>" + globalData.getUserInfo().userName + "</UserName> " +
                            " <AgencyCode>" + globalData.agencyCode + "</AgencyCode> " +
                            " <AgencyRoom>" + agencyRoom + "</AgencyRoom> " +
                            " <SendType>" + contactType + "</SendType> " +
                            " <to>" + contactDetail + "</to> " +
                            "</VideoConfRoomSendInput></VideoConfRoomSendInputList>");
                    try {
                        result = callService("get_ICM_VideoConfRoom_SendDetailsRemote_Mobile", parameterMap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

            }

            return null;
        }

        protected void onPostExecute(Void arg) {
            super.onPostExecute(arg);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (result != null) {
                    // Only a Success value of "True", in any case, shows the returned message. A
                    // false result, a missing element and a failed call show no alert.
                    if (result.name.equalsIgnoreCase("True")) {
                        new AppUtils().showOkDialog(activity, context.getString(R.string.alert_title), result.getCategory(), "Ok");
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created here, and onPostExecute dismisses it without a null
            // check, so this method must run first, as AsyncTask guarantees.
            this.progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.progressDialog_mgs), false, false);

        }
    }

    /**
     * Opens the staff picker only when at least one name exists; otherwise the click does nothing.
     */
    private void onStaffContactAddClick(EditText contactText, EditText typeText, View v) {

        if (staffContacts != null && staffContacts.size() > 0) {
            // The contact box is passed first and the detail box second. showStaffContactPicker
            // and clearSelectedContact each swap the parameter names once, so in the end the
            // detail box is cleared and the contact box receives the chosen person.
            showStaffContactPicker(staffContacts, contactText, typeText);
        }
    }

    /**
     * Refreshes the detail list when a person is entered and a type chosen, then opens the type
     * picker if the list has entries. Otherwise the list from the last load is shown, or nothing
     * when it is empty or unset.
     */
    private void onTypeAddClick(FilterSet conferenceDetails, EditText contactText, EditText typeText, View v) {

        if (conferenceDetails != null && conferenceDetails.getItems() != null) {
            // check if the contact person selected
            if (!contactText.getText().toString().equalsIgnoreCase("")
                    && !contactType.equalsIgnoreCase(placeholder)) {
                loadContactsForType(conferenceDetails.getItems());
            }
        }

        if (typeContacts != null && typeContacts.size() > 0) {
            showTypeContactPicker(typeContacts, typeText);
        }
    }

    /**
     * Single-choice list of details for the current person and type. Clicking a row writes
     * contactDetail at once, and Save copies it into the detail box.
     */
    private void showTypeContactPicker(ArrayList<String> typeContacts, final EditText type) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_call_progress_contactlist);

            ListView contactList = ((ListView) dialog.findViewById(R.id.listContact));
            final TextView cancel = (TextView) dialog.findViewById((R.id.btnCancel));
            final TextView save = (TextView) dialog.findViewById((R.id.btnSave));

            PhoneContactAdapter arrayAdapter = new PhoneContactAdapter(context, R.layout.row_call_progress_contact, typeContacts);
            contactList.setAdapter(arrayAdapter);
            new AppUtils().setListViewHeight(contactList);

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel only closes the list, so a row clicked before Cancel stays in
                    // contactDetail.
                    VideoCallStarter.dismissDialog(dialog, v);
                }

            });

            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    applySelectedType(dialog, type, v);
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Single-choice list of staff names. Clicking a row writes contactPerson at once, and Save
     * moves it into the contact box.
     */
    private void showStaffContactPicker(ArrayList<String> staffContacts, final EditText type, final EditText contact) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_call_progress_contactlist);

            ListView contactList = ((ListView) dialog.findViewById(R.id.listContact));
            final TextView cancel = (TextView) dialog.findViewById((R.id.btnCancel));

            final TextView save = (TextView) dialog.findViewById((R.id.btnSave));

            ContactListAdapter arrayAdapter = new ContactListAdapter(activity, R.layout.row_call_progress_contact, staffContacts);
            contactList.setAdapter(arrayAdapter);
            new AppUtils().setListViewHeight(contactList);

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VideoCallStarter.closeDialog(dialog, v);
                }
            });

            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clearSelectedContact(dialog, contact, type, v);
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void closeDialog(Dialog dialog, View v) {
        // Close the dialog
        dialog.dismiss();
    }

    /**
     * Closes the picker, then puts the chosen detail into the box through formatPhoneNumber for
     * PHONE. PhoneContactAdapter already stored the formatted text, so a phone value is formatted
     * a second time.
     */
    private void applySelectedType(Dialog dialog, EditText typeText, View v) {
        dialog.dismiss();
        typeText.setText(contactType.equalsIgnoreCase("PHONE") ? new AppUtils().formatPhoneNumber(contactDetail) : contactDetail);
    }

    /**
     * Clears the detail, then writes contactPerson into the contact box. That setText also fires
     * the box's watcher, which clears the detail once more.
     */
    private void clearSelectedContact(Dialog dialog, EditText typeText, EditText contactText, View v) {
        dialog.dismiss();
        contactDetail = "";
        typeText.setText("");
        contactText.setText(contactPerson);
    }

    /**
     * Whatever the two boxes hold at send time replaces the values set by the pickers, so typed
     * text counts as well; contactType still comes from the spinner.
     */
    private void onSendClick(EditText contactText, EditText typeText, AccountAddress roomInfo, View v) {
        contactPerson = contactText.getText().toString();
        contactDetail = typeText.getText().toString();
        // validate the input
        if (!hasValidationErrors()) {

            // The room's state value is passed as the invite link.
            new SendVideoLinkTask(roomInfo.getState()).execute();
        } else {
            // The alert lists every failed check, joined with <br>, as produced by
            // buildValidationMessage.
            new AppUtils().showOkDialog(activity, context.getString(R.string.alert_title), buildValidationMessage(), "Ok");
        }
    }

    /**
     * Removes every non-digit character; null and empty strings come back unchanged.
     */
    private String digitsOnly(String contact) {
        return contact == null || contact.equalsIgnoreCase("") ? contact : contact.replaceAll("[\\D]", "");
    }

    /**
     * Keeps the details whose person and type both match the shared fields, ignoring case. With
     * items (X, PHONE, d1), (X, EMAIL, d2) and (Y, PHONE, d3), person X and type Phone give [d1].
     */
    private void loadContactsForType(ArrayList<ConfContact> items) {
        try {
            // A fresh list is made before filtering, so a failure part way through leaves only the
            // matches found so far.
            typeContacts = new ArrayList<>();
            for (int pos = 0; pos < items.size(); pos++) {
                if (items.get(pos).getContactPerson().equalsIgnoreCase(contactPerson) && items.get(pos).getContactType().equalsIgnoreCase(contactType)) {
                    typeContacts.add(items.get(pos).getContactDetail());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the same checks as hasValidationErrors, in the same order, but collects every message
     * instead of stopping at the first. The two methods must change together, or the alert will
     * not match the decision to send.
     */
    private String buildValidationMessage() {
        StringBuilder sb = new StringBuilder();
        try {
            if (contactType.equalsIgnoreCase(placeholder)) {
                sb.append("Missing Type<br>");
            }
            if (contactPerson.equalsIgnoreCase(placeholder)) {
                sb.append("Missing contact person<br>");
            }
            if (contactDetail.equalsIgnoreCase(placeholder)) {
                sb.append("Missing contact detail<br>");
            }

            // Only spaces are removed before the phone check; any other separators count toward
            // the length.
            if (contactType.equalsIgnoreCase("PHONE") && !isValidPhone(contactDetail.replace(" ", ""))) {
                sb.append("Please enter valid phone number<br>");
            }

            if (contactType.equalsIgnoreCase("EMAIL") && !isValidEmail(contactDetail)) {
                sb.append("Please enter valid email<br>");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Closes the invite dialog and asks for a token, with the room's district value as the room
     * token and its street value as the conference id.
     */
    private void onVideoCallClick(Dialog dialog, AccountAddress selectedRoom, View v) {
        dialog.dismiss();
        new JitsiTokenTask(selectedRoom.getDistrict(), selectedRoom.getStreet()).execute();
    }

    /**
     * Returns true at the first failed check. If a check throws, the exception is printed and
     * false is returned.
     */
    private boolean hasValidationErrors() {

        try {
            if (contactType.equalsIgnoreCase(placeholder)) {
                return true;
            }
            if (contactPerson.equalsIgnoreCase(placeholder)) {
                return true;
            }
            // For PHONE and EMAIL, an empty detail also fails the format checks below.
            if (contactDetail.equalsIgnoreCase(placeholder)) {
                return true;
            }
            if (contactType.equalsIgnoreCase("PHONE") && !isValidPhone(contactDetail.replace(" ", ""))) {
                return true;
            }
            if (contactType.equalsIgnoreCase("EMAIL") && !isValidEmail(contactDetail)) {
                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Requires a non-empty value that fully matches the platform's email address pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Rejects a value made only of letters, then accepts lengths from 10 through 13 characters.
     * "1234567890" passes, while "123456789" and "12345678901234" fail; no other character check
     * is made.
     */
    private boolean isValidPhone(String phone) {
        boolean check = false;
        if (Pattern.matches("[a-zA-Z]+", phone)) {
            return false;
        }

        if ((phone.length() > 9) && (phone.length() <= 13)) {
            check = true;
        } else {
            return false;
        }
        return check;
    }



}
