/*
 * Plain record of one regimen row: its incident and consumer, its own row id, the chosen regimen
 * and free-text comments.
 */
package app.model;

/**
 * A medication regimen recorded for one individual of an incident, as the server returns it.
 */
public class IncidentMedicationRegimen {
    public int incidentId;
    public int incidentConsumerId;
    public int incidentMedicationRegimenId;
    public int medicationRegimenId;
    public String medicationRegimen;
    public String comments;
}
