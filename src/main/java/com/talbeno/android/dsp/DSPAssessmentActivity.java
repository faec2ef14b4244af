/*
 * Shows one staff assessment summary for the referral passed in the launching Intent, with a
 * two-page pager whose pages are a points fragment and a comments fragment. onCreate first checks
 * that today's user session exists; if it does not, it hands off to the upload task and builds no
 * screen. Otherwise it fills the header from the login details and the referral, then links the
 * pager and the status radio group so that each one follows the other. The referral and date range
 * read from the Intent are kept in fields so the pager adapter can give them to each fragment it
 * creates. onStart and onPause attach and detach this activity as the connectivity listener that
 * switches the Wi-Fi icon.
 */
package com.talbeno.android.dsp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.Preview;
import app.model.UserProfile;

import dsp.assessment.ui.AssessmentCommentsFragment;
import dsp.assessment.ui.AssessmentPointsFragment;
import dsp.assessment.ui.PercentagePieView;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DSPAssessmentActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * Its pages are created by SummaryPagerAdapter; its current page decides which status radio
     * button is checked.
     */
    private ViewPager viewPager = null;
    /**
     * Read from the Intent in onCreate and passed to both pages as "ReferentialData".
     */
    private Preview referral = null;
    /**
     * Stays null when onCreate returns early, so later callbacks that touch it must expect null.
     */
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Raw Intent extras in month-day-year dash form; formatDate converts them for display, and the
     * fragments get them unchanged.
     */
    private String startDate, endDate;

    /**
     * Phones only: makes the percent row fill the screen width and gives percent_value a
     * wrap-content width, full height and END gravity, which moves the label to the trailing edge.
     * Tablets keep the sizes set in the layout XML.
     */
    private void adjustPercentLayout() {
        try {
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            if (!isTablet) {
                LinearLayout percentLinearLayout = (LinearLayout) findViewById(R.id.percentlayout);
                ViewGroup.LayoutParams params = percentLinearLayout.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                percentLinearLayout.setLayoutParams(params);
                LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textviewParams.gravity = Gravity.END;
                findViewById(R.id.percent_value).setLayoutParams(textviewParams);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null or empty input leaves the chart and label unchanged. Otherwise the old chart is removed
     * first and a new pie is built from the parsed float, so "75" gives a 75.0 pie and the text
     * "75% Positive". Text that is not a number fails the parse after the views are cleared, so
     * the chart area is left empty and the label keeps its old text.
     */
    public void showPercentChart(String points) {
        try {
            LinearLayout percentLayout = (LinearLayout) findViewById(R.id.pi_relative);
            if (points != null && !points.isEmpty()) {
                percentLayout.removeAllViews();
                // Because of the isEmpty check above, the ternary always takes the parse branch
                // here.
                PercentagePieView pv = new PercentagePieView(this, !points.equals("") ? Float.parseFloat(String.valueOf(points)) : 0, R.dimen.pi_chartwidth);
                percentLayout.addView(pv);
                TextView percentTextView = (TextView) findViewById(R.id.percent_value);
                percentTextView.setText(points + "% Positive");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns an "MM-dd-yyyy" string into "MM/dd/yyyy" by parsing it and formatting it again. It
     * returns null for null input or when the parse fails, and the date-range label then shows the
     * text "null".
     */
    public String formatDate(String creationTime) {
        SimpleDateFormat input = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String formattedDate = null;
        try {
            Date oneWayTripDate = null;
            if (creationTime != null) {
                oneWayTripDate = input.parse(creationTime);
                formattedDate = output.format(oneWayTripDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public void StaffAssistance_Back_Click(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(DSPAssessmentActivity.this);
        setContentView(R.layout.dsp_assistance_summary);
        GlobalData gd = (GlobalData) getApplicationContext();
        // The check runs before any view is filled. On the early return nothing below runs, so
        // connectionButton, referral and the pager all stay null.
        try {
            // A missing or outdated session is sent to the upload task instead
            UserProfile profile = gd.getUserProfile();
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(DSPAssessmentActivity.this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String employeeInfo = gd.getLoginInfo().userDetails;
        // The second comma-separated field of userDetails is shown as the employee name, so the
        // string needs at least two fields.
        String[] empinfo = employeeInfo.split(",");
        CustomTextView employeeName = (CustomTextView) findViewById(R.id.logout_CustomerName);
        employeeName.setText(empinfo[1]);
        TextView logoutDate = (TextView) findViewById(R.id.logout_Date);
        logoutDate.setText(new AppUtils().getTodayDayMonthYear());
        adjustPercentLayout();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter's getItem reads referral, startDate and endDate when it builds each page, so
        // these fields must be set before the pager creates its fragments.
        SummaryPagerAdapter adapter = new SummaryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            TextView headerText = (TextView) findViewById(R.id.headertext);
            headerText.setText(getString(R.string.dsp_assessment_text));
        }
        referral = getIntent().getParcelableExtra(Preview.class.toString());
        startDate = getIntent().getStringExtra("StartDate");
        endDate = getIntent().getStringExtra("EndDate");
        RadioGroup statusRadioGroup = (RadioGroup) findViewById(R.id.status_radio_group);
        TextView staffName = (TextView) findViewById(R.id.dsp_caseManager_Name);
        // The referral must be present in the Intent under the Preview class name key; its
        // caption, thumbUrl and mediaType are shown in upper case.
        staffName.setText(referral.caption.toUpperCase());
        TextView staffJob = (TextView) findViewById(R.id.dsp_caseManager_JobTitle);
        staffJob.setText(referral.thumbUrl.toUpperCase());
        TextView staffAgency = (TextView) findViewById(R.id.dsp_caseManager_Agency);
        staffAgency.setText(referral.mediaType.toUpperCase());
        TextView referralDate = (TextView) findViewById(R.id.staff_assistance_date_range);
        // Both ends go through formatDate, so the label reads as two slash dates joined by " - ".
        referralDate.setText(formatDate(startDate) + " - " + formatDate(endDate));
        connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps the status radio buttons in step with the shown page
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    RadioButton status = null;
                    // This uses the pager's current item and not the position argument, so the
                    // radio button changes only once the pager has settled on page 0 or page 1.
                    if (viewPager.getCurrentItem() == 0) {
                        status = (RadioButton) findViewById(R.id.active_status);
                    } else {
                        status = (RadioButton) findViewById(R.id.inactive_status);
                    }
                    status.setChecked(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Maps the two status buttons to pages 0 and 1; any other checked id leaves the page as it
        // is.
        statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.active_status) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.inactive_status) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    public void onHomeClick(View view) {
        try {
            // NEW_TASK with CLEAR_TOP: if the home screen is already in the back stack, the
            // activities above it are removed instead of a second copy being stacked.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(DSPAssessmentActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connect) {
        if (connectionButton != null) {
            connectionButton.setImageResource(connect ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Gives exactly two pages: position 0 is the points fragment and position 1 is the comments
     * fragment.
     */
    private class SummaryPagerAdapter extends FragmentPagerAdapter {

        SummaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Each new fragment gets the same referral and date range under fixed bundle keys. A
            // position outside 0 and 1 returns null, which getCount's value of 2 keeps from
            // happening.
            try {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new AssessmentPointsFragment();
                        break;
                    case 1:
                        fragment = new AssessmentCommentsFragment();
                        break;
                    default:
                        break;
                }
                if (fragment != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ReferentialData", referral);
                    bundle.putString("StartDate", startDate);
                    bundle.putString("EndDate", endDate);
                    fragment.setArguments(bundle);
                } else
                    return null;
                return fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
