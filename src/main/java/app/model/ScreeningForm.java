package app.model;

import com.talbeno.android.Model.ScreeingQuestionAnswer;

import java.util.ArrayList;

/**
 * Holds one screening form entry: display text, a list of ScreeingQuestionAnswer answers, range,
 * step and scoring settings, and client and bus details. It has no behavior. status is private and
 * is read and written only through getStatus and setStatus, while answers stays null until
 * assigned.
 */
public class ScreeningForm {
    public String title;
    public String description;
    public String label;
    public String hint;
    public String instructions;
    public String footer;

    public boolean required = false;
    public ArrayList<ScreeingQuestionAnswer> answers = null;
    public int minValue = 0;
    public int maxValue = 0;
    public int step = 0;
    public int count;
    public int columns;
    public int sortOrder = 0;
    public int score = 0;
    public int version = 0;

    public Boolean checked = false;
    private int status = 0;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int clientId;
    public String clientName;
    public int scheduledBusId;
    public String busArriveTime;
    public String busName;
    public int siteId;
    public String facilityBusArriveTime;
    public int busId;
    public int sessionStarted;
    public int faceToFaceEligible;
    public int covidVaccinated;
}
