/*
 * Holds one attachment's data as plain fields with paired getters and setters, with no checks or
 * logic between them. An attachment can carry a folder path, an image URL, a PDF as a Uri or as a
 * string, raw photo and thumbnail bytes and a file extension, along with log and note identifiers
 * and a description. Callers fill and read whichever fields they need. Object fields they leave
 * unset stay null and int fields stay 0.
 */
package com.talbeno.android.Model;

import android.net.Uri;

public class AttachmentData {
    private int ID;
    private String FolderPath;
    private String ImageURL;
    private Uri pdfuri;
    private String pdfFileData;
    private String DocDesc;
    private int DocumentNoteID;
    /**
     * Kept as a string; nothing here parses the date or checks its format.
     */
    private String BrokerServiceLogDate;
    private int BrokerServiceLogID;

    /**
     * The byte arrays are stored and returned by reference, so changing an array after setPhoto or
     * getPhoto also changes what this object holds.
     */
    private byte[] Photo;
    private byte[] ThumbnailImage;
    private String fileExtension;

    /**
     * Starts at 0 explicitly and changes only through setLocalFile.
     */
    private int LocalFile = 0;

    public String getBrokerServiceLogDate() {
        return BrokerServiceLogDate;
    }

    public void setBrokerServiceLogDate(String brokerServiceLogDate) {
        BrokerServiceLogDate = brokerServiceLogDate;
    }

    public int getBrokerServiceLogID() {
        return BrokerServiceLogID;
    }

    public void setBrokerServiceLogID(int brokerServiceLogID) {
        BrokerServiceLogID = brokerServiceLogID;
    }

    public String getDocDesc() {
        return DocDesc;
    }

    public void setDocDesc(String docDesc) {
        DocDesc = docDesc;
    }

    public int getDocumentNoteID() {
        return DocumentNoteID;
    }

    public void setDocumentNoteID(int documentNoteID) {
        DocumentNoteID = documentNoteID;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFolderPath() {
        return FolderPath;
    }

    public void setFolderPath(String folderPath) {
        FolderPath = folderPath;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public int getLocalFile() {
        return LocalFile;
    }

    public void setLocalFile(int localFile) {
        LocalFile = localFile;
    }

    public String getPdfFileData() {
        return pdfFileData;
    }

    public void setPdfFileData(String pdfFileData) {
        this.pdfFileData = pdfFileData;
    }

    public Uri getPdfuri() {
        return pdfuri;
    }

    public void setPdfuri(Uri pdfuri) {
        this.pdfuri = pdfuri;
    }

    public byte[] getPhoto() {
        return Photo;
    }

    public void setPhoto(byte[] photo) {
        Photo = photo;
    }

    public byte[] getThumbnailImage() {
        return ThumbnailImage;
    }

    public void setThumbnailImage(byte[] thumbnailImage) {
        ThumbnailImage = thumbnailImage;
    }
}
