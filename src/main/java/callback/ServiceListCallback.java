/*
 * Delivers either the loaded services, together with the session the load was made for, or an
 * error message to show.
 */
package callback;

import com.talbeno.android.Model.TaldaZaServiceModel;

import java.util.ArrayList;

import app.model.CallSession;

/** Result of the SOAP-note service list load (app.taldaza.SoapServiceListTask). */
public interface ServiceListCallback {
    void onListLoaded(CallSession request, ArrayList<TaldaZaServiceModel> services);

    void onError(String message);
}
