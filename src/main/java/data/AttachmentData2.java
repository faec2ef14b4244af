/*
 * Plain mutable holder with public fields and one constructor that sets all of them, with no
 * checks, so any array or string may be null. Several constructor arguments share a type, so
 * callers must keep the order: two ints, two byte arrays, four strings, then the boolean.
 */
package data;

/**
 * One page/photo attached on the document-scan screen: the JPEG bytes and thumbnail, the file it
 * was cropped to, its description and whether it is new (not yet sent).
 */
public class AttachmentData2 {
    public int attachmentId;
    public int documentId;
    public byte[] attachmentBytes;
    public byte[] thumpNailImage;
    public String fileName;
    public String filePath;
    public String encodedImage;
    public String description;
    public boolean isNew;

    public AttachmentData2(int attachmentId, int documentId, byte[] attachmentBytes, byte[] thumpNailImage, String fileName,
            String filePath, String encodedImage, String description, boolean isNew) {
        this.attachmentId = attachmentId;
        this.documentId = documentId;
        this.attachmentBytes = attachmentBytes;
        this.thumpNailImage = thumpNailImage;
        this.fileName = fileName;
        this.filePath = filePath;
        this.encodedImage = encodedImage;
        this.description = description;
        this.isNew = isNew;
    }
}
