/*
 * Starts a telehealth conference in a separate app and handles the case where that app is missing.
 * launchTelehealth checks whether the package named in resources is installed. If it is,
 * launchTelehealth sends the conference number and client details to that app's login activity; if
 * not, it runs a TelehealthCheckTask with this object as its AppInstallListener. As that listener,
 * promptInstall offers an install dialog when a download URL is present, and showAlert shows a
 * titled alert. The install dialog passes the download URL to DownloadInstaller.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.TelehealthAppDetails;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.Contact;

import app.listener.AppInstallListener;
import app.telehealth2.TelehealthCheckTask;

import java.util.HashMap;

public class TelehealthAppLauncher implements AppInstallListener
{
    private Context context;
    private Activity activity;
    private HashMap<String, Object> params;
    private Handler handler;
    private ProgressDialog progressDialog = null;

    public TelehealthAppLauncher(Context context)
    {
        this.context = context;
        // The context must be an Activity, or construction fails with a ClassCastException.
        this.activity = (Activity) this.context;
        this.handler = new Handler();
        this.params = new HashMap<>();
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage("Please wait");
        this.progressDialog.setCancelable(false);
    }

    private String buildPlatformInputXml()
    {
        // Fixed request body naming the platform for the install check.
        return "<PlatformInputList><PlatFormInput><PlatForm>ANDROID</PlatForm></PlatFormInput></PlatformInputList>";
    }

    @Override
    public void showAlert(String message)
    {
        AppUtils au = new AppUtils();
        au.showTitledAlert(activity,context.getString(R.string.alert_title),message);
    }

    @Override
    public void promptInstall(final TelehealthAppDetails dt)
    {
        if (dt.getDownloadUrl() != null && !dt.getDownloadUrl().isEmpty())
        {
            // An empty download message falls back to the default text, and a missing or empty
            // download URL ends with a toast instead of a dialog.
            String downloadMessage = !dt.getDownloadMessage().equalsIgnoreCase("") ? dt.getDownloadMessage() : "TThe Sample Telehealth App is not installed.";
            showInstallDialog(downloadMessage,dt);
        }
        else
        {
            Toast.makeText(context,"Download url not found",Toast.LENGTH_LONG).show();
        }
    }

    public boolean isPackageInstalled(String packagename, PackageManager packageManager)
    {
        try
        {
            // getPackageInfo throws NameNotFoundException when the package isn't installed, and
            // that maps to false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public void launchTelehealth(Contact contact,String conferenceNumber)
    {
        try
        {

            // conf stays empty when contact is null, whatever conferenceNumber holds, which leads
            // to the no-conference alert if the app is installed.
            String conf = "";
            if (contact != null)
            {
                conf = (conferenceNumber != null) ? conferenceNumber : "";
                // Dashes are removed, so "123-456-7890" is sent as "1234567890".
                conf = conf.replaceAll("-","");
            }

            GlobalData gd = (GlobalData) context.getApplicationContext();

            if (isPackageInstalled(context.getString(R.string.telehealth_package_name),context.getPackageManager()))
            {
                try
                {
                    if (conf != null && !conf.equalsIgnoreCase(""))
                    {
                        // An explicit component targets the telehealth app's login activity, and
                        // NEW_TASK lets it start from any context. The extras pass this app's
                        // package name, the conference number, the client name or an empty string,
                        // and the static user id.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(context.getString(R.string.telehealth_package_name), context.getString(R.string.telehealth_login_class_name)));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, context.getApplicationContext().getPackageName());
                        intent.putExtra("CONFERENCE_NUMBER", conf);
                        intent.putExtra("CLIENT_NAME", gd.getClient() != null ? gd.getClient().clientName : "");
                        intent.putExtra(Intent.EXTRA_UID, GlobalData.userId);
                        intent.setType("text/plain");
                        context.startActivity(intent);
                    }
                    else
                    {
                        Activity a = (Activity) context;
                        AppUtils au = new AppUtils();
                        au.showTitledAlert(a,context.getString(R.string.alert_title),"No active Conference available at this time");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Runs asynchronously with this object as its listener; the launch itself is not
                // retried here.
                TelehealthCheckTask checkTask = new TelehealthCheckTask(context,this);
                checkTask.execute(buildPlatformInputXml());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showInstallDialog(String messageData, final TelehealthAppDetails details)
    {

        try
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            TextView textView = new TextView(activity);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(8,8,8,8);
            textView.setText(context.getString(R.string.alert_title));
            textView.setTextSize(20);
            alertDialog.setCustomTitle(textView);
            alertDialog.setMessage(AppUtils.fromHtml(messageData));
            alertDialog.setPositiveButton("Install Now",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        //Initiate download
                        DownloadInstaller di = new DownloadInstaller(context);
                        // Errors while starting the download are only logged, and the dialog
                        // closes either way.
                        di.downloadApk(details.getDownloadUrl());
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            // A null listener still closes the dialog when Cancel is tapped.
            alertDialog.setNegativeButton("Cancel",null);

            AlertDialog alert = alertDialog.show();
            // Set after show, this stops the back key and outside taps from closing the dialog,
            // which leaves only the two buttons.
            alert.setCancelable(false);
            // The message view exists only once show has built the dialog, so centring it must
            // come after show.
            TextView messageText = alert.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
}
