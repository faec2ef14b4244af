/*
 * Plain holder pairing an employee id with a name. The id is a boxed Integer, so it can be null
 * when unset rather than defaulting to 0.
 */
package com.talbeno.android.Model;

public class EncounterEmployee {

    public Integer getEncEmpId() {
        return encEmpId;
    }

    public void setEncEmpId(Integer encEmpId) {
        this.encEmpId = encEmpId;
    }

    private Integer encEmpId;

    public String getEncEmpName() {
        return encEmpName;
    }

    public void setEncEmpName(String encEmpName) {
        this.encEmpName = encEmpName;
    }

    private String encEmpName;
}
