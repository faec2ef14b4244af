/*
 * Reports a delete attempt: the CovidDocumentSaveResponse reply when it succeeds, or an error
 * message when it fails.
 */
package listener;

import com.talbeno.android.Model.CovidDocumentSaveResponse;

/**
 * Told by DeleteNegativeResultTask whether a COVID test result was deleted.
 */
public interface NegativeResultCallback {
    void onDeleteSuccess(CovidDocumentSaveResponse result);

    void onDeleteError(String msg);
}
