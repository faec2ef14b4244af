/*
 * Receives one of two outcomes from saving a COVID result: the server's save response, or a
 * message to show.
 */
package callback;

import com.talbeno.android.Model.CovidDocumentSaveResponse;

/**
 * Told by SaveNegativeResultTask whether a COVID test result was saved.
 */
public interface NegativeResultCallback {
    void onSaveSuccess(CovidDocumentSaveResponse response);

    void onError(String message);
}
