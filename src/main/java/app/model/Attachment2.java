/*
 * A plain record for one attached file, with its name, type, size and page count.
 */
package app.model;

public class Attachment2 {
    public int id;
    public String fileName;
    public String mimeType;
    public int sizeBytes;
    public int pages;

}
