/*
 * Presents a list of service entries as swipeable pages, one ServiceEntryFragment per parcelable
 * item passed in the launching intent, and guards page changes against losing unsaved edits. The
 * next and previous buttons ask before moving. Swipes are caught after the fact in the pager's
 * page-selected callback, which offers a Yes/No/Cancel dialog and, on Cancel or Yes, jumps back to
 * the page that holds the edits. Two flags, suppressPageCallback and pageChangeFromDialog, tell
 * that callback when the dialog handlers made a move, so it neither prompts again nor reloads the
 * page. The counter, arrows, delete button and a connectivity icon follow the current page and the
 * network state.
 */
package com.talbeno.android.service_delivery.soap_note;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.Model.TaldaZaServiceModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.CaseloadDetail;
import app.model.CallSession;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import java.util.ArrayList;
import java.util.Locale;

import app.ui2.ProfileViewBinder;

import app.taldaza.ServiceEntryFragment;

/**
 * Registers itself as the GlobalData currentActivity while resumed and clears that reference
 * before it finishes itself.
 */
public class TaldaZaServiceEntryActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private ImageButton connectionButton = null;
    private ConstraintLayout mainLayout;
    private UpdateReceiver updateReceiver = null;
    private GlobalData globalData;
    private AppUtils serviceHelper;
    /**
     * Read from the "itemSoapDataArray" extra; each index matches the page and the fragment at the
     * same index.
     */
    private ArrayList<TaldaZaServiceModel> serviceItems;
    private CaseloadDetail caseloadDetails;
    private CallSession clientServiceGroup;
    /**
     * Page count reported by the adapter, read from the "SERVICE_COUNT" extra rather than from
     * serviceItems.
     */
    private int itemCount = 0;
    /**
     * Index the activity treats as shown. onPageSelected changes it only after the prompt call,
     * and the dialog does not block, so by the time a dialog button is pressed after a swipe it
     * already holds the page the swipe landed on.
     */
    private int currentPosition = 0;
    private TextView headTitle, countText;
    private ViewPager2 viewPager;
    /**
     * Filled by the adapter's constructor and addFragment; the activity indexes it with the
     * pager's current item, so it must stay in page order.
     */
    public ArrayList<Fragment> fragments;
    private TaldaZaFragmentAdapter pagerAdapter;
    /**
     * Action codes passed to the dialog handlers and to ServiceEntryFragment.saveEntry: 0 saves in
     * place or leaves the screen, 1 moves forward, 2 moves back.
     */
    private int actionSave = 0;
    private int actionNext = 1;
    private int actionPrev = 2;
    /**
     * When true, the next onPageSelected skips the unsaved-changes prompt; the callback resets it
     * on every call.
     */
    private boolean suppressPageCallback = false;
    /**
     * When true, the next onPageSelected skips reloadServiceDetail, so a page the dialog returned
     * to keeps its edits; also reset on every call.
     */
    private boolean pageChangeFromDialog = false;
    private ImageButton deleteButton;
    private ImageView leftArrow = null;
    private ImageView rightArrow = null;

    /**
     * A failed lookup is only logged and leaves the remaining fields unset.
     */
    private void findViews() {
        try {
            viewPager = (ViewPager2) findViewById(R.id.viewPager);
            headTitle = (TextView) findViewById(R.id.head_TextView);
            countText = (TextView) findViewById(R.id.service_entry_countTxt);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            deleteButton = (ImageButton) findViewById(R.id.serviceEditEntry_DeleteButton);
            mainLayout = (ConstraintLayout) findViewById(R.id.constraintLayoutMain);
            rightArrow = (ImageView) findViewById(R.id.imageViewRightArrow);
            leftArrow = (ImageView) findViewById(R.id.imageViewLeftArrow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "No" discards the edits. For a button or back-press prompt (moveOnly false), it reloads the
     * current fragment's stored detail and then makes the requested move, or for actionSave clears
     * currentActivity and finishes. After a swipe the page has already changed, so only the
     * content is shown again.
     */
    private void handleNoClick(Dialog dialog, boolean moveOnly, int action, View view) {
        dialog.dismiss();
        // False lets the coming onPageSelected reload the page being moved to.
        pageChangeFromDialog = false;
        if (!moveOnly) {
            int currentItem = viewPager.getCurrentItem();
            ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(currentItem);
            // The user has already answered, so the arrival callback must not prompt again; it
            // clears the flag itself.
            suppressPageCallback = true;
            if (action == actionPrev) {
                currentFragment.reloadServiceDetail();
                // No swipe has happened on this path, so currentPosition still names the page
                // being left and ±1 targets its neighbour.
                viewPager.setCurrentItem(currentPosition - 1);
            } else if (action == actionNext) {
                currentFragment.reloadServiceDetail();
                viewPager.setCurrentItem(currentPosition + 1);
            } else {
                ((GlobalData) getApplicationContext()).currentActivity = null;
                finish();
            }
        }
        setContentVisible(true);
    }

    /**
     * "Cancel" keeps the edits on the page that has them. After a swipe the pager and
     * currentPosition already point at the neighbour, so the pager steps back against the swipe
     * without animation; for example, after swiping forward from 3 to 4 it is set to 4 - 1 = 3.
     */
    private void handleCancelClick(Dialog dialog, boolean moveOnly, int action, View view) {
        dialog.dismiss();
        // Stops the following onPageSelected from reloading the page returned to and wiping its
        // edits.
        pageChangeFromDialog = true;
        if (moveOnly) {
            // The swipe already changed the page; return to the page with unsaved changes.
            suppressPageCallback = true;
            if (action == actionNext) {
                viewPager.setCurrentItem(currentPosition - 1, false);
            } else if (action == actionPrev) {
                viewPager.setCurrentItem(currentPosition + 1, false);
            }
        }
        setContentVisible(true);
    }

    /**
     * "Yes" undoes a swipe the same way Cancel does, then asks the fragment at the pager's current
     * item to save, passing the requested action along.
     */
    private void handleYesClick(Dialog dialog, boolean moveOnly, int action, View view) {
        dialog.dismiss();
        pageChangeFromDialog = true;
        if (moveOnly) {
            suppressPageCallback = true;
            if (action == actionNext) {
                viewPager.setCurrentItem(currentPosition - 1, false);
            } else if (action == actionPrev) {
                viewPager.setCurrentItem(currentPosition + 1, false);
            }
        }
        // Read after the non-animated jump back, so after a swipe it targets the page the user
        // left, not the one they swiped to.
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.saveEntry(action);
        setContentVisible(true);
    }

    /**
     * The dialog is not cancelable, so one of its three buttons must be pressed. Each handler
     * shows the content again, which the swipe prompts hid before calling this.
     */
    private void showUnsavedChangesDialog(int action, boolean moveOnly) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
            dialog.setCancelable(false);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout linearLayoutCancel = dialog.findViewById(R.id.linearLayoutCancel);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewCancel = dialog.findViewById(R.id.textViewCancel);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText("Would you like to save your changes ?");
            textViewYes.setText("Yes");
            textViewCancel.setText("Cancel");
            textViewNo.setText("No");
            linearLayoutNo.setOnClickListener(v -> {
                handleNoClick(dialog, moveOnly, action, v);
            });
            linearLayoutCancel.setOnClickListener(v -> {
                handleCancelClick(dialog, moveOnly, action, v);
            });
            linearLayoutYes.setOnClickListener(v -> {
                handleYesClick(dialog, moveOnly, action, v);
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateCountText() {
        // For example, currentPosition 2 with 10 items shows "3/10".
        countText.setText((currentPosition + 1) + "/" + serviceItems.size());
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the layout's space while a swipe prompt is open.
        mainLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called from onPageSelected with the index from before the swipe. It prompts only if that
     * page is not the last item and its fragment reports unsaved changes, and passes moveOnly true
     * because the pager has already moved.
     */
    public void promptBeforeNext(int currentPos) {
        try {
            if (viewPager != null && !fragments.isEmpty() && currentPos < serviceItems.size() - 1) {
                ServiceEntryFragment f = (ServiceEntryFragment) fragments.get(currentPos);
                if (f.hasUnsavedChanges()) {
                    setContentVisible(false);
                    showUnsavedChangesDialog(actionNext, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of promptBeforeNext for backward swipes; the currentPos > 0 guard skips the first
     * page.
     */
    public void promptBeforePrevious(int currentPos) {
        try {
            if (viewPager != null && !fragments.isEmpty() && currentPos > 0) {
                ServiceEntryFragment f = (ServiceEntryFragment) fragments.get(currentPos);
                if (f.hasUnsavedChanges()) {
                    setContentVisible(false);
                    showUnsavedChangesDialog(actionPrev, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs caseloadDetails from onCreate; the subject is upper-cased with Locale.US so the result
     * does not depend on the device language.
     */
    public void bindUserHeader(String code) {
        ImageView imgUser = findViewById(R.id.imageViewUser);
        TextView tvName = findViewById(R.id.textViewIndividualName);
        TextView tvJob = findViewById(R.id.textViewJobTitle);
        ProfileViewBinder profileImage = new ProfileViewBinder();
        profileImage.bindProfile(
                imgUser,
                tvName,
                tvJob,
                caseloadDetails.subject.toUpperCase(Locale.US),
                code,
                ""
        );
    }

    public void refreshCurrentEntry() {
        if (viewPager != null && !fragments.isEmpty()) {
            int currentItem = viewPager.getCurrentItem();
            ServiceEntryFragment serviceEntryFragment = (ServiceEntryFragment) fragments.get(currentItem);
            serviceEntryFragment.refreshService();
        }
    }

    /**
     * Acts only when position is the page currently shown, so calls carrying another page's
     * position are ignored. The button is hidden while that page's fragment has no service detail.
     */
    public void updateDeleteButton(int position) {
        if (currentPosition == position) {
            if (viewPager != null && !fragments.isEmpty()) {
                int currentItem = viewPager.getCurrentItem();
                ServiceEntryFragment serviceEntryFragment = (ServiceEntryFragment) fragments.get(currentItem);
                if (serviceEntryFragment.getServiceDetail() == null) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * For example, with 5 fragments, position 0 greys only the left arrow and position 4 greys
     * only the right arrow.
     */
    public void updateArrowColors(int position) {
        if (viewPager != null && !fragments.isEmpty()) {
            if (position == 0)
                leftArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
            else
                leftArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            if (position == fragments.size() - 1)
                rightArrow.setColorFilter(ContextCompat.getColor(this, R.color.color_floating_disabled), PorterDuff.Mode.SRC_IN);
            else
                rightArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Does not call the superclass. With unsaved edits the dialog runs with actionSave: No
     * finishes, Cancel stays, and Yes hands actionSave to saveEntry.
     */
    @Override
    public void onBackPressed() {
        try {
            if (viewPager != null && !fragments.isEmpty()) {
                int currentItem = viewPager.getCurrentItem();
                ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(currentItem);
                if (currentFragment.hasUnsavedChanges()) {
                    showUnsavedChangesDialog(actionSave, false);
                    return;
                }
                ((GlobalData) getApplicationContext()).currentActivity = null;
            } else {
                ((GlobalData) getApplicationContext()).currentActivity = null;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_soap_note_service_entry);
        findViews();
        headTitle.setText("Service Entry");
        serviceHelper = new AppUtils();
        serviceHelper.bindServiceRecord(
                findViewById(R.id.textViewDate),
                findViewById(R.id.textViewClientName),
                ((GlobalData) getApplicationContext()).getServiceRecord()
        );
        globalData = (GlobalData) getApplicationContext();
        try {
            UserSession loginData = globalData.getUserSession();
            // A missing session, or one whose address field differs from today's slash-formatted
            // date, starts the upload task instead of building pages.
            if (loginData == null || !loginData.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        itemCount = getIntent().getIntExtra("SERVICE_COUNT", 0);
        clientServiceGroup = getIntent().getParcelableExtra("CLIENTSERVICE_GROUP");
        caseloadDetails = (CaseloadDetail) getIntent().getParcelableExtra("CASELOAD_DETAILS");
        serviceItems = getIntent().getParcelableArrayListExtra("itemSoapDataArray");
        currentPosition = getIntent().getIntExtra("itemPosition", 0);
        // Creating the adapter also creates the fragments list, so it must come before the loop.
        pagerAdapter = new TaldaZaFragmentAdapter(this);
        // Each page gets its own item, the shared group and caseload, and its index under
        // "position".
        for (int i = 0; i < serviceItems.size(); i++) {
            Fragment screenSlidePageFragment = new ServiceEntryFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("itemSoapData", serviceItems.get(i));
            bundle.putParcelable("CLIENTSERVICE_GROUP", clientServiceGroup);
            bundle.putParcelable("CASELOAD_DETAILS", caseloadDetails);
            bundle.putInt("position", i);
            screenSlidePageFragment.setArguments(bundle);
            pagerAdapter.addFragment(screenSlidePageFragment);
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Jumps without animation to the "itemPosition" page before the callback is registered.
        viewPager.setCurrentItem(currentPosition, false);
        // Makes the first selection the callback receives skip the reload.
        pageChangeFromDialog = true;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Direction is judged against the stored old position; equal positions take the
                // previous branch.
                if (!suppressPageCallback) {
                    if (currentPosition < position) {
                        promptBeforeNext(currentPosition);
                    } else {
                        promptBeforePrevious(currentPosition);
                    }
                }
                // Cleared unconditionally, so one suppression covers only one selection.
                suppressPageCallback = false;
                currentPosition = position;
                updateCountText();
                updateDeleteButton(position);
                // Reloads the newly shown page from stored data unless the dialog brought the user
                // here.
                if (!pageChangeFromDialog) {
                    int currentItem = viewPager.getCurrentItem();
                    ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(currentItem);
                    currentFragment.reloadServiceDetail();
                }
                pageChangeFromDialog = false;
                updateArrowColors(currentPosition);
            }
        });
        updateCountText();
    }

    /**
     * Backs the pager with the shared fragments list; createFragment returns the prebuilt instance
     * for each position.
     */
    private class TaldaZaFragmentAdapter extends FragmentStateAdapter {
        public TaldaZaFragmentAdapter(FragmentActivity fa) {
            super(fa);
            fragments = new ArrayList<Fragment>();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getItemCount() {

            // Comes from the SERVICE_COUNT extra, which must not exceed the number of fragments
            // added or createFragment indexes past the list.
            return itemCount;
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }
    }

    public void onDeleteClick(View v) {
        if (viewPager != null && !fragments.isEmpty()) {
            int currentItem = viewPager.getCurrentItem();
            ServiceEntryFragment serviceEntryFragment = (ServiceEntryFragment) fragments.get(currentItem);
            serviceEntryFragment.requestDelete();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing home screen in the task instead
     * of stacking a new one.
     */
    public void onHomeClick(View v) {
        try {
            startActivity(new Intent(this.getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With unsaved edits the dialog decides (moveOnly false, so No moves afterwards). Otherwise
     * the pager animates forward and onPageSelected updates the counter and reloads the page. Does
     * nothing on the last item.
     */
    public void onNext_Click(View v) {
        try {
            if (viewPager != null && !fragments.isEmpty() && currentPosition < serviceItems.size() - 1) {
                int currentItem = viewPager.getCurrentItem();
                ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(currentItem);
                if (currentFragment.hasUnsavedChanges()) {
                    showUnsavedChangesDialog(actionNext, false);
                } else {
                    viewPager.setCurrentItem(currentPosition + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the listener so connection changes no longer reach this activity; onStart attaches
     * it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * Mirror of onNext_Click for the previous page; does nothing on the first page.
     */
    public void onPrev_Click(View v) {
        try {
            if (viewPager != null && !fragments.isEmpty() && currentPosition > 0) {
                int currentItem = viewPager.getCurrentItem();
                ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(currentItem);
                if (currentFragment.hasUnsavedChanges()) {
                    showUnsavedChangesDialog(actionPrev, false);
                } else {
                    viewPager.setCurrentItem(currentPosition - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    public void onSaveClick(View v) {
        if (viewPager != null && !fragments.isEmpty()) {
            int currentItem = viewPager.getCurrentItem();
            ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(currentItem);
            // Saves the current page without moving.
            currentFragment.saveEntry(actionSave);
        }
    }

    /**
     * The receiver is created once and reused; the icon is set from the current network state
     * before the listener is attached.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (updateReceiver == null) {
                updateReceiver = new UpdateReceiver();
            }
            boolean isNetworkAvailable = serviceHelper.isNetworkAvailable(getApplicationContext());
            connectionButton.setImageResource(isNetworkAvailable ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        // Guards against a callback arriving before the views are found.
        if (connectionButton != null) {
            connectionButton.setImageResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }
}
