/*
 * Gathers helpers that screens call through new AppUtils(): alert and confirm dialogs built by one
 * private show method, the redirect to login, network and location checks, geocoding, a stored
 * profile and device id in the APP_UTILS preferences, input filters, US-locale date and time
 * texts, image and PDF handling, string encryption and a count of data waiting for upload. Many
 * public methods are thin aliases that pass fixed arguments to one shared helper, so changing the
 * helper changes all of them. The shared state is the static lastClickTime used by isDoubleClick,
 * the preferences file and the GlobalData application object.
 */
package app.sync;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.talbeno.android.global.GlobalData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.model.DateRange;
import app.model.Route2;
import app.model.UserProfile;
import com.talbeno.android.Model.GeoLocationAddress;
import app.model.VisitRecord;

/**
 * Helpers every screen uses: alerts and dialogs, the network check, the daily-session check that
 * sends the user back to login, date/time texts in the formats the web service takes, device id,
 * images and input filters.
 */
public class AppUtils {

    /**
     * Name of the private preferences file that holds the saved profile and the device UUID.
     */
    private static final String PREFS = "APP_UTILS";
    /**
     * Static, so double-click detection is shared by every AppUtils instance and every screen.
     */
    private static long lastClickTime = 0;

    /** Today as MM/dd/yyyy: also the date stamped on the user's profile at login. */
    public String todaySlashDate = format("MM/dd/yyyy");

    public AppUtils() {
    }

    // ------------------------------------------------------------------ dialogs

    private static CharSequence html(String text) {
        // Null becomes an empty text, so callers may pass a missing message.
        return text == null ? "" : Html.fromHtml(text);
    }

    private static AlertDialog show(Context context, String title, String message, String button, DialogInterface.OnClickListener onOk) {
        // A non-screen context (task, service) shows the alert on the screen in front.
        Activity activity = context instanceof Activity ? (Activity) context
                : (GlobalData.getInstance() != null ? GlobalData.getInstance().currentActivity : null);
        // With no screen to attach to, or one already finishing, no dialog is shown and null is
        // returned, since showing a dialog on a finishing activity can throw a BadTokenException.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(html(message));
        // Back presses and outside taps do not dismiss these alerts; only the button closes them.
        builder.setCancelable(false);
        // A null button text falls back to "Ok", and without a listener the button just dismisses.
        builder.setPositiveButton(button == null ? "Ok" : button, onOk != null ? onOk : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener finishing(final Activity activity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before finish, so its window closes before the activity
                // goes away.
                dialog.dismiss();
                activity.finish();
            }
        };
    }

    /** A dialog without title bar showing the given layout. */
    public static Dialog createCustomDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must run before setContentView, because Android throws when a
        // feature is requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // The dialog fills the width and wraps its content in height; getWindow is checked
            // because it can be null.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public static Dialog createDialog(Context context, int layoutId) {
        return createCustomDialog(context, layoutId);
    }

    public static Dialog getDialog(Context context, int layoutId) {
        return createCustomDialog(context, layoutId);
    }

    public static Spanned fromHtml(String text) {
        return Html.fromHtml(text == null ? "" : text);
    }

    public void showTitledAlert(Context activity, String title, String message) {
        show(activity, title, message, "Ok", null);
    }

    public void showOkDialog(Context activity, String title, String message, String button) {
        show(activity, title, message, button, null);
    }

    public void showOkAlert(Context activity, String title, String message) {
        show(activity, title, message, "Ok", null);
    }

    public void showAlert(Context activity, String message) {
        show(activity, null, message, "Ok", null);
    }

    public void showAlert(Context activity, String title, String message) {
        show(activity, title, message, "Ok", null);
    }

    public void showAlert(Context activity, String title, String message, String button) {
        show(activity, title, message, button, null);
    }

    public void showAlertDialog(Context activity, String title, String message) {
        show(activity, title, message, "Ok", null);
    }

    public void showAlertDialog(Context activity, String title, String message, String button) {
        show(activity, title, message, button, null);
    }

    public void showAlertWithAction(Context activity, String title, String message, String button) {
        show(activity, title, message, button, null);
    }

    public void showAlertWithButton(Context activity, String title, String message, String button) {
        show(activity, title, message, button, null);
    }

    public void showErrorAlert(Context activity, String title, String message, String button) {
        show(activity, title, message, button, null);
    }

    public void showThemedTitledAlert(Context activity, String title, String message, String button) {
        show(activity, title, message, button, null);
    }

    public void showMessage(Context activity, String title, String message, String button) {
        show(activity, title, message, button, null);
    }

    public void showMessage(Context activity, String message) {
        show(activity, null, message, "Ok", null);
    }

    public void showMessageAlert(Context activity, String title, String message) {
        show(activity, title, message, "Ok", null);
    }

    public void showMessageDialog(Context activity, String title, String message) {
        show(activity, title, message, "Ok", null);
    }

    public void showHtmlAlert(Context activity, String title, String message) {
        show(activity, title, message, "Ok", null);
    }

    public void showSafeAlert(Context activity, String title, String message) {
        try {
            show(activity, title, message, "Ok", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCustomDialog(Context activity, String message) {
        show(activity, null, message, "Ok", null);
    }

    public void showThemedAlert(Context activity, String message) {
        show(activity, null, message, "Ok", null);
    }

    public void showStopAlert(Context activity, String message) {
        show(activity, "Stop", message, "Ok", null);
    }

    /** The alert's OK closes the screen. */
    public void showFinishAlert(Activity activity, String title, String message) {
        show(activity, title, message, "Ok", finishing(activity));
    }

    public void showConfirmDialog(Activity activity, String title, String message, String positive, String negative,
                                  boolean cancelable, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(html(message));
        builder.setCancelable(cancelable);
        // Both buttons share one listener, which tells them apart by which
        // (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setPositiveButton(positive, listener);
        builder.setNegativeButton(negative, listener);
        builder.create().show();
    }

    private void showPendingSync(Activity activity, String what) {
        // what is placed between fixed words: showPlanSyncDialog with 2 gives "You have offline 2
        // plan review data that is not yet uploaded...".
        show(activity, "Alert", "You have offline " + what + " data that is not yet uploaded. Please sync the data from Settings.", "Ok", null);
    }

    public void showDspSyncDialog(Activity activity) {
        showPendingSync(activity, "DSP evaluation");
    }

    public void showServiceSyncDialog(Activity activity) {
        showPendingSync(activity, "service");
    }

    public void showPlanSyncDialog(Activity activity, int count) {
        showPendingSync(activity, count + " plan review");
    }

    public void showPendingUploadAlert(Activity activity, int count) {
        // With 3 the text reads "You have offline 3 record(s) of data that is not yet
        // uploaded...".
        showPendingSync(activity, count + " record(s) of");
    }

    public void showLanguageNotSupportedAlert(Activity activity) {
        show(activity, "Alert", "The selected language is not supported on this device.", "Ok", null);
    }

    /**
     * A dialog telling the user to allow location access; "Settings" opens the app's settings page. Only a
     * session that records its location (retryCount 1) without location permission needs it; otherwise null.
     */
    public Dialog createLocationPermissionDialog(final Activity activity, int retryCount, int clientServiceGroupId) {
        // A grant of either the fine or the coarse permission is enough to skip the dialog;
        // checkSelfPermission on an Activity needs Android 6 or later.
        if (retryCount != 1
                || activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Location");
        builder.setMessage("Location access is needed to record this session. Please allow location access.");
        builder.setCancelable(false);
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPermissionSettings("Location", activity);
            }
        });
        // A null listener on Cancel just dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }

    /** A progress dialog shown while the device location is fetched. */
    public ProgressDialog createGpsDialog(Activity activity) {
        // The dialog cannot be cancelled by the user, so the caller must dismiss it once the
        // location arrives or fails.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Fetching location...");
        dialog.setCancelable(false);
        return dialog;
    }

    public Dialog getActiveSessionDialog(Activity activity, int groupId, String message) {
        // no other session reported: none (the caller then resumes its own session)
        if (message == null || message.isEmpty()) return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Active Session");
        builder.setMessage(html(message));
        builder.setPositiveButton("Ok", null);
        return builder.create();
    }

    public void showPermissionDeniedDialog(String permission, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Permission");
        builder.setMessage(permission + " permission is denied. Please allow it in the app settings.");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPermissionSettings("", activity);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    public void showPermissionSettings(String permission, Activity activity) {
        // Opens this app's own details page in the system settings, where the user can grant
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void showLocationSettingsDialog(final Activity activity, String message) {
        showGpsSettingsDialog(activity, "Location", message);
    }

    public void showGpsSettingsDialog(final Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(html(message));
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the device's location source settings, where location services are
                // switched on.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    // ------------------------------------------------------------------ session / logout

    /** Back to the app's start (login), clearing the screens and the day's session. */
    public void redirectToLogin(Activity activity) {
        // The profile and current activity are cleared first, so nothing keeps the old session
        // after the relaunch.
        GlobalData globalData = (GlobalData) activity.getApplicationContext();
        globalData.setUserProfile(null);
        globalData.currentActivity = null;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // When the package manager has no launch intent, an explicit MAIN/LAUNCHER intent for this
        // package is built instead.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        }
        // CLEAR_TASK with NEW_TASK removes every screen of the task, so back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Called when the stored session is missing or not from today: the user logs in again. */
    public void runUploadTask(Activity activity) {
        redirectToLogin(activity);
    }

    public void logout(Activity activity) {
        redirectToLogin(activity);
    }

    public void forceLogout(Activity activity) {
        redirectToLogin(activity);
    }

    public void handleSessionExpired(Activity activity) {
        redirectToLogin(activity);
    }

    public void handleUnauthorized(Activity activity) {
        redirectToLogin(activity);
    }

    public void handleDayChange(Activity activity) {
        redirectToLogin(activity);
    }

    public void handleSessionDateMismatch(Activity activity) {
        redirectToLogin(activity);
    }

    /** Asks before logging out. */
    public void confirmLogout(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Logout happens only on Yes; No dismisses through its null listener.
                logout(activity);
            }
        });
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    /** Fills the header's date and name views: today's date and the user's name. */
    public void bindServiceRecord(View dateView, View nameView, Object record) {
        // Views that are not TextViews are left alone, so a layout that lacks one of them does not
        // fail.
        if (dateView instanceof TextView) {
            ((TextView) dateView).setText(getTodayLongDate());
        }
        if (nameView instanceof TextView) {
            ((TextView) nameView).setText(displayName(record));
        }
    }

    public void setLogoutHeader(View dateView, View nameView, Object record) {
        bindServiceRecord(dateView, nameView, record);
    }

    public void setHeaderInfo(View dateView, View nameView, Object record) {
        bindServiceRecord(dateView, nameView, record);
    }

    public void bindHeader(View dateView, View nameView, Object record) {
        bindServiceRecord(dateView, nameView, record);
    }

    private static String displayName(Object record) {
        if (record instanceof VisitRecord) {
            VisitRecord v = (VisitRecord) record;
            // A VisitRecord shows its user name, or the patient name when that is null, or an
            // empty text.
            return v.userName != null ? v.userName : (v.patientName != null ? v.patientName : "");
        }
        if (record instanceof UserProfile) {
            UserProfile p = (UserProfile) record;
            // Missing parts become empty and trim drops the extra space: a first name alone gives
            // just that name, and with both missing the text is empty.
            return ((p.firstName != null ? p.firstName : "") + " " + (p.lastName != null ? p.lastName : "")).trim();
        }
        if (record instanceof app.model.ProgramConfig && GlobalData.getInstance() != null) { // the session's settings: the signed-in user's name
            // The name comes from the session's service record, resolved by the same rules.
            return displayName(GlobalData.getInstance().getServiceRecord());
        }
        // Any other object shows its toString; null shows an empty text.
        return record == null ? "" : record.toString();
    }

    public String getLogoutDate() {
        return getTodayLongDate();
    }

    /** Phones stay in portrait; tablets may rotate. */
    public void lockPortraitIfNotTablet(Activity activity) {
        // The size bits of screenLayout give SMALL, NORMAL, LARGE or XLARGE; anything below LARGE,
        // including undefined, counts as a phone.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void applyScreenSettings(Activity activity) {
        lockPortraitIfNotTablet(activity);
    }

    public void prepareActivity(Activity activity) {
        lockPortraitIfNotTablet(activity);
    }

    public void initActivity(Activity activity) {
        lockPortraitIfNotTablet(activity);
    }

    public void initializeActivity(Activity activity) {
        lockPortraitIfNotTablet(activity);
    }

    /** The user's profile saved at login, kept for offline use. */
    public void saveUserProfile(Context context, UserProfile profile) {
        // The profile is stored as Gson JSON under USER_PROFILE, and loadServiceKey reads the same
        // key back.
        prefs(context).edit().putString("USER_PROFILE", new Gson().toJson(profile)).apply();
    }

    public void saveServiceKey(Context context, UserProfile profile) {
        saveUserProfile(context, profile);
    }

    public UserProfile loadServiceKey(Context context) {
        String json = prefs(context).getString("USER_PROFILE", null);
        // Null when no profile was ever saved.
        return json == null ? null : new Gson().fromJson(json, UserProfile.class);
    }

    // ------------------------------------------------------------------ network / location

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which also counts as
        // offline.
        return info != null && info.isConnected();
    }

    /** True when online; otherwise tells the user and gives false. */
    public boolean checkNetworkOrAlert(Activity activity) {
        if (isNetworkAvailable(activity)) {
            return true;
        }
        // The alert goes through show, so it appears only when activity is not finishing.
        show(activity, "Alert", "No internet connection. Please check your network settings.", "Ok", null);
        return false;
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being switched on counts as enabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SuppressWarnings("deprecation")
    public boolean isMockLocation(Location location) {
        // A null location is not a mock; the SuppressWarnings silences the deprecation of
        // isFromMockProvider.
        return location != null && location.isFromMockProvider();
    }

    public Boolean containsId(int clientServiceGroupId, Context context) {
        // True when GlobalData lists this group among the groups denied location.
        return ((GlobalData) context.getApplicationContext()).getLocationDeniedGroups().contains(clientServiceGroupId);
    }

    public boolean isLocationDenied(int clientServiceGroupId, Context context) {
        return containsId(clientServiceGroupId, context);
    }

    public void requestLocationPermissions(Activity activity) {
        // Request code 1 comes back in onRequestPermissionsResult, where the caller matches it;
        // requestLocationPermissionsWithCode uses 100 instead.
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    public void requestLocationPermissionsWithCode(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }

    public static List<Address> getAddressesByName(String address, Context context) {
        try {
            // At most one match is requested; any geocoder failure, such as no backend or no
            // network, gives null instead of a list.
            return new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The address at a position, from the platform geocoder; null when none is known. */
    public GeoLocationAddress reverseGeocode(double latitude, double longitude, Context context) {
        try {
            // Only the first of at most one result is used.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Address a = list.get(0);
            GeoLocationAddress address = new GeoLocationAddress();
            // House number and street are joined by a space, so "12" and "Main St" give "12 Main
            // St"; without a street the field is empty even if a number exists.
            address.setStreet(a.getThoroughfare() != null ? (a.getSubThoroughfare() != null ? a.getSubThoroughfare() + " " : "") + a.getThoroughfare() : "");
            address.setCity(a.getLocality() != null ? a.getLocality() : "");
            // State and state code both come from the admin area, because lookupStateName returns
            // it unchanged.
            address.setState(lookupStateName(a.getAdminArea()));
            address.setStateCode(a.getAdminArea() != null ? a.getAdminArea() : "");
            address.setPostalCode(a.getPostalCode() != null ? a.getPostalCode() : "");
            // getMaxAddressLineIndex is -1 when the address has no lines, which leaves the
            // description empty.
            address.setDescription(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return address;
        } catch (Exception e) {
            // Any failure, including an IOException from the geocoder, gives null, just as an
            // empty result does.
            e.printStackTrace();
            return null;
        }
    }

    public GeoLocationAddress getAddressFromLocation(Location location, Context context) {
        return location == null ? null : reverseGeocode(location.getLatitude(), location.getLongitude(), context);
    }

    public GeoLocationAddress getGeoLocationAddress(Location location, Context context) {
        return getAddressFromLocation(location, context);
    }

    /** The state's name as the address gives it (admin area). */
    public String lookupStateName(String adminArea) {
        return adminArea == null ? "" : adminArea;
    }

    // ------------------------------------------------------------------ device id

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so any screen or task reaches the same preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getStoredUuid(Context context) {
        // Null until generateDeviceUuid has run once.
        return prefs(context).getString("DEVICE_UUID", null);
    }

    public String generateDeviceUuid(Context context) {
        // Every call stores a fresh random UUID over the previous one; the stored value lasts only
        // as long as the app's data.
        String id = UUID.randomUUID().toString();
        prefs(context).edit().putString("DEVICE_UUID", id).apply();
        return id;
    }

    public String getDeviceId(Context context) {
        return getStoredUuid(context);
    }

    public String generateDeviceId(Context context) {
        return generateDeviceUuid(context);
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void launchPackage(Context context, String packageName, Activity activity) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // With no launch intent, for example for a missing package, nothing is started.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Taps less than 1000 ms apart count as a double click: taps at 5000 and 5600 ms give true
        // for the second. The time is updated on every call, so taps at 0, 900 and 1800 ms each
        // count as double.
        boolean doubleClick = now - lastClickTime < 1000;
        lastClickTime = now;
        return doubleClick;
    }

    // ------------------------------------------------------------------ keyboard / views / filters

    public void showKeyboard(Context context, EditText editText) {
        // Focus comes first so the soft keyboard has a target view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so it acts only while the field is attached to a
            // window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void hideKeyboard(Activity activity) {
        // Sets the window's soft input state to always hidden instead of closing a keyboard at
        // once; the state applies when the window takes input focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setupSearchField(Activity activity, EditText editText) {
        // setFilters replaces all of the field's filters, so any length limit set in the layout is
        // dropped.
        editText.setFilters(new InputFilter[]{createTagFilter()});
        hideKeyboard(activity, editText);
    }

    /** Sizes a list inside a scroll view to show all its rows. */
    public void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured without a width or height limit.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row gets a fresh view, since getView is called with no view to reuse.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 40 px with a 1 px divider give 120 + 2 =
        // 122 px, and an empty adapter gives 0.
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** Drops the characters that would break the XML sent to the web service. */
    public InputFilter createTagFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                // Only the inserted range start..end is scanned; text already in dest is not.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c == '<' || c == '>') {
                        changed = true;
                    } else {
                        sb.append(c);
                    }
                }
                // Returning null keeps the insertion as typed; a changed text replaces it, so
                // typing or pasting "a<b>" inserts "ab".
                return changed ? sb.toString() : null;
            }
        };
    }

    public InputFilter getInputFilter() {
        return createTagFilter();
    }

    public InputFilter[] getInputFilters() {
        // The length limit comes first, then the tag filter; the limit is 500 characters here,
        // 2000 in the medium variant and 8000 in the long one.
        return new InputFilter[]{new InputFilter.LengthFilter(500), createTagFilter()};
    }

    public InputFilter[] getLongTextFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(8000), createTagFilter()};
    }

    public InputFilter[] getMediumTextFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(2000), createTagFilter()};
    }

    // ------------------------------------------------------------------ text formats

    public String formatPhoneNumber(String phone) {
        String digits = stripNonDigits(phone);
        // Only exactly ten digits are formatted: "555.123.4567" gives "(555) 123-4567"; any other
        // digit count, and null, returns the input unchanged.
        if (digits.length() == 10) {
            return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
        }
        return phone;
    }

    public String stripNonDigits(String text) {
        // Null gives an empty text, so callers can count digits without a null check.
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    public boolean isValidCode(String phone) {
        return stripNonDigits(phone).length() == 10;
    }

    public String formatAmount(String amount) {
        try {
            // Two decimals, so "3.456" gives "3.46"; text that is not a number, or null, comes
            // back unchanged.
            return new DecimalFormat("0.00").format(Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    public String formatMiles(String miles) {
        return formatAmount(miles);
    }

    public String formatMessage(String message) {
        // Only the exact lowercase "<br>" is replaced; "<br/>" and "<BR>" stay as they are.
        return message == null ? "" : message.replace("<br>", "\n");
    }

    // ------------------------------------------------------------------ dates and times

    private static String format(String pattern) {
        // Each call makes a new formatter with Locale.US, so month names and AM/PM are English on
        // every device and no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String reformat(String value, String from, String to) {
        try {
            // Parses with from and prints with to; a text that does not fit from comes back
            // unchanged.
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(value));
        } catch (Exception e) {
            return value;
        }
    }

    private static Date parse(String value, String... patterns) {
        for (String p : patterns) {
            try {
                // Patterns are tried in order and the first that parses wins; SimpleDateFormat
                // accepts a match on a leading part of the text, so longer patterns must come
                // before shorter ones.
                return new SimpleDateFormat(p, Locale.US).parse(value);
            } catch (Exception ignored) {
            }
        }
        // Null when no pattern fits, including for a null value, whose NullPointerException the
        // catch swallows.
        return null;
    }

    public String getTodaySlashDate() { return format("MM/dd/yyyy"); }
    public String getTodayDate() { return format("MM-dd-yyyy"); }
    public String getCurrentDate() { return format("MM/dd/yyyy"); }
    public String getDateNow() { return format("MM/dd/yyyy"); }
    public String getSystemDate() { return format("MM/dd/yyyy"); }
    public String getSessionDate() { return format("MM/dd/yyyy"); }
    public String getUserKey() { return format("MM/dd/yyyy"); }
    public String getSessionKey() { return format("MM/dd/yyyy"); }
    public String getCurrentAddress() { return format("MM/dd/yyyy"); }
    public String getDeviceAddress() { return format("MM/dd/yyyy"); }
    public String getActionDate() { return format("MM/dd/yyyy"); }
    public String getServiceDate() { return format("MM/dd/yyyy"); }
    public String getTimeCaptureDate() { return format("MM/dd/yyyy"); }
    public String getSempActionLogDate() { return format("MM/dd/yyyy"); }
    public String getCurrentDateText() { return format("MM/dd/yyyy"); }
    public String getTodayIsoDate() { return format("yyyy-MM-dd"); }
    public String getTodayDayMonthYear() { return format("dd MMM yyyy"); }
    /**
     * Full weekday and month names in English, with the day padded to two digits.
     */
    public String getTodayLongDate() { return format("EEEE, MMMM dd, yyyy"); }
    public String getDisplayDate() { return format("EEEE, MMMM dd, yyyy"); }
    public String getTodayDisplayDate() { return format("dd-MMM-yyyy"); }
    public String getCurrentDisplayDate() { return format("dd-MMM-yyyy"); }
    public String getTodayMonthSlashDate() { return format("MMM/dd/yyyy"); }
    public String getCurrentTime() { return format("hh:mm a"); }
    public String getCurrentTimeAmPm() { return format("hh:mm:ss a"); }
    public String getCurrentTimeText() { return format("hh:mm a"); }
    public String getCurrentTimeWithSeconds() { return format("HH:mm:ss"); }
    public String getNowTime() { return format("HH:mm:ss a"); }
    public String getNowDateTimeIso() { return format("yyyy-MM-dd'T'HH:mm:ss"); }
    public String getNowIsoDateTime() { return format("yyyy-MM-dd'T'HH:mm:ss"); }
    public String getNowDateTimeLocal() { return format("yyyy-MM-dd'T'HH:mm:ss"); }
    public String getNowIsoDateTimeAmPm() { return format("yyyy-MM-dd hh:mm a"); }
    public String getNowTimestampIso() { return format("yyyy-MM-dd HH:mm:ss"); }
    public String getNowIsoDateTimeWithSeconds() { return format("yyyy-MM-dd HH:mm:ss"); }
    public String getCurrentDeviceTime() { return format("yyyy-MM-dd HH:mm:ss"); }
    public String getNowTimestamp() { return format("yyyy-MM-dd HH:mm:ss.SSS"); }
    /**
     * Year through milliseconds with no separators: 17 digits in all.
     */
    public String getCurrentTimestamp() { return format("yyyyMMddHHmmssSSS"); }
    public String getNowSlashDateTime() { return format("MM/dd/yyyy HH:mm:ss"); }
    public String getCurrentDateTime() { return format("MM/dd/yyyy HH:mm:ss"); }
    public String getNowSlashDateTime12h() { return format("MM/dd/yyyy hh:mm:ss a"); }
    /** "MM-dd-yyyy hh:mm AM", the form the incident screen's pickers write and its date checks read. */
    public String getNowDateTime12h() { return format("MM-dd-yyyy hh:mm a"); }
    public String getNowDateTimeAmPm() { return format("MM/dd/yyyy hh:mm:ss a"); }
    public String getNowSlashDateTimeAmPm() { return format("MM/dd/yyyy hh:mm a"); }

    public String formatDate(Date date) {
        // formatDate and formatUsDate give the same MM/dd/yyyy text; a null date throws.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
    }

    public String formatUsDate(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
    }

    public String formatDisplayDate(Date date) {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(date);
    }

    public String formatDisplayDate(String slashDate) {
        return reformat(slashDate, "MM/dd/yyyy", "dd-MMM-yyyy");
    }

    public String formatDateForDisplay(String slashDate) {
        return reformat(slashDate, "MM/dd/yyyy", "dd-MMM-yyyy");
    }

    public String formatDate(String value, String from, String to) {
        return reformat(value, from, to);
    }

    public String formatFullTimestamp(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(calendar.getTime());
    }

    public String formatMonthDay(String slashDate) {
        return reformat(slashDate, "MM/dd/yyyy", "MMM dd");
    }

    public String formatMonthDayYear(String slashDate) {
        return reformat(slashDate, "MM/dd/yyyy", "MMM dd, yyyy");
    }

    public String formatTripDate(String slashDate) {
        return reformat(slashDate, "MM/dd/yyyy", "yyyy-MM-dd");
    }

    public String formatIssueDate(String value) {
        return reformat(value, "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy");
    }

    public String convertDateToIso(String slashDate) {
        return reformat(slashDate, "MM/dd/yyyy", "yyyy-MM-dd");
    }

    public String convertSlashDateToIso(String slashDate) {
        return reformat(slashDate, "dd MMM/yyyy", "yyyy-MM-dd");
    }

    public String convertMonthYearToIso(String monthYear) {
        Date d = parse(monthYear, "MMMM yyyy", "MMM yyyy", "MMMM/yyyy", "MM/yyyy");
        // The day is fixed to 01: a month name or number with a year gives the first day of that
        // month as yyyy-MM-dd, and other text is returned unchanged.
        return d == null ? monthYear : new SimpleDateFormat("yyyy-MM-01", Locale.US).format(d);
    }

    public String convertLocalDateTime(String isoDateTime) {
        Date d = parse(isoDateTime, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss");
        // Input may come with or without milliseconds; the output is a 12-hour US date and time.
        return d == null ? isoDateTime : new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(d);
    }

    public String convertTime12To24(String time12) {
        // "02:30 PM" gives "14:30"; text in another form is returned unchanged.
        return reformat(time12, "hh:mm a", "HH:mm");
    }

    public String convertTimestampTo12h(String timestamp) {
        Date d = parse(timestamp, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "HH:mm:ss", "HH:mm");
        // Both date-time and time-only inputs print only the clock time, so any date part is
        // dropped.
        return d == null ? timestamp : new SimpleDateFormat("hh:mm a", Locale.US).format(d);
    }

    public String convertTimeWithMillis(String time) {
        Date d = parse(time, "MM/dd/yyyy hh:mm a", "MM/dd/yyyy HH:mm:ss", "hh:mm a");
        // A time-only input parses onto the epoch's first day, not today, and that day appears in
        // the output.
        return d == null ? time : new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS", Locale.US).format(d);
    }

    public String convertToFullTimestamp(String time) {
        Date d = parse(time, "MM/dd/yyyy hh:mm a", "MM/dd/yyyy HH:mm:ss", "hh:mm a");
        return d == null ? time : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(d);
    }

    public Date parseDateTime(String value) {
        // Patterns with a time come before the date-only one, which would otherwise match the
        // leading date and drop the time.
        return parse(value, "MM/dd/yyyy hh:mm a", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy", "MM-dd-yyyy hh:mm a");
    }

    public Date parseDateTimeEnglish(String value) {
        return parseDateTime(value);
    }

    public boolean isSameDate(String first, String second) {
        Date a = parse(first, "MM/dd/yyyy", "yyyy-MM-dd");
        Date b = parse(second, "MM/dd/yyyy", "yyyy-MM-dd");
        // Both sides must parse; dates without times parse to midnight, so equal days compare
        // equal whichever of the two forms each side uses.
        return a != null && a.equals(b);
    }

    /** True when date is on or after lockDate (dates as MM/dd/yyyy). */
    public boolean isDateNotBefore(String lockDate, String date) {
        Date lock = parse(lockDate, "MM/dd/yyyy", "yyyy-MM-dd");
        Date d = parse(date, "MM/dd/yyyy", "yyyy-MM-dd");
        // An unparseable lock date or date gives true, so a missing lock never blocks.
        return lock == null || d == null || !d.before(lock);
    }

    public boolean isStartBeforeStop(String start, String stop) {
        Date a = parseDateTime(start);
        Date b = parseDateTime(stop);
        // Unparseable values, or equal times, give false.
        return a != null && b != null && a.before(b);
    }

    public long getDaysBetween(String from, String to) {
        // the FOB screens pass MM-dd-yyyy dates
        Date a = parse(from, from.indexOf('-') == 2 ? "MM-dd-yyyy" : "MM/dd/yyyy", "yyyy-MM-dd");
        Date b = parse(to, to.indexOf('-') == 2 ? "MM-dd-yyyy" : "MM/dd/yyyy", "yyyy-MM-dd");
        // Rounding the millisecond difference to whole days absorbs a 23- or 25-hour day at a
        // daylight-saving change; the result is negative when to is earlier, and 0 when either
        // side fails to parse.
        return a == null || b == null ? 0 : Math.round((b.getTime() - a.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    public long getMillisBetween(String from, String to) {
        Date a = parseDateTime(from);
        Date b = parseDateTime(to);
        // Negative when to is before from; 0 both for equal times and when either side fails to
        // parse.
        return a == null || b == null ? 0 : b.getTime() - a.getTime();
    }

    public int getDaysInMonth(String slashDate) {
        Calendar cal = Calendar.getInstance();
        Date d = parse(slashDate, "MM/dd/yyyy");
        if (d != null) {
            cal.setTime(d);
        }
        // An unparseable date leaves the calendar at now, so the current month's length is
        // returned; February gives 28 or 29 depending on the year.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The current shift of a route (its destination: the shift being worked) as a range with
     * from/to date and time.
     */
    public DateRange getServiceWithTimestamp(Route2 route) {
        if (route == null) {
            return null;
        }
        // The destination shift is preferred; the origin is used only when there is no
        // destination, and null results when both are missing.
        DateRange shift = route.destination != null ? route.destination : route.origin;
        if (shift == null) {
            return null;
        }
        DateRange range = new DateRange();
        range.shiftId = shift.shiftId;
        range.shiftName = shift.shiftName;
        // serviceDate and fromDate repeat the start date, and toDate and toTime repeat the end, so
        // callers reading either field name get the same values.
        range.serviceDate = shift.startDate;
        range.startDate = shift.startDate;
        range.endDate = shift.endDate;
        range.startTime = shift.startTime;
        range.endTime = shift.endTime;
        range.fromDate = shift.startDate;
        range.fromTime = shift.startTime;
        range.toDate = shift.endDate;
        range.toTime = shift.endTime;
        return range;
    }

    public DateRange getDateRange(Route2 route) {
        return getServiceWithTimestamp(route);
    }

    public DateRange getPrimaryService(Route2 route) {
        return getServiceWithTimestamp(route);
    }

    // ------------------------------------------------------------------ images / files / crypto

    public Bitmap decodeBase64Thumbnail(String base64) {
        return toBitmap(base64);
    }

    public Bitmap convertBase64ToBitmap(String base64) {
        return toBitmap(base64);
    }

    public Bitmap decodeBase64Image(String base64) {
        return toBitmap(base64);
    }

    public Bitmap decodeImage(String base64) {
        return toBitmap(base64);
    }

    public Bitmap decodeImageFile(String base64) {
        return toBitmap(base64);
    }

    public Bitmap toBitmap(String base64) {
        // Null or empty input gives null without decoding.
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and invalid Base64
            // throws and is caught, so callers get null in both cases.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, while toCompressedJpegBytes uses 50; any transparency
        // is lost because JPEG has no alpha.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public byte[] toCompressedJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return out.toByteArray();
    }

    public byte[] toThumbnailBytes(Bitmap bitmap) {
        // Width 100 and a height scaled with integer math to keep the aspect ratio: 400 by 300
        // gives 100 by 75. The Math.max calls avoid division by zero.
        return toCompressedJpegBytes(Bitmap.createScaledBitmap(bitmap, 100, 100 * Math.max(1, bitmap.getHeight()) / Math.max(1, bitmap.getWidth()), true));
    }

    public String encodeBytesToBase64(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public String encodeUriToBase64(Context context, Uri uri) {
        // try-with-resources closes the stream; a null stream from the resolver throws inside and
        // ends as an empty text.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // DEFAULT inserts line breaks every 76 characters, unlike the NO_WRAP used for
            // encrypted strings.
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public File saveBase64PdfToFile(String base64, Context context) {
        try {
            // Each file gets a millisecond timestamp name in the cache directory, so repeated
            // opens do not write over a file already open.
            File file = new File(context.getCacheDir(), "document_" + System.currentTimeMillis() + ".pdf");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(base64, Base64.DEFAULT));
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Null on any failure, and openBase64Pdf then opens nothing.
            return null;
        }
    }

    public void openBase64Pdf(String base64, Activity activity) {
        File file = saveBase64PdfToFile(base64, activity);
        if (file != null) {
            openPdfFile(file, activity);
        }
    }

    public void openPdfFile(File file, Activity activity) {
        openDocument(file, activity, file.getName(), "application/pdf");
    }

    public void openPdfWithTitle(File file, Activity activity, String title, String subtitle) {
        openDocument(file, activity, title, "application/pdf");
    }

    public void openDocument(File file, Activity activity, String title, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority packageName + ".provider" must match the FileProvider declared in the
        // manifest, or getUriForFile throws; a mime type without a slash falls back to
        // application/pdf.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), mimeType != null && mimeType.contains("/") ? mimeType : "application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // The viewer app gets read permission on the content URI for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can view the type, an alert is shown instead of a crash.
            show(activity, "Alert", "No application found to open this document.", "Ok", null);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // The key is the SHA-256 of a fixed text, 32 bytes, so AES runs with a 256-bit key, and
        // the IV is the first 16 bytes of that key. Encryption and decryption both derive key and
        // IV here, and equal inputs always give equal outputs.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("com.talbeno.android.digitalagency".getBytes("UTF-8"));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(java.util.Arrays.copyOf(key, 16)));
        return c;
    }

    public String encryptString(String value) {
        try {
            // NO_WRAP keeps the text on one line; on any failure, including a null value, the
            // input is returned as given.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public String decryptString(String value) {
        try {
            // A value that is not Base64, or was not made by encryptString, fails to decrypt and
            // comes back unchanged.
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /** The password as kept on the device for the secure database. */
    public String encodePassword(String password) {
        return encryptString(password);
    }

    /**
     * What waits on this device to be sent, one count per module that OfflineSyncTask uploads. Any
     * count above zero means a sync is offered before data is cleared.
     */
    public app.model.LoginContext getServiceSummary(Context context) {
        app.db.AppDatabaseHelper db = new app.db.AppDatabaseHelper(context);
        app.model.LoginContext summary = new app.model.LoginContext();
        // Each count is written twice, into a named field and its numbered pendingCount field, so
        // either set of fields reads the same value.
        summary.serviceCount = summary.pendingCount1 = db.getPendingSyncCount();
        summary.medicalCount = summary.pendingCount2 = db.countPendingMedicalRecords();
        summary.pomsCount = summary.pendingCount3 = db.getMaxPomsId();
        summary.incidentCount = summary.pendingCount4 = db.getIncidentPendingCount();
        summary.documentSignCount = summary.pendingCount5 = db.getDocumentSignPendingCount();
        summary.adlCount = summary.pendingCount6 = db.getPendingAdlVitalsCount();
        summary.sempCount = summary.pendingCount7 = db.getSempPendingCount();
        summary.mscCount = summary.pendingCount8 = db.getMscPendingCount();
        app.db.OfflineSyncStore store = new app.db.OfflineSyncStore(context);
        app.db.ServiceDocStore docs = new app.db.ServiceDocStore(context);
        // Flag-type entries are 1 when any of their pending XML texts exists and 0 otherwise; they
        // are not record counts.
        summary.busLogCount = summary.pendingCount9 = db.getBusLogXml() != null || db.getBusPickupXml() != null ? 1 : 0;
        summary.meetingCount = summary.pendingCount10 = db.getPendingMeetingId();
        summary.signatureCount = summary.pendingCount11 = db.getSignatureXml() != null ? 1 : 0;
        summary.mapCount = summary.pendingCount12 = db.getGeoLocationCount() > 0 || db.readPxmlAll("MapSave") != null
                || db.getMapDeleteXml() != null ? 1 : 0;
        summary.encounterCount = summary.pendingCount13 = db.getEncounterId();
        summary.dspCount = summary.pendingCount14 = db.getDspEvaluationXmlId();
        summary.staffAssessmentCount = summary.pendingCount15 = db.getOfflineXml("StaffAssessmentSave") != null ? 1 : 0;
        app.model.Credentials timeCapture = store.getTimeCaptureData();
        // A stored time-capture username or password counts as pending, as do the report-issue and
        // staff-activity XMLs.
        summary.staffActivityCount = summary.pendingCount16 = timeCapture.username != null
                || timeCapture.password != null || store.getReportIssueXml() != null
                || store.getStaffActivitySaveXml() != null || store.getStaffActivityDeleteXml() != null ? 1 : 0;
        summary.agreementCount = summary.pendingCount17 = docs.getAgreementId();
        summary.serviceDocCount = summary.pendingCount18 = docs.getServiceDocumentationXml() != null
                || docs.getBrokerLogDeleteXml() != null ? 1 : 0;
        // The FOB count adds the sizes of both XML lists, so two CDPAP XMLs and one service XML
        // give 3.
        summary.fobCount = summary.pendingCount19 = db.getFobCdpapXmls().size() + db.getFobServiceXmls().size();
        summary.auditLogCount = summary.pendingCount20 = db.getAuditLogXml() != null ? 1 : 0;
        return summary;
    }

    /** Keeps an edit text's number within min..max (inclusive) while typing; e.g. minutes 0-59. */
    public class RangeInputFilter implements InputFilter {
        private final int min;
        private final int max;

        public RangeInputFilter(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Builds the whole text as it would read after the edit, so the check covers the
                // full number: with max 59, existing text "6" and a typed "1" give "61", and the
                // digit is refused.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                int value = Integer.parseInt(result);
                if (value >= min && value <= max) {
                    // Returning null accepts the edit unchanged.
                    return null;
                }
            } catch (NumberFormatException ignored) {
            }
            // Returning an empty text drops the typed characters; a deletion has nothing to drop,
            // so it always goes through, even when the remaining text is out of range or empty.
            return "";
        }
    }

    /** The current session's id, like the other session keys the day it runs (DSPEvaluationActivity compares it with the user session's). */
    public String getSessionId() { return format("MM/dd/yyyy"); }

    /** The time of day as the punch screens keep it, 12-hour with seconds ("03:15:20 PM"). */
    public String getCurrentTime12hSeconds() { return format("hh:mm:ss a"); }

    /** Today as the COVID dose fields write their dates ("01-15-2021"). */
    public String getTodayDashDate() { return format("MM-dd-yyyy"); }
}
