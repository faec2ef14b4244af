/*
 * Plain mutable record for one attachment of a staff activity: image bytes, a thumbnail, paths, a
 * description and local sync markers. It has no serialization of its own and no checks in any
 * accessor.
 */
package com.talbeno.android.Model;

public class StaffFeesAttchaments {
    private int DocumentNoteID;
    private String FileName;
    private String ImagePath;
    private int LocalID;
    private boolean NewlyAdded;
    private String imageDesc;
    /**
     * Both byte arrays are stored and returned by reference with no copy, so changing an array
     * after setPhoto or setThumbnailImage changes what this object holds.
     */
    private byte[] Photo;
    private int StaffActivityID;
    /**
     * Kept as an int rather than a boolean; no range is enforced here, and it starts at 0.
     */
    private int Synked;
    private String EncodedImg;
    private boolean localFile;
    /**
     * Public as well as behind accessors, so code may read or assign it directly without going
     * through getThumbnailImage or setThumbnailImage.
     */
    public byte[] ThumbnailImage;

    public boolean isLocalFile() {
        return localFile;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }

    public int getDocumentNoteID() {
        return DocumentNoteID;
    }

    public void setDocumentNoteID(int documentNoteID) {
        DocumentNoteID = documentNoteID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public int getLocalID() {
        return LocalID;
    }

    public void setLocalID(int localID) {
        LocalID = localID;
    }

    public boolean isNewlyAdded() {
        return NewlyAdded;
    }

    public void setNewlyAdded(boolean newlyAdded) {
        NewlyAdded = newlyAdded;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public byte[] getPhoto() {
        return Photo;
    }

    public void setPhoto(byte[] photo) {
        Photo = photo;
    }

    public int getStaffActivityID() {
        return StaffActivityID;
    }

    public void setStaffActivityID(int staffActivityID) {
        StaffActivityID = staffActivityID;
    }

    public int getSynked() {
        return Synked;
    }

    public void setSynked(int synked) {
        Synked = synked;
    }

    public String getEncodedImg() {
        return EncodedImg;
    }

    public void setEncodedImg(String encodedImg) {
        EncodedImg = encodedImg;
    }

    public byte[] getThumbnailImage() {
        return ThumbnailImage;
    }

    public void setThumbnailImage(byte[] thumbnailImage) {
        ThumbnailImage = thumbnailImage;
    }
}
