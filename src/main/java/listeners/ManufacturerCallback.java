/*
 * Delivers a vaccine-info fetch: one CovidVaccineInfoRefrential that holds the manufacturers, the
 * doses and the saved vaccination, or an error message if the fetch failed.
 */
package listeners;

import com.talbeno.android.Model.CovidVaccineInfoRefrential;

/**
 * Told by FetchVaccineManufacturerTask the vaccine manufacturers and doses and the employee's saved vaccination, or why they could not be loaded.
 */
public interface ManufacturerCallback {
    void onVaccineInfoLoaded(CovidVaccineInfoRefrential vaccineinfoReferential);

    void onRequestError(String errorMessage);
}
