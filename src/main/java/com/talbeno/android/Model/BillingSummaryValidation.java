/*
 * Holds two int flags, draft and approveFalg, with plain getters and setters. Both default to 0,
 * and nothing here interprets them.
 */
package com.talbeno.android.Model;

public class BillingSummaryValidation {
    private int draft;
    private int approveFalg;

    public int getApproveFalg() {
        return approveFalg;
    }

    public int getDraft() {
        return draft;
    }

    public void setApproveFalg(int approveFalg) {
        this.approveFalg = approveFalg;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }
}
