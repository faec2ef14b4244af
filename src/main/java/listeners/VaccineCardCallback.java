/*
 * Reports a card delete: the CovidDocumentSaveResponse reply when it succeeds, or an error message
 * when it fails.
 */
package listeners;

import com.talbeno.android.Model.CovidDocumentSaveResponse;

/**
 * Told by DeleteVaccineCardTask whether the vaccine card was deleted.
 */
public interface VaccineCardCallback {
    void onVaccineCardDeleted(CovidDocumentSaveResponse covidDocumentSaveResponse);

    void onRequestFailed(String errorMessage);
}
