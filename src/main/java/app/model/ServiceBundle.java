/*
 * Bundles the several lists that one service response yields. Each list is stored by a setter and
 * handed back as stored by a getter. The getters use response-facing names (services, periodic
 * infos, service locations) for the fields extras, items and options, so the same list can be
 * reached under both names.
 */
package app.model;

import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualResponse;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class ServiceBundle {
    /**
     * These are public fields, so screens may also read or replace the lists directly. Nothing
     * copies them, and each stays null until it is set.
     */
    public ArrayList<Session> extras;
    public ArrayList<SupplyItem> items;
    public ArrayList<DynamicServiceLabel> labels;
    public ArrayList<Option2> options;
    public ArrayList<IndividualResponse> responses;
    /**
     * goals and clientRecords are raw lists with getters but no setters here, so they are filled
     * by assigning the fields directly.
     */
    public ArrayList goals;
    public ArrayList clientRecords;

    public ServiceBundle() {
    }

    public void setExtras(ArrayList<Session> extras) {
        this.extras = extras;
    }

    public void setItems(ArrayList<SupplyItem> items) {
        this.items = items;
    }

    public void setLabels(ArrayList<DynamicServiceLabel> labels) {
        this.labels = labels;
    }

    public void setOptions(ArrayList<Option2> options) {
        this.options = options;
    }

    public void setResponses(ArrayList<IndividualResponse> responses) {
        this.responses = responses;
    }

    public ArrayList getGoals() {
        return goals;
    }

    public ArrayList getClientRecords() {
        return clientRecords;
    }

    /** The individual's plan services (Services rows). */
    public ArrayList<Session> getServices() {
        return extras;
    }

    /** Periodic support texts (PeriodicSupport rows). */
    public ArrayList<SupplyItem> getPeriodicInfos() {
        return items;
    }

    public ArrayList<DynamicServiceLabel> getDynamicLabels() {
        return labels;
    }

    public ArrayList<Option2> getServiceLocations() {
        return options;
    }

    public ArrayList<IndividualResponse> getIndividualResponses() {
        return responses;
    }
}
