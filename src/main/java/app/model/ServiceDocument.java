package app.model;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;

import java.util.ArrayList;

/**
 * Holds a service document: title text, signer and patient names, a page number, visibility, lock
 * and draft flags, and lists of tag ids, sections, tasks, attachments and notes. All five lists
 * start empty rather than null, so callers can add to them at once. The telehealth summary is
 * private and is reached through its getter and setter.
 */
public class ServiceDocument {
    public int version;
    public String title = "";
    public String subtitle = "";
    public String footer = "";
    public String createdBy;
    public String reviewedBy;
    public String signatureUrl;
    public String patientName;
    public String providerName;
    public int pageNumber;
    public boolean visible = true;
    public boolean locked;
    public boolean draft;
    private ServiceDocTelehealthSummary summary;
    public ArrayList<Integer> tagIds = new ArrayList<>();
    public ArrayList<SectionItem2> sections = new ArrayList<>();
    public ArrayList<DurationDetail> tasks = new ArrayList<>();
    public ArrayList<AttachmentData> attachments = new ArrayList<>();
    public ArrayList<LabelInfo> notes = new ArrayList<>();

    public ServiceDocTelehealthSummary getSummary() { return summary; }
    public void setSummary(ServiceDocTelehealthSummary summary) { this.summary = summary; }
}
