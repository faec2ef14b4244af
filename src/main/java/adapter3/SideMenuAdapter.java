/*
 * Supplies the home screen's side menu to an ExpandableListView as top-level entries with icons,
 * of which only the settings entry has children. The whole menu is built once in the constructor
 * from the attachment list, the enroll-signature flag, the program configuration and the
 * authentication and MFA holders. Later changes to those sources therefore show only after a new
 * adapter is created. The view methods map positions into that fixed list, inflate or reuse row
 * layouts, and tag each row with its label.
 */
package adapter3;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.model.Attachment2;
import app.model.UserProfile;
import app.state.FlagHolder;
import app.state.IntHolder;

import com.talbeno.android.Model.SlideMenuItems;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class SideMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<SlideMenuItems> header;
    /**
     * Entries whose mimeType is MILEAGE or STAFFACTIVITYFEES switch on the matching optional menu
     * entries. Other entries are ignored, and a null list enables neither.
     */
    private ArrayList<Attachment2> attachment2s;
    /**
     * Unboxed in buildChildItems, so it must not be null.
     */
    private Boolean enrollSignature;
    private boolean isStaffActivityEnabled = false;
    private boolean isMileageEnabled = false;
    /**
     * Only the first profile is consulted, and its email decides whether the payroll entry
     * appears.
     */
    private final List<UserProfile> loginProfile;

    public SideMenuAdapter(Context applicationContext, Boolean enrollSignature, ArrayList<Attachment2> attachment2s){
        this.context = applicationContext;
        this.enrollSignature = enrollSignature;
        header = new ArrayList<>();
        this.attachment2s = attachment2s;
        GlobalData globalData = (GlobalData)applicationContext.getApplicationContext();
        // The program config must not be null: its exceptions list is read here and its mode later
        // in buildChildItems.
        loginProfile = globalData.getProgramConfig().exceptions;
        // Runs last, after attachment2s, enrollSignature and loginProfile are set, because
        // building reads all three.
        buildHeaderItems();
    }


    private void buildHeaderItems(){
        if(attachment2s != null){
            for (Attachment2 a2: attachment2s) {
                // Matching ignores case. Each attachment's mimeType must not be null, because
                // equalsIgnoreCase is called on it.
                if(a2.mimeType.equalsIgnoreCase("MILEAGE")){
                   isMileageEnabled = true;
                }else if(a2.mimeType.equalsIgnoreCase("STAFFACTIVITYFEES")){
                   isStaffActivityEnabled = true;
                }
            }
        }
        // Entries are added in display order. Eight always appear, while mileage, staff activity
        // and payroll are optional, so the list holds 8 to 11 groups and entries after an optional
        // one can shift position. For example, with only mileage enabled the staff dashboard is
        // group 4 instead of 3.
        SlideMenuItems punchInOut = new SlideMenuItems();
        punchInOut.setHeaderName(HomescreenActivity.punchInOutLabel);
        punchInOut.setHeaderImage(R.drawable.ic_side_menu_punch_in_out);
        header.add(punchInOut);

        SlideMenuItems worHistory = new SlideMenuItems();
        worHistory.setHeaderName(HomescreenActivity.workHistoryLabel);
        worHistory.setHeaderImage(R.drawable.ic_side_menu_work_history);
        header.add(worHistory);

        SlideMenuItems serviceLog = new SlideMenuItems();
        serviceLog.setHeaderName(HomescreenActivity.serviceSummaryLabel);
        serviceLog.setHeaderImage(R.drawable.ic_side_menu_service_summary);
        header.add(serviceLog);

        if (isMileageEnabled) {
            SlideMenuItems mileage = new SlideMenuItems();
            mileage.setHeaderName(HomescreenActivity.MileageLabel);
            mileage.setHeaderImage(R.drawable.ic_side_menu_mileage);
            header.add(mileage);
        }

        if (isStaffActivityEnabled) {
            SlideMenuItems staffActivity = new SlideMenuItems();
            staffActivity.setHeaderName(HomescreenActivity.staffActivityFeesLabel);
            staffActivity.setHeaderImage(R.drawable.ic_side_menu_staff_activity);
            header.add(staffActivity);
        }

        SlideMenuItems workDashboard = new SlideMenuItems();
        workDashboard.setHeaderName(HomescreenActivity.StaffDashboardLabel);
        workDashboard.setHeaderImage(R.drawable.ic_side_menu_staff_dashboard);
        header.add(workDashboard);

        SlideMenuItems covidInfo = new SlideMenuItems();
        covidInfo.setHeaderName(HomescreenActivity.covidVaccineInfoTitle);
        covidInfo.setHeaderImage(R.drawable.ic_side_menu_covid_info);
        header.add(covidInfo);

        SlideMenuItems covidTestResult = new SlideMenuItems();
        covidTestResult.setHeaderName(HomescreenActivity.covidTestResultsLabel);
        covidTestResult.setHeaderImage(R.drawable.ic_side_menu_covid_test_result);
        header.add(covidTestResult);

        // Each check guards the next, so an empty list, a null first profile, or a null or empty
        // email all leave the payroll entry out.
        if(loginProfile!=null && !loginProfile.isEmpty() && loginProfile.get(0)!=null && loginProfile.get(0).getEmail()!=null  && !loginProfile.get(0).getEmail().isEmpty()){
            SlideMenuItems payRollPortal = new SlideMenuItems();
            payRollPortal.setHeaderName(HomescreenActivity.payrollPortalLabel);
            payRollPortal.setHeaderImage(R.drawable.ic_side_menu_payroll_portal);
            header.add(payRollPortal);
        }

        SlideMenuItems reportIssue = new SlideMenuItems();
        reportIssue.setHeaderName(HomescreenActivity.reportIssueLabel);
        reportIssue.setHeaderImage(R.drawable.ic_side_menu_report_issues);
        header.add(reportIssue);

        SlideMenuItems settings = new SlideMenuItems();
        settings.setHeaderName(HomescreenActivity.settingsLabel);
        // The only group given a child list here. getChildrenCount reports zero for any group
        // whose list is null.
        settings.setSlideMenuChildList(buildChildItems());
        header.add(settings);

    }

    /**
     * Builds the settings children. For example, enrollSignature true, authentication disabled,
     * mode 1 and MFA value 1 give: enroll signature, my PIN, SMS consent, change password, my MFA,
     * other settings. With authentication enabled, change password is left out. Other settings
     * always comes last.
     */
    private ArrayList<SlideMenuItems.SlideMenuChild> buildChildItems(){

        FlagHolder flagHolder = FlagHolder.getInstance();
        IntHolder intHolder = IntHolder.getInstance();
        // Both holders are read once, when the adapter is built.
        boolean IS_AUTHENTICATION_ENABLED = flagHolder.isEnabled();
        final int MFA_ENABLED = intHolder.getValue();

        ArrayList<SlideMenuItems.SlideMenuChild> slideMenuChild = new ArrayList<>();

        SlideMenuItems.SlideMenuChild menuChildMyPin = new SlideMenuItems().new SlideMenuChild();
        menuChildMyPin.setChildName(HomescreenActivity.MyPinLabel);
        menuChildMyPin.setChildImage(R.drawable.ic_side_menu_my_pin);
        slideMenuChild.add(menuChildMyPin);

        GlobalData globalData = (GlobalData)context.getApplicationContext();

        if (globalData.getProgramConfig().mode == 1) {
            SlideMenuItems.SlideMenuChild menuChildSMSConsent = new SlideMenuItems().new SlideMenuChild();
            menuChildSMSConsent.setChildName(HomescreenActivity.smsConsentName); // SMS Consent
            menuChildSMSConsent.setChildImage(R.drawable.ic_side_menu_sms_consent);
            slideMenuChild.add(menuChildSMSConsent);
        }

        if (IS_AUTHENTICATION_ENABLED) {
            if(enrollSignature){
                SlideMenuItems.SlideMenuChild menuChildEnrolSignature = new SlideMenuItems().new SlideMenuChild();
                menuChildEnrolSignature.setChildName(HomescreenActivity.enrollSignatureTitle);
                menuChildEnrolSignature.setChildImage(R.drawable.ic_side_menu_enroll_sign);
                // Inserted at index 0, so the enroll-signature entry comes before my PIN whenever
                // it appears.
                slideMenuChild.add(0, menuChildEnrolSignature);
            }

        }else {
            if(enrollSignature){
                SlideMenuItems.SlideMenuChild menuChildEnrolSignature = new SlideMenuItems().new SlideMenuChild();
                menuChildEnrolSignature.setChildName(HomescreenActivity.enrollSignatureTitle);
                menuChildEnrolSignature.setChildImage(R.drawable.ic_side_menu_enroll_sign);
                slideMenuChild.add(0, menuChildEnrolSignature);
            }
            // Change password is offered only when the authentication flag is off.
            SlideMenuItems.SlideMenuChild menuChildChangePassword = new SlideMenuItems().new SlideMenuChild();
            menuChildChangePassword.setChildName(HomescreenActivity.changePasswordTitle);
            menuChildChangePassword.setChildImage(R.drawable.ic_side_menu_change_password);
            slideMenuChild.add(menuChildChangePassword);

        }

        if (MFA_ENABLED == 1){
            SlideMenuItems.SlideMenuChild menuChildMyMFA = new SlideMenuItems().new SlideMenuChild();
            menuChildMyMFA.setChildName(HomescreenActivity.myMfaLabel); // My MFA
            menuChildMyMFA.setChildImage(R.drawable.ic_side_menu_my_mfa);
            slideMenuChild.add(menuChildMyMFA);
        }

        SlideMenuItems.SlideMenuChild menuChildOthers = new SlideMenuItems().new SlideMenuChild();
        menuChildOthers.setChildName(HomescreenActivity.otherSettingsLabel);
        menuChildOthers.setChildImage(R.drawable.ic_side_menu_other_settings);
        slideMenuChild.add(menuChildOthers);


        return slideMenuChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list view asks only for children within getChildrenCount, which is zero for groups
        // without a child list, so this is reached only for the settings group.
        return this.header.get(groupPosition).getSlideMenuChildList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        try {

            ArrayList<SlideMenuItems.SlideMenuChild> slideMenuChild = this.header.get(groupPosition).getSlideMenuChildList();

            // Recycled rows are reused and only refilled. A new row is inflated without attaching
            // it to parent, because the list attaches it itself.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.slide_menu_child_row, null);
            }

            TextView textViewChildName = convertView.findViewById(R.id.home_functionsTextView);
            ImageView imageViewChildIcon = convertView.findViewById(R.id.row_iconImageView);

            textViewChildName.setText(slideMenuChild.get(childPosition).getChildName());
            imageViewChildIcon.setImageDrawable(ContextCompat.getDrawable(context,slideMenuChild.get(childPosition).getChildImage()));
            // The tag holds the child's label, so code handling a click can identify the entry
            // from the view instead of from its position.
            convertView.setTag(slideMenuChild.get(childPosition).getChildName());
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        ArrayList<SlideMenuItems.SlideMenuChild> slideMenuChild = this.header.get(groupPosition).getSlideMenuChildList();
        // Groups without a child list report zero children, which also keeps getChild and
        // getChildView from being asked about them.
        return slideMenuChild != null ? slideMenuChild.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.header.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.header.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.slide_menu_recyclerview_row, null);
            }

            TextView textViewChildName = convertView.findViewById(R.id.home_functionsTextView);
            ImageView imageViewChildIcon = convertView.findViewById(R.id.row_iconImageView);
            ImageView imageViewArrowIcon = convertView.findViewById(R.id.row_arrowImageView);
            ConstraintLayout constraintLayoutItem = convertView.findViewById(R.id.constraintLayoutItem);

            textViewChildName.setText(this.header.get(groupPosition).getHeaderName());
            imageViewChildIcon.setImageResource(this.header.get(groupPosition).getHeaderImage());
            // Tagged with the header label, because group positions shift with the optional
            // entries.
            convertView.setTag(this.header.get(groupPosition).getHeaderName());

            // Only groups with children show the arrow, use the settings background and get the
            // bold, larger header text. The others hide the arrow on a white background.
            if (this.header.get(groupPosition).getSlideMenuChildList() == null || this.header.get(groupPosition).getSlideMenuChildList().isEmpty()){
                imageViewArrowIcon.setVisibility(View.GONE);
                constraintLayoutItem.setBackgroundResource(R.color.white);
            }else {
                imageViewArrowIcon.setVisibility(View.VISIBLE);
                imageViewArrowIcon.setImageResource(R.drawable.ic_side_menu_arrow_down);
                constraintLayoutItem.setBackgroundResource(R.color.side_menu_settings);
                textViewChildName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.slide_menu_child_header));
                textViewChildName.setTypeface(null, Typeface.BOLD);
            }

            // Replaces the down arrow set above with an up arrow while the group is open. For
            // childless groups the arrow is hidden, so this has no visible effect.
            if (isExpanded) {
                imageViewArrowIcon.setImageResource(R.drawable.ic_side_menu_arrow_up);
            } else {
                imageViewArrowIcon.setImageResource(R.drawable.ic_side_menu_arrow_down);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, and they stay tied to the same entries because the
        // header list and its child list are built once and never changed.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
