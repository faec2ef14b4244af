/*
 * Hands loader results, a session and the selected item, to service screens through empty default
 * hooks, so a screen overrides only the one it handles.
 */
package callback;

import app.model.CallSession;
import app.model.ClientServiceGroup;

/**
 * Callback of the offline-data and referential loaders to the service screens: the loaded session
 * and the selected item. Screens answer under one of the names below; the defaults hand the call
 * on to them.
 */
public interface ActivityCallback2 {

    default void onOfflineDataLoaded(CallSession session, String selectedItem) {
        onIndividualAction(session, selectedItem);
    }

    /**
     * Calls the hooks in this order; onRelatedServicesSaved is added only when the session is a
     * ClientServiceGroup, so a null or any other session gets just the first two.
     */
    default void onReferentialLoaded(CallSession session, String selectedItem) {
        onIndividualAction(session, selectedItem);
        onDataRefreshed(session, selectedItem);
        if (session instanceof ClientServiceGroup) {
            onRelatedServicesSaved((ClientServiceGroup) session, selectedItem);
        }
    }

    default void onIndividualAction(CallSession session, String selectedItem) {}
    default void onDataRefreshed(CallSession session, String selectedItem) {}
    default void onRelatedServicesSaved(ClientServiceGroup session, String selectedItem) {}
}
