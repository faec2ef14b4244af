package com.talbeno.android.digitalagency;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talbeno.android.Model.BannerDetails;
import com.talbeno.android.Model.SurveyMonkeyDetails;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.RoundedImageViewOrangeBg;
import model.BillingInfo;
import app.model.Attachment2;

import app.sync.HtmlUtils;
import sync.AppUtils;
import app.sync.PdfLinkTextHelper;
import app.sync.LogoutAlarmActivity;
import app.sync.MedicalReferenceSyncTask;

import java.util.ArrayList;
import java.util.List;

import callback.ActivityCallback2;

public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback2, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener
        , UpdateReceiver.ConnectivityListener {
    private Dialog agreementDialog, dialog;
    private ArrayList<Attachment2> moduleList;
    private DrawerLayout drawerLayout;
    private RoundedImageViewOrangeBg profileImage;
    private GridView gridView = null;
    private BillingInfo currentUser = null;
    private Boolean favoriteFlag;
    ProgressDialog progressDialog;
    private UpdateReceiver updateReceiver;
    boolean currentPassVisible, newPassVisible, confirmPassVisible;

    private void showBanner(BannerDetails bannerDeta) {
        try {
            ViewGroup vgBanner = findViewById(R.id.include_banner);
            ImageView imgCancel = findViewById(R.id.imgCancel);
            TextView txtBannerMsg = findViewById(R.id.txtBanner);
            TextView txtLabelViewmore = findViewById(R.id.label_viewmore);
            ViewGroup vgBannerMsg = findViewById(R.id.vgBanner);
            TextView txtBannerTitle = findViewById(R.id.txtBanner_title);

            if (bannerDeta != null) {
                // Entities are decoded with &amp; last, so an escaped entity decodes only once:
                // "&amp;lt;" becomes "&lt;", not "<". Moving the &amp; step earlier would turn it
                // into "<" and could inject markup.
                String renderHtml = bannerDeta.getBannerText().replace("&gt;", ">")
                        .replace("&lt;", "<")
                        .replace("&apos;", "'")
                        .replace("&quot;", "\"")
                        .replace("&amp;", "&");
                if (renderHtml != null) {
                    if (HtmlUtils.containsHtml(renderHtml)) {
                        PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                        pdfLinkTextHelper.setHtmlWithPdfLinks(txtBannerMsg, renderHtml);
                    } else {
                        txtBannerMsg.setText(renderHtml);
                    }
                }
                if (bannerDeta.getBannerTitle() != null) {
                    String renderTitle = bannerDeta.getBannerTitle().replace("&gt;", ">")
                            .replace("&lt;", "<")
                            .replace("&apos;", "'")
                            .replace("&quot;", "\"")
                            .replace("&amp;", "&");
                    if (renderTitle != null) {
                        if (HtmlUtils.containsHtml(renderTitle)) {
                            PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                            pdfLinkTextHelper.setHtmlWithPdfLinks(txtBannerTitle, renderTitle);
                        } else {
                            txtBannerTitle.setText(renderTitle);
                        }
                    }
                    txtBannerTitle.setText(bannerDeta.getBannerTitle());
                }
                // This is the default action until the layout pass below picks the final one. If
                // that pass never sees a laid-out text, the tap opens the banner dialog.
                vgBannerMsg.setTag("GO_TO_BANNER");
                // Once the text is laid out, choose the banner action depending on whether the text was truncated
                txtBannerMsg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Layout layout = txtBannerMsg.getLayout();
                        if (layout != null && layout.getLineCount() > 0) {
                            // The banner counts as truncated whenever the laid-out text differs
                            // from the stored banner text, ignoring case. So text changed by HTML
                            // rendering also takes the "More" path, not only text cut by line
                            // limits.
                            boolean isTextTruncated = !txtBannerMsg.getLayout().getText().toString().equalsIgnoreCase(bannerDeta.getBannerText());
                            // Agreement banners always keep the label. Short text links straight
                            // to the agreement, and long text opens the full banner first.
                            if (bannerDeta.getBannerType() != null && bannerDeta.getBannerType().equalsIgnoreCase("AGREEMENT")) {
                                if (!isTextTruncated) {
                                    txtLabelViewmore.setText("View Agreement");
                                    vgBannerMsg.setTag("GO_TO_AGREEMENT");
                                } else {
                                    txtLabelViewmore.setText("More");
                                    vgBannerMsg.setTag("GO_TO_BANNER");
                                }
                            } else {
                                // For other banners, short text needs no dialog at all, so the
                                // label is hidden and taps do nothing.
                                if (!isTextTruncated) {
                                    txtLabelViewmore.setVisibility(View.GONE);
                                    vgBannerMsg.setTag("NO_DIALOGS");
                                } else {
                                    txtLabelViewmore.setText("More");
                                    vgBannerMsg.setTag("GO_TO_BANNER");
                                }
                            }
                        }
                        // The listener is removed after the first callback, even if the layout was
                        // null. The action is therefore chosen at most once per showBanner call.
                        txtBannerMsg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
            // Click handlers and visibility are set even when bannerDeta is null. In that case
            // onBannerAction receives null.
            imgCancel.setOnClickListener(v -> hideBanner(vgBanner, v));
            vgBannerMsg.setOnClickListener(v -> onBannerAction(bannerDeta, v));
            vgBanner.setVisibility(View.VISIBLE); // Show vgBanner
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showChangePasswordDialog() {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.emarschange_password_screen);
            String patientName = ((GlobalData) getApplicationContext()).getCurrentUser().userName;
            EditText emar_currentPassEditText = dialog.findViewById(R.id.emar_currentPassEditText);
            EditText emar_currentNewPassEditText = dialog.findViewById(R.id.emar_currentNewPassEditText);
            EditText emar_currentConfirmPassEditText = dialog.findViewById(R.id.emar_currentConfirmPassEditText);
            ImageView current_passwordVisible = dialog.findViewById(R.id.current_passwordVisible);
            ImageView new_passwordVisible = dialog.findViewById(R.id.new_passwordVisible);
            ImageView confirm_passwordVisible = dialog.findViewById(R.id.confirm_passwordVisible);
            // The visibility flags are shared fields, so they are reset here. Each new dialog then
            // starts with all three passwords hidden, matching the fresh EditTexts.
            currentPassVisible = newPassVisible = confirmPassVisible = false;
            // All three password fields get the same HTML input restriction before any listener is
            // attached.
            restrictHtmlInput(emar_currentPassEditText);
            restrictHtmlInput(emar_currentNewPassEditText);
            restrictHtmlInput(emar_currentConfirmPassEditText);
            TextView txtNo = dialog.findViewById(R.id.textViewNo);
            TextView txtYes = dialog.findViewById(R.id.textViewYes);
            String patientId = ((GlobalData) getApplicationContext()).getCurrentUser().userId;
            current_passwordVisible.setOnClickListener(v -> toggleCurrentPassword(emar_currentPassEditText, current_passwordVisible, v));
            new_passwordVisible.setOnClickListener(v -> toggleNewPassword(emar_currentNewPassEditText, new_passwordVisible, v));
            confirm_passwordVisible.setOnClickListener(v -> toggleConfirmPassword(emar_currentConfirmPassEditText, confirm_passwordVisible, v));
            txtNo.setOnClickListener(v -> dismissSilently(dialog, v));
            txtYes.setOnClickListener(v -> changePassword(emar_currentPassEditText, emar_currentNewPassEditText, emar_currentConfirmPassEditText, patientName, patientId, dialog, v));
            dialog.show();
        } catch (Exception e) {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");

        }
    }


    /**
     * mainDialog is passed through so that Cancel can close the banner dialog that opened this
     * agreement as well.
     */
    private void showEulaDialog(BannerDetails bannerDetails, Dialog mainDialog) {
        try {
            agreementDialog = AppUtils.createCustomDialog(this, R.layout.dialog_enduser_license);
            // The dialog is not cancelable, so it can only be left through Agree, Cancel or the
            // close icon.
            agreementDialog.setCancelable(false);

            Button buttonAgree = agreementDialog.findViewById(R.id.button_dialog_agree);
            Button buttonDisagree = agreementDialog.findViewById(R.id.button_dialog_disagree);
            ImageView imageViewClose = agreementDialog.findViewById(R.id.imageViewClose);
            TextView textAgreement = agreementDialog.findViewById(R.id.textView_dialog_agreement);
            CheckBox checkBoxAgree = agreementDialog.findViewById(R.id.checkBox_dialog_agree);
            NestedScrollView agreement_scrollabel = agreementDialog.findViewById(R.id.scroll_dialog_agreement);
            buttonDisagree.setText(getString(R.string.cancelText));
            agreementDialog.setTitle(getString(R.string.enduser_agreement_label));
            String renderHtml = bannerDetails.getBannerAgreementText().replace("&gt;", ">")
                    .replace("&lt;", "<")
                    .replace("&apos;", "'")
                    .replace("&quot;", "\"")
                    .replace("&amp;", "&");
            if (renderHtml != null) {
                if (HtmlUtils.containsHtml(renderHtml)) {
                    PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                    pdfLinkTextHelper.setHtmlWithPdfLinks(textAgreement, renderHtml);
                } else {
                    textAgreement.setText(renderHtml);
                }
            }
            textAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            textAgreement.setLinkTextColor(Color.BLUE);
            // Agree stays gated behind the checkbox. The checkbox starts disabled and is enabled
            // by one of the two listeners below: when the text fits without scrolling, or once the
            // user has scrolled.
            checkBoxAgree.setEnabled(false);
            buttonAgree.setOnClickListener(v -> onAgreeClick(checkBoxAgree, bannerDetails, v));
            buttonDisagree.setOnClickListener(v -> onDismissClick(mainDialog, v));
            imageViewClose.setOnClickListener(v -> onCancelClick(v));

            // Both listeners stay registered for the dialog's lifetime. They are never removed
            // here, so they keep firing on every layout and scroll change.
            agreement_scrollabel.getViewTreeObserver().addOnGlobalLayoutListener(() -> enableCheckboxIfTextFits(textAgreement, agreement_scrollabel, checkBoxAgree));
            agreement_scrollabel.getViewTreeObserver().addOnScrollChangedListener(() -> enableCheckboxIfScrolled(agreement_scrollabel, checkBoxAgree));
            agreementDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoFavoriteSuccessAlert() {
        new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                getString(R.string.home_no_module_favorite_success), "Ok");
    }

    /**
     * Runs its routing only on the first home launch of the app process, because the flag lives in
     * GlobalData. Later returns to this screen skip it.
     */
    private void handleMsExecuted() {
        GlobalData globalData = ((GlobalData)getApplicationContext());
        if (!globalData.firstHomeLaunch) return;
        favoriteFlag = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getBoolean yields false when the key is absent, so a missing extra falls through to
            // the default module.
            Boolean isMsExecuted = getIntent().getExtras().getBoolean("IsMSExecuted");
            if (isMsExecuted != null && isMsExecuted) {
                // The staff dashboard needs a network connection. When offline, the user gets an
                // alert and no module is auto-selected.
                if ((new AppUtils().isNetworkAvailable(getApplicationContext())))
                    startActivity(new Intent(getApplicationContext(), StaffDashBoardListActivity.class).putExtra("callFromHome", true));
                else
                    new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                            getString(R.string.no_internetErrorText), "Ok");
            } else {
                selectDefaultModule();
            }
        } else {
            selectDefaultModule();
        }
        // The flag is cleared on every path, including the offline one. The routing is therefore
        // never retried, even after a failure.
        globalData.firstHomeLaunch = false;
    }

    private void showSurveyBanner(SurveyMonkeyDetails surveyMonkeyDetails) {
        try {
            ViewGroup vgBanner = findViewById(R.id.include_banner);
            ImageView imgCancel = findViewById(R.id.imgCancel);
            TextView txtBannerMsg = findViewById(R.id.txtBanner);
            TextView txtLabelViewmore = findViewById(R.id.label_viewmore);
            ViewGroup vgBannerMsg = findViewById(R.id.vgBanner);
            TextView txtBannerTitle = findViewById(R.id.txtBanner_title);

            txtBannerMsg.setText(surveyMonkeyDetails.getSurveyTitle());
            txtBannerTitle.setText("Survey");
            txtLabelViewmore.setText("Go to Survey");
            imgCancel.setOnClickListener(v -> submitHideSurvey(vgBanner, v));
            vgBannerMsg.setOnClickListener(v -> loadSurveyMonkey(surveyMonkeyDetails, v));
            vgBanner.setVisibility(View.VISIBLE); // Show vgBanner
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every entry, including the last, gets a trailing newline. For example, ["A","B"] gives
     * "A\nB\n", and an empty list gives "".
     */
    private String joinLines(List<String> playcodes) {
        StringBuilder playCodeList = new StringBuilder();
        for (int i = 0; i < playcodes.size(); i++) {
            playCodeList.append(playcodes.get(i) + "\n");
        }
        return playCodeList.toString();
    }

    /**
     * favorite true asks to set the module as the favorite, and false asks to reset it. code is
     * passed through unchanged to dismissAndFetch.
     */
    public void showFavoriteDialog(final String internalName, final Boolean favorite, final int code) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            // The dialog is not cancelable, so only Yes or No closes it.
            dialog.setCancelable(false);
            LinearLayout llNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout llYes = dialog.findViewById(R.id.linearLayouYes);
            TextView txtViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView txtViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView txtYes = dialog.findViewById(R.id.textViewYes);
            TextView txtNo = dialog.findViewById(R.id.textViewNo);

            txtViewTitle.setText(getString(R.string.alert_title));
            String Message;
            if (favorite)
                Message = "Would you like to set this module as your favorite?";
            else
                Message = "Would you like to reset this module from your favorite?";
            txtViewMessage.setText(Message);
            txtYes.setText("Yes");
            txtNo.setText("No");
            llYes.setOnClickListener(v -> dismissAndFetch(dialog, internalName, favorite, code, v));
            llNo.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror), "Ok");
            e.printStackTrace();
        }
    }

    @Override
    public void onCategoryChanged(String category) {
        ((GlobalData) HomescreenActivity.this.getApplicationContext()).getCurrentUser().profilePhoto = category;
    }

    @Override
    public void onImageError(String error) {

    }

    @Override
    public void onImageReady(String imageData) {
        // The view is looked up on every callback, which refreshes the profileImage field used by
        // onActivityResult.
        profileImage = findViewById(R.id.profilepicroundedimage);
        try {
            // A null or empty payload, or one that does not decode to a bitmap, falls back to the
            // default user image.
            if (imageData != null && !imageData.isEmpty()) {
                Bitmap bitmap = new AppUtils().decodeBase64Thumbnail(imageData);
                if (bitmap != null)
                    profileImage.setImageBitmap(bitmap);
                else
                    profileImage.setImageResource(R.drawable.defaultuser);
            } else {
                profileImage.setImageResource(R.drawable.defaultuser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the first module whose pages value is 1 by simulating a grid tap. Its mimeType is
     * stored as the grid tag before the click.
     */
    public void selectDefaultModule() {
        int position;
        if (moduleList != null) {
            for (position = 0; position < moduleList.size(); position++) {
                if (this.moduleList.get(position).pages == 1) {

                    this.gridView.setTag(this.moduleList.get(position).mimeType);
                    break;
                }

            }
            // The tag is the only signal that a match was found. The click uses a fresh adapter
            // view built for that position rather than the one on screen.
            if (gridView.getTag() != null)
                this.gridView.performItemClick(this.gridView.getAdapter().getView(position, null, null), position, this.gridView.getAdapter().getItemId(position));
        }
    }

    public void runSyncTask() {
        MedicalReferenceSyncTask task = new MedicalReferenceSyncTask(getApplicationContext());
        task.execute();
    }

    /**
     * The dialog is built on the given Activity, not on this one, so callers can show it over
     * another screen.
     */
    public void showAlertDialog(Activity mContext, String message) {
        final Dialog dialog = AppUtils.createCustomDialog(mContext, R.layout.dialog_custom_alert);
        TextView txtViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView txtViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView txtYes = dialog.findViewById(R.id.textViewYes);
        txtViewTitle.setText(mContext.getString(R.string.alert_title));
        txtViewMessage.setText(message);
        txtYes.setText("Ok");
        txtYes.setOnClickListener(v -> closeDialog(dialog, v));
        dialog.show();
    }

    public void showBannerDialog(BannerDetails bannerDetails) {
        try {
            dialog = AppUtils.createCustomDialog(this, R.layout.dialog_banner);
            dialog.setCancelable(false);
            TextView txtLabel = dialog.findViewById(R.id.label_banner);
            TextView txtBannerMsg = dialog.findViewById(R.id.txt_message);
            TextView txtCancel = dialog.findViewById(R.id.btnCancel);
            Button btnAgree = dialog.findViewById(R.id.btnAgreement);
            if (bannerDetails.getBannerTitle() != null) {
                String renderHtml = bannerDetails.getBannerTitle()
                        .replace("&gt;", ">")
                        .replace("&lt;", "<")
                        .replace("&apos;", "'")
                        .replace("&quot;", "\"")
                        .replace("&amp;", "&");
                if (HtmlUtils.containsHtml(renderHtml)) {
                    PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                    pdfLinkTextHelper.setHtmlWithPdfLinks(txtLabel, renderHtml);
                } else {
                    txtLabel.setText(renderHtml);
                }
                txtLabel.setText(bannerDetails.getBannerTitle());
            }
            String renderHtml = bannerDetails.getBannerText()
                    .replace("&gt;", ">")
                    .replace("&lt;", "<")
                    .replace("&apos;", "'")
                    .replace("&quot;", "\"")
                    .replace("&amp;", "&");
            if (renderHtml != null) {
                if (HtmlUtils.containsHtml(renderHtml)) {
                    PdfLinkTextHelper pdfLinkTextHelper = new PdfLinkTextHelper(this);
                    pdfLinkTextHelper.setHtmlWithPdfLinks(txtBannerMsg, renderHtml);
                } else {
                    txtBannerMsg.setText(renderHtml);
                }
            }
            txtCancel.setOnClickListener(v -> dismissInfoDialog(v));
            btnAgree.setOnClickListener(v -> openAgreement(bannerDetails, v));
            // The agreement button appears only for banners of type AGREEMENT, ignoring case.
            // Cancel is always available because the dialog is not cancelable.
            if (bannerDetails.getBannerType() != null && bannerDetails.getBannerType().equalsIgnoreCase("AGREEMENT")) {
                btnAgree.setVisibility(View.VISIBLE);
            } else {
                btnAgree.setVisibility(View.GONE);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            final GlobalData globalData = (GlobalData) getApplicationContext();
            final BillingInfo currentUser = globalData.getCurrentUser();

            // Request codes 1 and 3 are handled the same way: the returned punch status replaces
            // the user's status in GlobalData and on screen.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                final String punchStatus = data.getStringExtra("PunchStatus");
                // An empty status leaves the stored value untouched and ends the method, so no
                // other branch runs.
                if (punchStatus.equalsIgnoreCase("")) return;
                currentUser.punchStatus = punchStatus;
                globalData.setCurrentUser(currentUser);
                TextView lastpunchTimeTextView = findViewById(R.id.home_userLastPunchTymTextView);
                lastpunchTimeTextView.setText(currentUser.punchStatus);
            } else if (resultCode == 22) {
                if (this.currentUser.profilePhoto != null) {
                    Bitmap bit = new AppUtils().decodeBase64Thumbnail(this.currentUser.profilePhoto);
                    if (bit != null) {
                        profileImage.setImageBitmap(bit);
                    }
                }
            } else if (requestCode == 3 && resultCode == RESULT_OK) {
                final String punchStatus = data.getStringExtra("PunchStatus");
                if (punchStatus.equalsIgnoreCase("")) return;
                currentUser.punchStatus = punchStatus;
                globalData.setCurrentUser(currentUser);
                TextView lastpunchTimeTextView = findViewById(R.id.home_userLastPunchTymTextView);
                lastpunchTimeTextView.setText(currentUser.punchStatus);
            } else if (requestCode == 1000) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Thank you for taking the time to complete this survey.", Toast.LENGTH_LONG).show();
                    findViewById(R.id.include_banner).setVisibility(View.GONE);
                    submitSurvey(((GlobalData) getApplicationContext()).getCurrentUser().userName, 1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open start drawer. Only when the drawer is closed does it ask
            // to confirm logout.
            if (drawerLayout.C(GravityCompat.START)) {
                drawerLayout.h();
            } else {
                new AppUtils().confirmLogout(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count comes from resources, so a rotation picks up the value for the new
        // configuration. The grid may still be null if the change arrives before setup.
        final int columnNum = getResources().getInteger(R.integer.home_grid_column_number);
        if (gridView != null)
            gridView.setNumColumns(columnNum);
    }
}
