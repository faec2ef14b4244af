/*
 * Gathers one encounter's header, signature, status and disposition fields along with six child
 * lists. The lists start empty, not null, so code can add to them or loop over them at once, while
 * document and details stay null until assigned.
 */
package app.model;

import java.util.ArrayList;

/**
 * One encounter's details (get_EN_getEncounterDetials_Mobile, and the local copy): the document
 * header, place of care, medications ordered, diagnoses/treatments rendered, sections, the
 * disposition and the attending employee; plus the items a save adds.
 */
public class EncounterDetail {
    public int id;
    public int episodeId;
    public int parentId;
    public int clientId;
    public int employeeId;
    public String employeeName;
    public String attendeeName;
    public String teamMemberAttended;
    public String name;
    public String title;
    public String signedDate;
    public String signatureTitle;
    public int signedStatus;
    public int status;
    public int lastDiagnosisCount;
    public int groupCount;
    public int clearedForDailyRoutine;
    public String comments;
    public String dispositionName;
    public int dispositionId;
    public String dispositionType;
    public int dispositionTypeId;
    public String infoText;
    public String dateLabel;
    public Document3 document;
    public FileRecord details;
    /**
     * sections and premedications share the Section4 type, treatments and diagnoses share
     * Reminder2, and medications and followupItems share Bounds2, so the field an item sits in,
     * not its element type, tells which list it belongs to.
     */
    public ArrayList<Section4> sections = new ArrayList<>();
    public ArrayList<Reminder2> treatments = new ArrayList<>();
    public ArrayList<Bounds2> medications = new ArrayList<>();
    public ArrayList<Section4> premedications = new ArrayList<>();
    public ArrayList<Reminder2> diagnoses = new ArrayList<>();
    public ArrayList<Bounds2> followupItems = new ArrayList<>();
}
