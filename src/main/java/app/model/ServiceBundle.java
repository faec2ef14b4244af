package app.model;

import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualResponse;
import java.util.ArrayList;
import org.w3c.dom.NodeList;

/** Model filled from the web service response by the parser and read by the screens. */
public class ServiceBundle {
    public NodeList extras;
    public ArrayList<SupplyItem> items;
    public ArrayList<DynamicServiceLabel> labels;
    public Option2 options;
    public ArrayList<IndividualResponse> responses;
    public ArrayList goals;
    public ArrayList clientRecords;
    public String services;
    public String periodicInfos;
    public String dynamicLabels;
    public String serviceLocations;
    public ArrayList<IndividualResponse> individualResponses;

    public ServiceBundle() {
    }

    public void setExtras(NodeList extras) {
        this.extras = extras;
    }

    public void setItems(ArrayList<SupplyItem> items) {
        this.items = items;
    }

    public void setLabels(ArrayList<DynamicServiceLabel> labels) {
        this.labels = labels;
    }

    public void setOptions(Option2 options) {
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

    public String getServices() {
        return services;
    }

    public String getPeriodicInfos() {
        return periodicInfos;
    }

    public String getDynamicLabels() {
        return dynamicLabels;
    }

    public String getServiceLocations() {
        return serviceLocations;
    }

    public ArrayList<IndividualResponse> getIndividualResponses() {
        return individualResponses;
    }
}
