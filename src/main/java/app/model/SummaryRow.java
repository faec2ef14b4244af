/*
 * A public-field row with a caption, detail, span and sequence, plus a client id, parent name,
 * relation and a primary-contact value.
 */
package app.model;

public class SummaryRow {
    public String caption, detail;
    public int span;
    public int sequence;

    public int clientId;
    public String parentName;
    public String relation;
    public int primaryContact;
}
