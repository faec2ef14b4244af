/*
 * Creates or edits one MSC note. The note's date lives in noteEntry.note as MM-dd-yyyy, its text
 * in location, and the present flag in level (1 present, 0 absent). onCreate loads the note, or
 * starts a new one with a locally issued id. The date picker callback writes the date, and
 * onSaveNote_Click validates the note, builds its XML record, stores it locally, may start an
 * upload, and returns the note to the caller.
 */
package com.talbeno.android.msc_note;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.R;

import app.db.AppDatabaseHelper;
import app.model.EventEntry;
import app.model.Timesheet;
import app.sync.AppUtils;
import app.sync.DatePickerFragment;
import app.sync.LogoutAlarmActivity;
import app.sync.MscNoteUploadTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds or edits one MSC note of the month (date, individual present, note text). The note is kept
 * in the local store and queued for sav_MSC_MSCNotes; the upload starts at once when online.
 * OfflineSyncTask renumbers noteEntry, savedNoteIds and tagTimeList when the server answers.
 */
public class MSCAddNoteActivity extends LogoutAlarmActivity {
    public EventEntry noteEntry = null;
    /**
     * Note ids from NoteIDList. A note whose id is listed is sent with that id as MSCNotesID, and
     * any other note is sent with 0.
     */
    public ArrayList<Integer> savedNoteIds = new ArrayList<>();
    /**
     * The note's readings are copied in on load and attached back to the note on save.
     */
    public ArrayList<Timesheet> tagTimeList = new ArrayList<>();
    private TextView dateTextView;
    private CheckBox presentCheckBox;
    private EditText noteEditText;
    private int summaryId = 0;
    /**
     * True for any non-null status other than Draft. Unlike the service detail screen, a queue
     * status is not considered here.
     */
    private boolean readOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msc_add_note);
        ((TextView) findViewById(R.id.msc_addnote_indname)).setText(getIntent().getStringExtra("IndNameList"));
        ((TextView) findViewById(R.id.msc_addnote_month)).setText(getIntent().getStringExtra("DisplayDateList"));
        dateTextView = (TextView) findViewById(R.id.msc_addnote_date);
        presentCheckBox = (CheckBox) findViewById(R.id.msc_addnote_present);
        noteEditText = (EditText) findViewById(R.id.msc_addnote_text);
        summaryId = getIntent().getIntExtra("SUMMARYID", 0);
        ArrayList<Integer> ids = (ArrayList<Integer>) getIntent().getSerializableExtra("NoteIDList");
        // Without a NoteIDList extra the list stays empty, so every note is sent with MSCNotesID
        // 0.
        if (ids != null) savedNoteIds.addAll(ids);
        String status = getIntent().getStringExtra("Status");
        readOnly = status != null && !status.equalsIgnoreCase("Draft");
        noteEntry = getIntent().getParcelableExtra("MSCNoteList");
        if (noteEntry == null) {
            noteEntry = new EventEntry();
            // A new note takes its id from the local database and starts as present, level 1.
            noteEntry.setId(new AppDatabaseHelper(getApplicationContext(), 74).nextMscNoteId());
            noteEntry.setLevel(1);
        } else if (noteEntry.readings != null) {
            tagTimeList.addAll(noteEntry.readings);
        }
        dateTextView.setText(noteEntry.note);
        // The box is checked only when level is exactly 1.
        presentCheckBox.setChecked(noteEntry.getLevel() == 1);
        noteEditText.setText(noteEntry.getLocation());
        if (readOnly) {
            dateTextView.setEnabled(false);
            presentCheckBox.setEnabled(false);
            noteEditText.setEnabled(false);
            findViewById(R.id.msc_addnote_save).setEnabled(false);
        }
    }

    /** Opens the date picker limited to the summary's month (the note's month, else today's). */
    public void onNoteDate_Click(View view) {
        Calendar cal = Calendar.getInstance();
        // The month is read from characters 0-1 and the year from characters 6-9, matching
        // onDatePicked's format. Any other length, or a null, keeps today's month and year.
        if (noteEntry.note != null && noteEntry.note.length() == 10) {
            cal.set(Integer.parseInt(noteEntry.note.substring(6)), Integer.parseInt(noteEntry.note.substring(0, 2)) - 1, 1);
        }
        Bundle args = new Bundle();
        // Calendar.MONTH is zero-based and is passed to the picker unchanged.
        args.putInt("MONTH", cal.get(Calendar.MONTH));
        args.putInt("YEAR", cal.get(Calendar.YEAR));
        DatePickerFragment picker = new DatePickerFragment();
        picker.setArguments(args);
        picker.show(getSupportFragmentManager(), "MSCNoteDate");
    }

    /** Called by DatePickerFragment with the picked date (month 1-12). */
    public void onDatePicked(int month, int day, int year) {
        // Zero padding keeps the string exactly 10 characters, so the length check and substring
        // offsets in onNoteDate_Click hold.
        noteEntry.note = String.format(Locale.US, "%02d-%02d-%04d", month, day, year);
        dateTextView.setText(noteEntry.note);
    }

    public void onSaveNote_Click(View view) {
        // The date is checked before the text, so a note missing both reports only the missing
        // date.
        if (noteEntry.note == null || noteEntry.note.isEmpty()) {
            Toast.makeText(this, getString(R.string.msc_note_date_required), Toast.LENGTH_SHORT).show();
            return;
        }
        // Whitespace-only text is rejected, and the trimmed text is what gets stored and sent.
        String text = noteEditText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, getString(R.string.msc_note_text_required), Toast.LENGTH_SHORT).show();
            return;
        }
        noteEntry.setLocation(text);
        noteEntry.setLevel(presentCheckBox.isChecked() ? 1 : 0);
        noteEntry.setReadings(tagTimeList);
        // MappingID is always the local id. Only the Notes text is HTML-encoded, so characters
        // such as & or < in the note do not break the markup.
        String xml = "<MSCNotes><MappingID>" + noteEntry.getId() + "</MappingID><MSCNotesID>"
                + (savedNoteIds.contains(noteEntry.getId()) ? noteEntry.getId() : 0) + "</MSCNotesID><MSCMonthlySummaryID>"
                + summaryId + "</MSCMonthlySummaryID><NoteDate>" + noteEntry.note + "</NoteDate><IsPresent>"
                + noteEntry.getLevel() + "</IsPresent><Notes>" + TextUtils.htmlEncode(text) + "</Notes></MSCNotes>";
        // The note is stored locally before any upload is tried, so it is kept when offline or
        // when an upload is already running.
        new AppDatabaseHelper(getApplicationContext(), 74).saveMscNote(noteEntry.getId(), noteEntry, xml);
        Toast.makeText(this, getString(R.string.msc_note_saved), Toast.LENGTH_SHORT).show();
        // The isRunning check avoids starting a second upload task while one is running. Offline,
        // the note stays stored for a later upload.
        if (!MscNoteUploadTask.isRunning && new AppUtils().isNetworkAvailable(getApplicationContext())) {
            new MscNoteUploadTask(getApplicationContext(), this).execute();
        }
        // Returns the caller's own intent with the updated note under MSCNoteList.
        setResult(RESULT_OK, getIntent().putExtra("MSCNoteList", noteEntry));
        finish();
    }
}
