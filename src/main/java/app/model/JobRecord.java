/*
 * An Android Parcelable job record: ids, type, client, priority, retries, duration, contact data,
 * active and locked flags, several notes, sequence, owner, budget, progress, estimate, and a list
 * of Attachment steps. Callers fill it through setters or rebuild it from a Parcel via CREATOR.
 * writeToParcel and the protected Parcel constructor form one wire layout; both walk the fields in
 * the same fixed order, and any field added to one must be added at the same spot in the other.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class JobRecord implements Parcelable {
    /**
     * budget, progress and retryCount are set to 0 explicitly; the other ints get the same 0 by
     * default, so a job built with the no-arg constructor starts with every number at 0.
     */
    private int sequence, budget=0, progress=0, estimate, priority, retryCount=0, jobType, durationMinutes, jobId;
    private String email, contact, clientName, owner, jobName, region, startNote, endNote, closeNote, summary;
    private boolean  active, locked;
    /**
     * steps stays null until setSteps or the Parcel constructor assigns it, so getSteps can return
     * null.
     */
    private ArrayList<Attachment> steps = null;

    /**
     * Reads fields in the exact order writeToParcel writes them: jobId, jobName, jobType,
     * clientName, priority, retryCount, durationMinutes, region, contact, email, the two flags,
     * the four notes, sequence, owner, budget, progress, estimate, then steps.
     */
    protected JobRecord(Parcel in) {
        jobId = in.readInt();
        jobName = in.readString();
        jobType = in.readInt();
        clientName = in.readString();
        priority = in.readInt();
        retryCount = in.readInt();
        durationMinutes = in.readInt();
        region = in.readString();
        contact = in.readString();
        email = in.readString();
        // Booleans travel as one byte each; any non-zero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        active = in.readByte() != 0;
        locked = in.readByte() != 0;
        startNote = in.readString();
        endNote = in.readString();
        closeNote = in.readString();
        summary = in.readString();
        sequence = in.readInt();
        owner = in.readString();
        budget = in.readInt();
        progress = in.readInt();
        estimate = in.readInt();
        // createTypedArrayList rebuilds the list with Attachment.CREATOR; if writeTypedList was
        // given null, this returns null, so a null steps list stays null after the round trip.
        steps = in.createTypedArrayList(Attachment.CREATOR);
    }

    public static final Creator<JobRecord> CREATOR = new Creator<JobRecord>() {
        @Override
        public JobRecord createFromParcel(Parcel in) {
            return new JobRecord(in);
        }

        @Override
        public JobRecord[] newArray(int size) {
            return new JobRecord[size];
        }
    };

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Leaves every field at its initializer or default: numbers 0, flags false, strings and steps
     * null.
     */
    public JobRecord() {
    }

    public int getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public String getClientName() {
        return clientName;
    }

    public String getStartNote() {
        return startNote;
    }

    public void setStartNote(String startNote) {
        this.startNote = startNote;
    }

    public int getBudget() {
        return budget;
    }

    public ArrayList<Attachment> getSteps() {
        return steps;
    }

    public int getProgress() {
        return progress;
    }

    public int getEstimate() {
        return estimate;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSteps(ArrayList<Attachment> steps) {
        this.steps = steps;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setEstimate(int estimate) {
        this.estimate = estimate;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCloseNote(String closeNote) {
        this.closeNote = closeNote;
    }

    public void setEndNote(String endNote) {
        this.endNote = endNote;
    }

    public int getPriority() {
        return priority;
    }

    public String getEndNote() {
        return endNote;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back; a job with active
     * true and locked false writes bytes 1 then 0 after email.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(jobId);
        parcel.writeString(jobName);
        parcel.writeInt(jobType);
        parcel.writeString(clientName);
        parcel.writeInt(priority);
        parcel.writeInt(retryCount);
        parcel.writeInt(durationMinutes);
        parcel.writeString(region);
        parcel.writeString(contact);
        parcel.writeString(email);
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeByte((byte) (locked ? 1 : 0));
        parcel.writeString(startNote);
        parcel.writeString(endNote);
        parcel.writeString(closeNote);
        parcel.writeString(summary);
        parcel.writeInt(sequence);
        parcel.writeString(owner);
        parcel.writeInt(budget);
        parcel.writeInt(progress);
        parcel.writeInt(estimate);
        // Written last, so the Parcel constructor must read it last; each Attachment is written
        // through its own writeToParcel.
        parcel.writeTypedList(steps);
    }
}
