/*
 * Serializable public-field record linking a client to a therapy; the fixed serialVersionUID keeps
 * the stream class check stable.
 */
package com.talbeno.android.Model;

import java.io.Serializable;

public class TherapyClientDetails implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ClientName;
    public String EmployeeTypeGroupName;
    public int ClientID;
    public int TherapyID;
    public String TherapyType;

}
