/*
 * Groups the four lists that make up one screening set: questions, attestations, headers and
 * mark-all texts, each element type defined in its own class. Each setter keeps the list reference
 * it is given, and each getter returns that same reference, so changes made through either side
 * are seen by both. Every list stays null until its setter is called.
 */
package com.talbeno.android.Model;

import java.util.List;

public class CovidScreeningQts {
    private List<CovidScreeningQuestions> covidScreeningQuestionsList;
    private List<CovidScreeningAttestation> covidScreeningAttestationList;
    /**
     * Despite its name, the field is typed as List, so any List implementation is accepted.
     */
    private List<CovidScreeningHeader> covidScreeningHeaderArrayList;
    private List<CovideMarkAllText> covideMarkAllTextList;

    public List<CovidScreeningAttestation> getCovidScreeningAttestationList() {
        return covidScreeningAttestationList;
    }

    public List<CovidScreeningHeader> getCovidScreeningHeaderArrayList() {
        return covidScreeningHeaderArrayList;
    }

    public List<CovidScreeningQuestions> getCovidScreeningQuestionsList() {
        return covidScreeningQuestionsList;
    }

    public List<CovideMarkAllText> getCovideMarkAllTextList() {
        return covideMarkAllTextList;
    }

    public void setCovidScreeningAttestationList(List<CovidScreeningAttestation> covidScreeningAttestationList) {
        this.covidScreeningAttestationList = covidScreeningAttestationList;
    }

    public void setCovidScreeningHeaderArrayList(List<CovidScreeningHeader> covidScreeningHeaderArrayList) {
        this.covidScreeningHeaderArrayList = covidScreeningHeaderArrayList;
    }

    public void setCovidScreeningQuestionsList(List<CovidScreeningQuestions> covidScreeningQuestionsList) {
        this.covidScreeningQuestionsList = covidScreeningQuestionsList;
    }

    public void setCovideMarkAllTextList(List<CovideMarkAllText> covideMarkAllTextList) {
        this.covideMarkAllTextList = covideMarkAllTextList;
    }
}
