/*
 * Reports a vaccination save: the CovidVaccineInfoSaveReturn reply from the service, or an error
 * message if the save failed.
 */
package listeners;

import com.talbeno.android.Model.CovidVaccineInfoSaveReturn;

/**
 * Told by SaveVaccinationTask whether the employee's vaccination was saved.
 */
public interface VaccinationSaveCallback {
    void onVaccinationSaved(CovidVaccineInfoSaveReturn covidVaccineInfoSaveReturn);

    void onRequestFailed(String errorMessage);
}
