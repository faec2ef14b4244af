/*
 * Plain int constants copied from R.id, so callers can name these three views without importing
 * the app's R class.
 */
package views;

// View ids of the no-internet panel, taken from the generated R.
public final class ViewIds {
    public static final int linearLayoutNoInternet = com.talbeno.android.digitalagency.R.id.linearLayoutNoInternet;
    public static final int textViewRetry = com.talbeno.android.digitalagency.R.id.textViewRetry;
    public static final int textViewRetryMessage = com.talbeno.android.digitalagency.R.id.textViewRetryMessage;
}
