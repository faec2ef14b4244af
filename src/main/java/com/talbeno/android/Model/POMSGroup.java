/*
 * Names a group with an internal name and a display name and holds its list of POMsType entries.
 * The list is kept by reference, so edits made through getPoMsTypeArrayList change this group's
 * contents.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class POMSGroup {
    private String displayName;
    private String groupName;
    private ArrayList<POMsType> poMsTypeArrayList;

    public String getDisplayName() {
        return this.displayName;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public ArrayList<POMsType> getPoMsTypeArrayList() {
        return this.poMsTypeArrayList;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPoMsTypeArrayList(ArrayList<POMsType> poMsTypeArrayList) {
        this.poMsTypeArrayList = poMsTypeArrayList;
    }
}
