/*
 * Shows a client's service entries one per page in a swipeable pager and lets the user edit, save,
 * delete and move between them. readIntent pulls the entry list and shared settings from the
 * launching intent, onCreate builds one argument bundle per entry, and the pager adapter turns
 * those bundles into the ServiceEntryFragment pages on screen. Any move away from a page, whether
 * by swipe, arrow button or Back, checks that page for unsaved changes and can raise a
 * Yes/No/Cancel dialog. The skipPageChange and skipFragmentRefresh flags let the dialog handlers
 * move the pager without raising the prompt again or refreshing a page. Many layout click handlers
 * simply forward to whichever fragment is on screen.
 */
package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.CallSession;
import app.model.Client;
import app.model.Option2;
import app.model.Profile6;
import app.model.ServiceImage;
import app.model.Session;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LocationUpdater;
import app.sync.LogoutAlarmActivity;

import app.serviceentry.ServiceEntryFragment;

import app.ui2.ProfileViewBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.FusedLocationProviderClient;

/**
 * Connectivity changes arrive through onConnectionChanged, and the location callbacks do nothing.
 * The activity puts itself in GlobalData.currentActivity while resumed, and clears it each time it
 * finishes itself.
 */
public class ServiceEntryEditActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, LocationUpdater.UpdateListener {

    /**
     * One entry per pager page. Its size sets the page count, the counter text and the upper bound
     * for Next.
     */
    private List<Profile6> serviceEntries;
    private GlobalData globalData;
    private AppUtils appUtils;

    private Boolean allSession = false;
    /**
     * Stays null until readIntent assigns it from the intent, where the default is false. onCreate
     * and onSaveClick unbox it.
     */
    private Boolean editable = null;

    private TextView head_TextView;
    private ConstraintLayout layoutBottomBar;
    private ImageButton imageButtonConnection, deleteButton;
    private ImageView imageViewLeftArrow, imageViewRightArrow;

    private TextView countText, Save_Button;
    private Client client;
    private ViewPager2 viewPager;
    /**
     * Holds one fragment per entry, at the same index as serviceEntries. onCreate fills it with
     * prototypes that carry only arguments. createFragment then replaces each slot with the
     * instance the pager actually shows, so a lookup by the current item reaches the page on
     * screen.
     */
    public ArrayList<Fragment> fragments;
    private ServiceEntryPagerAdapter pagerAdapter;
    public List<ServiceImage> servicePhotos = new ArrayList<>();

    private ImageView home, user;

    /**
     * Index of the last page that onPageSelected handled. It is updated only after the prompts
     * run, so by the time a dialog button is tapped it already holds the page the pager moved to.
     */
    private int currentPosition;
    private int clientServiceGroupId;
    private int therapyId;
    private int siteId;
    private int gpsRequired;

    private Boolean isTablet = false, online = false, serviceOnly = false;
    private UpdateReceiver updateReceiver = null;

    private ArrayList<Session> serviceTypes;
    private ArrayList<DynamicServiceLabel> dynamicLabels;
    private ArrayList<Option2> serviceLocations;
    private CallSession clientServiceGroup;
    /**
     * Passed to showChangesDialog and on to saveEntry, to say which move caused the prompt.
     */
    private int ACTION_BACK = 0, ACTION_NEXT = 1, ACTION_PREV = 2;
    /**
     * Set just before a programmatic setCurrentItem so that the resulting onPageSelected skips the
     * unsaved-changes prompt. onPageSelected resets it after reading it, in every branch except
     * online mode without a network.
     */
    private boolean skipPageChange = false;
    /**
     * Set when the next page selection must not call refreshEntryView on the fragment. Reset to
     * false at the end of every onPageSelected.
     */
    private boolean skipFragmentRefresh = false;
    private View viewBottom;
    private ConstraintLayout constraintLayoutMain;

    // ================= LIFECYCLE =================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.service_entry_edit);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Intent data is read before the profile check, so the fields are filled even when
        // onCreate returns early.
        readIntent();
        try {
            globalData = (GlobalData) getApplicationContext();
            try {
                UserProfile userProfile = globalData.getUserProfile();
                // Without a profile, or when the profile's address value differs from AppUtils'
                // today string, the upload task runs and onCreate returns before any view or page
                // is bound. The view fields then stay null.
                if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            appUtils = new AppUtils();
            bindViews();
            head_TextView.setText(getString(R.string.onedayview_head_Text));
            // Save starts disabled. Only enableSaveIfDirty re-enables it, once the shown fragment
            // reports changes.
            disableSave();
            // Bind service record info
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.textViewDate),
                    findViewById(R.id.textViewClientName),
                    globalData.getServiceRecord()
            );
            client = globalData.getClient();
            if (!editable) {
                deleteButton.setVisibility(View.GONE);
            }
            // The adapter constructor replaces the fragments list, so the adapter must exist
            // before the loop adds one prototype per entry.
            pagerAdapter = new ServiceEntryPagerAdapter(this);
            // serviceTypes is read at the same index as serviceEntries, so it needs at least as
            // many items. Otherwise get(i) throws, and the outer catch leaves the pager without an
            // adapter.
            for (int i = 0; i < serviceEntries.size(); i++) {
                Fragment fragment = new ServiceEntryFragment();
                Bundle args = new Bundle();
                args.putInt("position", i);
                args.putInt("ClientServiceGroupID", clientServiceGroupId);
                args.putInt("TherapyID", therapyId);
                args.putInt("SiteID", siteId);
                args.putInt("GPSRequired", gpsRequired);
                args.putBoolean("AllSession", allSession);
                args.putBoolean("Editable", editable);
                args.putBoolean("Online", online);
                args.putBoolean("mIsServiceOnly", serviceOnly);
                args.putParcelable("ClientServiceGroup", clientServiceGroup);
                args.putParcelable("ServiceType", serviceTypes.get(i));
                args.putParcelable("serviceEntry", serviceEntries.get(i));
                args.putParcelableArrayList("DynamicLabelList", dynamicLabels);
                args.putParcelableArrayList("ServiceLocationList", serviceLocations);
                fragment.setArguments(args);
                pagerAdapter.addFragment(fragment);
            }
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side alive besides the shown one.
            viewPager.setOffscreenPageLimit(1);
            // The jump to the starting page happens before the callback is registered, so it
            // raises no unsaved-changes prompt.
            if (currentPosition != 0) {
                viewPager.setCurrentItem(currentPosition, false);
            }
            // Makes the first page selection delivered after registration skip refreshEntryView.
            skipFragmentRefresh = true;
            viewPager.registerOnPageChangeCallback(pageChangeListener);
            // The header reads currentPosition, which already equals the starting page.
            bindHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is made on each start. Its listener is set here and cleared again in
            // onPause.
            updateReceiver = new UpdateReceiver();
            // The icon shows the connection state at start. Later changes come through
            // onConnectionChanged.
            imageButtonConnection.setBackgroundResource(
                    new AppUtils().isNetworkAvailable(getApplicationContext())
                            ? R.drawable.ic_wifi_new
                            : R.drawable.ic_no_wifi_new
            );
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) updateReceiver.setListener(null);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            // Repeats the profile check from onCreate when the activity returns from being
            // stopped. If the stored value no longer matches today, the upload task runs.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void bindViews() {
        // Runs only once the profile check has passed; until then every view field is null.
        try {
            head_TextView = findViewById(R.id.head_TextView);
            layoutBottomBar = findViewById(R.id.layoutBottomBar);
            imageButtonConnection = findViewById(R.id.imageButtonConnection);
            Save_Button = findViewById(R.id.Save_Button);
            countText = findViewById(R.id.service_entry_countTxt);
            deleteButton = findViewById(R.id.serviceEditEntry_DeleteButton);
            viewPager = findViewById(R.id.viewPager);
            home = findViewById(R.id.imageViewHome);
            viewBottom = findViewById(R.id.viewBottom);
            constraintLayoutMain = findViewById(R.id.constraintLayoutMain);
            user = findViewById(R.id.user_ImageView);
            imageViewRightArrow = findViewById(R.id.imageViewRightArrow);
            imageViewLeftArrow = findViewById(R.id.imageViewLeftArrow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void readIntent() {
        try {
            // Each extra falls back to a default when absent: false for flags, 0 for ints and null
            // for lists.
            serviceEntries = getIntent().getParcelableArrayListExtra("ServiceEntries");
            allSession = getIntent().getBooleanExtra("AllSession", false);
            editable = getIntent().getBooleanExtra("Editable", false);
            therapyId = getIntent().getIntExtra("TherapyID", 0);
            siteId = getIntent().getIntExtra("SiteID", 0);
            online = getIntent().getBooleanExtra("Online", false);
            gpsRequired = getIntent().getIntExtra("GPSRequired", 0);
            serviceOnly = getIntent().getBooleanExtra("mIsServiceOnly", false);
            clientServiceGroup = getIntent().getParcelableExtra("ClientServiceGroup");
            dynamicLabels = getIntent().getParcelableArrayListExtra("DynamicLabelList");
            serviceTypes = getIntent().getParcelableArrayListExtra("ServiceType");
            // Starting page index. The value 0 leaves the pager on the first entry.
            currentPosition = getIntent().getIntExtra("position", 0);
            serviceLocations = getIntent().getParcelableArrayListExtra("ServiceLocationList");
            clientServiceGroupId = getIntent().getIntExtra("ClientServiceGroupID", 0);
            // The one-day view passes on its own intent's id, which SessionActivity does not set: the session it hands on has it.
            if (clientServiceGroupId == 0 && clientServiceGroup != null) clientServiceGroupId = clientServiceGroup.sessionId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createFragment builds a new instance from the arguments prepared in onCreate and stores it
     * in the activity's fragments list. getItemCount uses serviceEntries, so both lists must
     * keep the same length.
     */
    private class ServiceEntryPagerAdapter extends FragmentStateAdapter {
        /**
         * Passing the activity to super ties the page fragments to its fragment manager. Resetting
         * fragments here drops any prototypes left from an earlier adapter.
         */
        public ServiceEntryPagerAdapter(FragmentActivity activity) {
            super(activity);
            fragments = new ArrayList<>();
        }
        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
        @Override
        public int getItemCount() {
            return serviceEntries.size();
        }
        @Override
        @NonNull
        public Fragment createFragment(int position) {
            // FragmentStateAdapter expects a new fragment on each call. Copying the bundle leaves
            // the prototype's arguments untouched. For example, when page 2 is built, fragments[2]
            // becomes the new instance, so later calls such as enableSaveIfDirty reach the
            // fragment on screen.
            Fragment fragment = new ServiceEntryFragment();
            fragment.setArguments(new Bundle(fragments.get(position).getArguments()));
            fragments.set(position, fragment);
            return fragment;
        }
    }

    private void bindHeader() {
        // The counter is one-based: currentPosition 2 of five entries shows 3 / 5.
        countText.setText((currentPosition + 1) + " / " + serviceEntries.size());
        // The client name comes from GlobalData. The date text comes from the current entry's
        // keyword field, through formatServiceDate.
        Profile6 dto = serviceEntries.get(currentPosition);
        ImageView userImage = findViewById(R.id.imageViewUser);
        TextView txtName = findViewById(R.id.textViewIndividualName);
        TextView txtMeta = findViewById(R.id.textViewJobTitle);
        new ProfileViewBinder().bindProfile(
                userImage,
                txtName,
                txtMeta,
                client.clientName.toUpperCase(Locale.US),
                getString(R.string.service_Delivery_Date, (formatServiceDate(dto.keyword))),
                ""
        );
    }
    /**
     * Required by LocationUpdater.UpdateListener. This screen takes no action on location updates
     * or on client readiness.
     */
    @Override
    public void onLocation(Location location) {
    }
    @Override
    public void onClientReady(FusedLocationProviderClient client) {
    }

    /**
     * Greys out and disables Save, and shows the normal home icon. enableSaveIfDirty swaps the
     * home icon for its disabled form whenever it enables Save.
     */
    public void disableSave() {
        try {
            Save_Button.setTextColor(Color.parseColor("#AAA8A8"));
            Save_Button.setEnabled(false);
            home.setBackgroundResource(R.drawable.ic_home_new);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void enableSaveIfDirty() {
        try {
            // Uses isDirty, not hasUnsavedChanges, on the page the pager currently shows.
            ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
            if (currentFragment.isDirty()) {
                Save_Button.setEnabled(true);
                Save_Button.setTextColor(Color.parseColor("#007AFF"));
                home.setBackgroundResource(R.drawable.ic_home_disabled_new);
            } else {
                disableSave();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void setBottomBarVisible(boolean isVisible) {
        // Hides or shows constraintLayoutMain. INVISIBLE keeps its space in the layout, so the
        // surrounding views do not shift.
        constraintLayoutMain.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
    public String formatServiceDate(String rawJsonDate) {
        // Parses the raw string with the Date(String) constructor and prints it as abbreviated
        // month, two-digit day and four-digit year in US English. A string that constructor cannot
        // parse throws IllegalArgumentException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        return sdf.format(new Date(rawJsonDate));
    }

    public int getHpServiceId() {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        return currentFragment.getHpServiceId();
    }
    public int currentPage() {
        // Returns 0 before the views are bound, the same value as for the first page.
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        } else {
            return 0;
        }
    }
    /**
     * isLocationPopup is true when a swipe caused the prompt, after the pager has already moved.
     * It is false for the buttons and Back, where the pager has not moved.
     */
    private void showChangesDialog(int callType, boolean isLocationPopup) {
        try {
            // The dialog cannot be cancelled, so the user must pick one of the three choices.
            // callType and isLocationPopup pass unchanged to whichever handler is chosen.
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
            dialog.setCancelable(false);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout linearLayoutCancel = dialog.findViewById(R.id.linearLayoutCancel);
            TextView txtTitleMessage = dialog.findViewById(R.id.textViewTitle);
            TextView txtMessage = dialog.findViewById(R.id.textViewMessage);
            TextView txtTitleCancel = dialog.findViewById(R.id.textViewCancel);
            TextView txtTitleYes = dialog.findViewById(R.id.textViewYes);
            TextView txtTitleNo = dialog.findViewById(R.id.textViewNo);
            txtTitleMessage.setText(getString(R.string.alert_title));
            txtMessage.setText("Would you like to save your changes ?");
            txtTitleYes.setText("Yes");
            txtTitleCancel.setText("Cancel");
            txtTitleNo.setText("No");
            linearLayoutNo.setOnClickListener(v -> onDiscardClicked(dialog, isLocationPopup, callType, v));
            linearLayoutCancel.setOnClickListener(v -> onCancelClicked(dialog, isLocationPopup, callType, v));
            linearLayoutYes.setOnClickListener(v -> onSaveClicked(dialog, isLocationPopup, callType, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onSaveClicked(Dialog dialog, boolean isLocationPopup, int callType, View v) {
        // Neither the page change below nor the save should refresh the shown fragment.
        skipFragmentRefresh = true;
        dialog.dismiss();
        // After a swipe the pager already shows the new page and currentPosition has been updated,
        // so stepping one page against the swipe returns to the page with the edits. Example: a
        // swipe from 2 to 3 leaves currentPosition at 3. Yes then calls setCurrentItem(2) with
        // skipPageChange set, so no second prompt appears.
        if (isLocationPopup) {
            skipPageChange = true;
            if (callType == ACTION_NEXT) {
                viewPager.setCurrentItem(currentPosition - 1, false);
            } else if (callType == ACTION_PREV) {
                viewPager.setCurrentItem(currentPosition + 1, false);
            }
        }
        // Runs once the pager is back on the edited page, so the Save state reflects that page.
        enableSaveIfDirty();
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        // For button and Back prompts the pager never moved, so this saves the shown page with the
        // requested action.
        currentFragment.saveEntry(callType);
    }
    private void onDiscardClicked(Dialog dialog, boolean isLocationPopup, int callType, View v) {
        dialog.dismiss();
        home.setBackgroundResource(R.drawable.ic_home_new);
        // Edits are dropped, so the page reached next is refreshed as usual.
        skipFragmentRefresh = false;
        // For a swipe nothing more is needed, because the pager already shows the new page. For
        // buttons, the pending move happens now, with skipPageChange set so the page being left is
        // not prompted again. ACTION_BACK closes the screen the same way onBackPressed does.
        if (!isLocationPopup) {
            skipPageChange = true;
            if (callType == ACTION_PREV) {
                // currentPosition is unchanged here, because no page selection has happened yet:
                // from page 3, Prev goes to 2.
                viewPager.setCurrentItem(currentPosition - 1);
            } else if (callType == ACTION_NEXT) {
                viewPager.setCurrentItem(currentPosition + 1);
            } else {
                if (pageChangeListener != null && viewPager != null) {
                    viewPager.unregisterOnPageChangeCallback(pageChangeListener);
                }
                ((GlobalData) this.getApplicationContext()).currentActivity = null;
                finish();
            }
        }
        // Restores the view that promptNext or promptPrevious hid before opening the dialog.
        setBottomBarVisible(true);
    }
    private void onCancelClicked(Dialog dialog, boolean isLocationPopup, int callType, View v) {
        dialog.dismiss();
        // Cancel keeps the edits. A swipe is undone the same way as for Yes, but nothing is saved.
        // A button or Back prompt leaves everything in place.
        skipFragmentRefresh = true;
        if (isLocationPopup) {
            skipPageChange = true;
            if (callType == ACTION_NEXT) {
                viewPager.setCurrentItem(currentPosition - 1, false);
            } else if (callType == ACTION_PREV) {
                viewPager.setCurrentItem(currentPosition + 1, false);
            }
        }
        // Re-checks Save for the page now shown, which still holds the kept edits.
        enableSaveIfDirty();
        setBottomBarVisible(true);
    }
    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
        @Override
        public void onPageSelected(int newPosition) {
            super.onPageSelected(newPosition);
            // Assumes no prompt. promptNext or promptPrevious clear this when they raise a dialog,
            // and the value is then passed to refreshEntryView.
            pageSelected = true;

            if (!new AppUtils().isNetworkAvailable(ServiceEntryEditActivity.this)) {

                // Online mode needs the network, so only an alert is shown. No prompt runs, and
                // skipPageChange is not reset in this branch.
                if (online) {

                    new AppUtils().showAlertWithAction(
                            ServiceEntryEditActivity.this,
                            getString(R.string.alert_title),
                            getString(R.string.no_internetErrorText),
                            "Ok"
                    );

                } else {

                    if (!skipPageChange) {
                        // Direction is judged from the last handled page. A move from 3 to 2
                        // prompts about page 3 as a backward move, and an equal index also counts
                        // as backward.
                        if (currentPosition >= newPosition) {
                            promptPrevious(currentPosition);
                        } else {
                            promptNext(currentPosition);
                        }
                    }
                    skipPageChange = false;
                }
            } else {

                if (!skipPageChange) {
                    if (currentPosition >= newPosition) {
                        promptPrevious(currentPosition);
                    } else {
                        promptNext(currentPosition);
                    }
                }
                skipPageChange = false;
            }
            // Updated only after the prompts, because they read the page being left.
            currentPosition = newPosition;
            bindHeader();
            // Skipped for the first selection after onCreate and for moves made by the Yes and
            // Cancel handlers.
            if (!skipFragmentRefresh) {
                ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
                currentFragment.refreshEntryView(pageSelected);
            }
            skipFragmentRefresh = false;
            updateNavArrows(currentPosition);
        }
    };
    /**
     * Read by onPageSelected when it calls refreshEntryView. It is declared after the callback,
     * but it is read only when the callback runs.
     */
    boolean pageSelected = false;

    /**
     * Called with the index of the page being left. The guard skips the last entry: with five
     * entries, position 4 never prompts.
     */
    public void promptNext(int position) {
        try {
            if (viewPager != null && !fragments.isEmpty() &&
                    position < serviceEntries.size() - 1) {
                ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(position);
                // Only hasUnsavedChanges decides whether to prompt. Clearing pageSelected passes
                // false to the refreshEntryView call that follows in onPageSelected.
                if (currentFragment.hasUnsavedChanges()) {
                    pageSelected = false;
                    setBottomBarVisible(false);
                    // ViewPager2 already moved visually
                    showChangesDialog(ACTION_NEXT, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Mirror of promptNext for a backward move. Position 0 is skipped.
     */
    public void promptPrevious(int position) {
        try {
            if (viewPager != null && !fragments.isEmpty() && position > 0) {

                ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(position);

                if (currentFragment.hasUnsavedChanges()) {
                    pageSelected = false;
                    setBottomBarVisible(false);

                    // ViewPager2 already moved visually
                    showChangesDialog(ACTION_PREV, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hands a signature id to the fragment on screen.
     */
    public void applySignature(int signatureId) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.setSignatureImageId(signatureId);
    }
    /**
     * Gives the bottom bar its gradient background and hides viewBottom.
     */
    public void resetBottomBar() {
        layoutBottomBar.setBackgroundResource(R.drawable.list_top_gradient);
        viewBottom.setVisibility(View.INVISIBLE);
    }

    public void setDeleteVisible(boolean visible, int position) {
        // Requests for any page other than the last selected one are ignored, so only the shown
        // entry controls the button. Calls made before the pages exist are ignored too.
        if (position != currentPosition) return;
        if (viewPager == null || fragments.isEmpty()) return;
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public void updateNavArrows(int position) {
        if (viewPager == null || fragments.isEmpty()) return;
        // The arrows are tinted, not disabled. At position 0 the left arrow is greyed out, and
        // with five pages position 4 greys out the right one. The click handlers enforce the
        // bounds themselves.
        imageViewLeftArrow.setColorFilter(position == 0
                ? ContextCompat.getColor(this, R.color.color_floating_disabled)
                : ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        imageViewRightArrow.setColorFilter(position == fragments.size() - 1
                ? ContextCompat.getColor(this, R.color.color_floating_disabled)
                : ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
    }
    @Override
    public void onBackPressed() {
        // Only the shown page's unsaved changes matter. Without them, or with no pages, the
        // callback is removed, GlobalData's current activity is cleared and the screen closes.
        if (viewPager != null && !fragments.isEmpty()) {
            ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
            if (currentFragment.hasUnsavedChanges()) {
                // Button mode: the pager has not moved, so the dialog handlers carry out or cancel
                // the exit.
                showChangesDialog(ACTION_BACK, false);
            } else {
                if (pageChangeListener != null && viewPager != null) {
                    viewPager.unregisterOnPageChangeCallback(pageChangeListener);
                }
                ((GlobalData) this.getApplicationContext()).currentActivity = null;
                finish();
            }
        } else {
            if (pageChangeListener != null && viewPager != null) {
                viewPager.unregisterOnPageChangeCallback(pageChangeListener);
            }
            ((GlobalData) this.getApplicationContext()).currentActivity = null;
            finish();
        }
    }

    // ================= BUTTON HANDLERS =================

    public void onPrev_Click(View view) {
        try {
            // If the page being left has unsaved changes, the dialog makes the move. Otherwise the
            // pager moves directly, and the prompt in onPageSelected finds nothing unsaved.
            if (viewPager != null && !fragments.isEmpty() && currentPosition > 0) {

                ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());

                if (currentFragment.hasUnsavedChanges()) {
                    showChangesDialog(ACTION_PREV, false);
                } else {
                    viewPager.setCurrentItem(currentPosition - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onNext_Click(View view) {
        try {
            // Same flow as onPrev_Click; the bound stops at the last entry.
            if (viewPager != null && !fragments.isEmpty() &&
                    currentPosition < serviceEntries.size() - 1) {

                ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());

                if (currentFragment.hasUnsavedChanges()) {
                    showChangesDialog(ACTION_NEXT, false);
                } else {
                    viewPager.setCurrentItem(currentPosition + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onHomeClick(View view) {
        try {
            ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
            // A tap is ignored while there are unsaved changes. Otherwise the flags bring an
            // existing home screen to the front and clear the activities above it.
            if (!currentFragment.hasUnsavedChanges()) {
                startActivity(new Intent(this.getApplicationContext(), HomescreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onSaveClick(View view) {
        try {
            if (viewPager != null && !fragments.isEmpty()) {
                // Save is unclickable while the handler runs, and each normal exit path makes it
                // clickable again.
                Save_Button.setClickable(false);
                if (editable) {
                    // A repeated tap that AppUtils' double-click check flags is dropped.
                    if (appUtils.isDoubleClick()) {
                        Save_Button.setClickable(true);
                        return;
                    }
                    ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
                    if (currentFragment.hasUnsavedChanges()) {
                        // Saves with ACTION_BACK, the same action code the dialog uses for the
                        // Back button.
                        currentFragment.saveEntry(ACTION_BACK);
                    }
                } else {
                    // Entries that are not editable get an explanatory dialog instead of a save.
                    new AppUtils().showOkDialog(
                            this,
                            getString(R.string.alert_title),
                            getString(R.string.service_entry_staff_EditMessage),
                            "Ok"
                    );
                }
                Save_Button.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDeleteClick(View view) {
        try {
            // The shown fragment carries out the deletion.
            ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
            currentFragment.deleteService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout click handlers from here on forward to the fragment on screen. They rely on
     * createFragment having put that instance into fragments. Several have no try/catch, so an
     * exception there propagates.
     */
    public void onMethod_click(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onMethod_click(view);
    }
    public void onListItem_Click1(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onListItem_Click1(view);
    }
    /**
     * Routes the on-screen back button through the same unsaved-changes check as the system Back
     * key.
     */
    public void onBackClick(View view) {
        this.onBackPressed();
    }
    public void onAddAllowableService_Click(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onAddAllowableService_Click(view);
    }
    public void onComments_Click(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onComments_Click(view);
    }
    public void onDeleteStaffSupportEntry_Click(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onDeleteStaffSupportEntry_Click(view);
    }
    public void onSelectConsumerResponse_Click(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onSelectConsumerResponse_Click(view);
    }
    public void onServiceEntry_Click(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onServiceEntry_Click(view);
    }
    public void onStaffSupportNumber_Click(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onStaffSupportNumber_Click(view);
    }
    public void onVOText_click(View view) {
        ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
        currentFragment.onVOText_click(view);
    }
    public void onLocation_Click(View view) {
        try {
            ServiceEntryFragment currentFragment = (ServiceEntryFragment) fragments.get(viewPager.getCurrentItem());
            currentFragment.onLocation_Click(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * AppUtils handles both the confirmation and the logout.
     */
    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setHomeEnabled(boolean enabled) {
        // Has no effect before the pages exist.
        if (viewPager != null && !fragments.isEmpty()) {
            home.setBackgroundResource(
                    enabled ? R.drawable.ic_home_new : R.drawable.ic_home_disabled_new
            );
        }
    }
    @Override
    public void onConnectionChanged(Boolean connected) {
        // The null check covers callbacks that arrive when onCreate returned before binding the
        // views.
        if (imageButtonConnection != null) {
            imageButtonConnection.setBackgroundResource(
                    connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new
            );
        }
    }
}
