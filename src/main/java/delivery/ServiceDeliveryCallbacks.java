/*
 * Screens implement this to receive these events; isGoBack chooses between going back and going
 * on, and onPageAction carries the clicked view with its position.
 */
package delivery;

import android.view.View;

/**
 * What the session-stop summary pages (ServiceDeliveryListingFragment, its dialogs) ask of the summary
 * screen: go on or back after the missing-values list, save the signatures, act on a page button.
 */
public interface ServiceDeliveryCallbacks {
    void onMissingValuesResult(boolean isGoBack);

    void onSignaturesRequested();

    void onPageAction(View view, int pos);
}
