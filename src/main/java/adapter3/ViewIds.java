/*
 * Holds view ids as int constants: four fixed literals, plus three read from the app's generated
 * R.id class under the same names as the layout ids.
 */
package adapter3;

// Raw view resource ids
public final class ViewIds {
    public static final int firstId = 2131363722;
    public static final int secondId = 2131364574;
    public static final int thirdId = 2131366851;
    public static final int fourthId = 2131366852;
    public static final int linearLayoutNoInternet = com.talbeno.android.digitalagency.R.id.linearLayoutNoInternet;
    public static final int textViewRetry = com.talbeno.android.digitalagency.R.id.textViewRetry;
    public static final int textViewRetryMessage = com.talbeno.android.digitalagency.R.id.textViewRetryMessage;

}
