package listener;

import android.view.View;

/**
 * Told when the user chose to go on from the service documentation dialog of a screen.
 */
public interface ResultListener {
    /** The user confirmed; view is the button that started the action. */
    void onServiceDocDialogContinueClick(View view);
}
