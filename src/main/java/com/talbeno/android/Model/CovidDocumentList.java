/*
 * Plain record for one document entry: description, file name, folder path and start date as
 * strings, plus two integer ids. The accessors only store and return values and do no parsing, so
 * the start date stays in whatever text form it was set.
 */
package com.talbeno.android.Model;

public class CovidDocumentList {
    private String description,fileName,startDate,folderPath;

    public String getDescription() {
        return description;
    }

    public int getDocumentNoteID() {
        return documentNoteID;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public int getNoteTitleID() {
        return noteTitleID;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setDescription(String description)
    {
        this.description=description;
    }

    public void setDocumentNoteID(int documentNoteID)
    {
        this.documentNoteID=documentNoteID;
    }

    public void setFileName(String fileName)
    {
        this.fileName=fileName;
    }

    public void setFolderPath(String folderPath)
    {
        this.folderPath=folderPath;
    }

    public void setNoteTitleID(int noteTitleID)
    {
        this.noteTitleID=noteTitleID;
    }

    public void setStartDate(String startDate)
    {
        this.startDate=startDate;
    }

    /**
     * Declared after the methods that use them, which Java allows; both ids are 0 until their
     * setters run.
     */
    private int documentNoteID,noteTitleID;
}
