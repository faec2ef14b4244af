/*
 * Reports a loaded service detail, or a failure message, to the screen that asked for it.
 */
package callback;

import com.talbeno.android.Model.TaldaZaServiceDetailModel;

import app.model.CallSession;
import app.model.ClientServiceGroup;

/** Result of the SOAP-note service detail load (app.taldaza.SoapServiceDetailTask). */
public interface ServiceDetailCallback {
    /**
     * Any request that is not a ClientServiceGroup, null included, arrives with a null group, so
     * onServiceLoaded must accept null.
     */
    default void onDetailLoaded(CallSession request, TaldaZaServiceDetailModel detail) {
        onServiceLoaded(request instanceof ClientServiceGroup ? (ClientServiceGroup) request : null, detail);
    }

    void onServiceLoaded(ClientServiceGroup group, TaldaZaServiceDetailModel detail);

    void onLoadFailed(String message);
}
