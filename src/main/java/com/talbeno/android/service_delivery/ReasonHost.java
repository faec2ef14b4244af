/*
 * Declares only the callback contract through which the session dialogs reach the session screen:
 * clearing or resetting data, refreshing, running a session update with screening answers and
 * handing on the individuals chosen.
 */
package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.view.View;

import com.talbeno.android.Model.ServiceScreeningQuestions;

import java.util.ArrayList;
import java.util.Calendar;

import app.model.CalendarEntry;
import app.model.CallSession;

/**
 * Host of the session's reason, screening and individual-selection dialogs.
 */
public class ReasonHost {

    /** What the session dialogs ask of the session screen. */
    public interface ClickListener {
        void resetSessionData();

        /**
         * The screening answers arrive with the dialog that collected them; the remaining
         * arguments are passed through as given.
         */
        void runSessionUpdate(ArrayList<ServiceScreeningQuestions> questions, Dialog dialog, int mostEligible,
                              boolean startSession, boolean first, Calendar calendar, String unit);

        void onDataCleared();

        void onRefreshRequested();

        void onServiceDocDialogContinueClick(View view);

        void openInstallSettings();

        void onIndividualAction(CallSession session, String action);

        /**
         * Gets both the picked entries and the full list they were picked from, plus the dialog
         * that showed them.
         */
        void onIndividualsSelected(ArrayList<CalendarEntry> selectedEntries, Dialog dialog, ArrayList<CalendarEntry> allEntries, boolean flag);
    }
}
