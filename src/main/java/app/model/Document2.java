/*
 * Plain aggregate of one document's parts: incident data twice, a category, involved-person lists,
 * progress notes and related records.
 */
package app.model;

import java.util.ArrayList;

public class Document2 {
    public IncidentData header;
    public Category2 summary;
    public ArrayList<InvolvedPerson> items;
    public ArrayList<ProgressNote> entries;
    public Span settings;
    public ServiceResult footer;
    public IncidentData details;
    public RecordDetail record;
    public ArrayList<InvolvedPerson> involvedConsumers;
}
