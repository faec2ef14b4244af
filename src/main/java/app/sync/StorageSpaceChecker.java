/*
 * Decides whether the device has at least 10 MiB free, counting the data partition and external
 * storage together. If it does not, it shows a dialog that can only be closed with OK, which calls
 * the listener's onLowStorageDismissed. Callers act on the boolean from hasEnoughSpace right away
 * and on the listener later.
 */
package app.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.listener.StorageListener;

public class StorageSpaceChecker
{
    private Context context = null;
    private StorageListener callback = null;
    public StorageSpaceChecker(Context context, StorageListener callback)
    {
        this.context = context;
        this.callback = callback;
    }

    private long getInternalFreeBytes()
    {
        long freeByte = 11;
        try
        {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Free space is the block size times the number of available blocks on the file system
            // that holds the path.
            freeByte = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return freeByte;
    }

    private long getExternalFreeBytes()
    {
        // If external storage can't be queried, it counts as zero free bytes.
        long freeByte = 0;
        try
        {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            freeByte = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        catch (Exception e)
        {

        }
        return freeByte;
    }

    private void showSpaceDialog(long outputBufferSize)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.context);
        TextView myMsg = new TextView(context);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8, 8, 8, 8);
        myMsg.setText(context.getString(R.string.alert_title));
        myMsg.setTextSize(20);

        String msg;
        msg = "A minimum of 10 MB required to run digitalAGENCY Mobile\n Free space available: " + outputBufferSize + "MB";

        builder.setCancelable(false);
        builder.setCustomTitle(myMsg);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int i)
            {
                callback.onLowStorageDismissed();
            }
        });
        builder.show();
    }

    public boolean hasEnoughSpace()
    {
        // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes. For example, 6 MiB internal plus 3
        // MiB external gives 9,437,184 bytes, so the dialog is shown and false is returned.
        if(getInternalFreeBytes() + getExternalFreeBytes() >= 10L * 1024 * 1024)
        {
            return true;
        }
        else
        {
            // Free space is measured again for the dialog, so the figure shown can differ slightly
            // from the one just compared.
            showSpaceDialog(getInternalFreeBytes() + getExternalFreeBytes());
            return false;
        }
    }
}
