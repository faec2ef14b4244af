/*
 * Carries one row of a client or group list: names, ids, status and count values, int flags,
 * remaining time and days, and two nested lists. The int flags and states are plain numbers with
 * no range checks here. employeeClients and orders have no initialiser, so they stay null until
 * assigned, and checked starts false.
 */
package app.model;

import app.model.ListEntry;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Folder {
    public int clientId;
    public String clientName;
    public String employeeName;
    public int selectedState;
    public int totalTimeDuration;
    public int availableServiceDays;
    public int queueStatus;
    public String monthlyStatus;
    public int clientGroupStatus;
    public String serviceCompletedCount;
    public int siteId;
    public int documentNoteId;
    public String clientStatus;
    public int groupBilling;
    public int indirectSession;
    public int faceToFaceEligible;
    public int isCovidVaccinated;
    public int showTherapyBaseQuestion;
    public ArrayList<ListEntry> employeeClients;
    public boolean isHeader;
    public String name;
    public String groupKey;
    public java.util.List<Order2> orders;
    public String serviceSummary;
    public int remainingTime;
    public int remainingDays;
    public int phase;
    public int statusCode;
    public int selectionMode;
    public boolean checked;
    public int activeInSession;
    public int selectedNumber;
    public String id;
    public String category;

    public Folder() {
    }
}
