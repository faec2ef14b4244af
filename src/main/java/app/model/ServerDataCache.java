/*
 * Mutable holder for five server-supplied lists, each set and read through its own accessor pair
 * with no copying, so callers share the stored list objects.
 */
package app.model;

import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.IndividualResponse;

import java.util.ArrayList;

/**
 * {@code ServerDataCache} holds lists of service labels, responses,
 * forms, tasks and questions, with getters and setters.
 */
public class ServerDataCache
{
    // ── Cached Collections ──────────────────────────────────────────────
    private ArrayList<DynamicServiceLabel> serviceLabels; private ArrayList<Option2> tasks;
    private ArrayList<IndividualResponse> responses; private ArrayList<ExtendedSchedule> questions;
    private ArrayList<SupplyItem> forms;
    /**
     * Getters return the stored reference, which is null until its setter runs; changes a caller
     * makes to the returned list show up for every other holder of it.
     */
    public ArrayList<DynamicServiceLabel> getServiceLabels() {
        return serviceLabels;
    }

    public ArrayList<IndividualResponse> getResponses() {
        return responses;
    }

    public ArrayList<SupplyItem> getForms() {
        return forms;
    }

    public ArrayList<Option2> getTasks() {
        return tasks;
    }

    public ArrayList<ExtendedSchedule> getQuestions() {
        return questions;
    }

    /**
     * Setters keep the passed list itself, so later changes by the caller also reach this cache.
     */
    public void setServiceLabels(ArrayList<DynamicServiceLabel> serviceLabels) {
        this.serviceLabels = serviceLabels;
    }

    public void setResponses(ArrayList<IndividualResponse> responses) {
        this.responses = responses;
    }

    public void setForms(ArrayList<SupplyItem> forms) {
        this.forms = forms;
    }

    public void setTasks(ArrayList<Option2> tasks) {
        this.tasks = tasks;
    }

    public void setQuestions(ArrayList<ExtendedSchedule> questions) {
        this.questions = questions;
    }
}
