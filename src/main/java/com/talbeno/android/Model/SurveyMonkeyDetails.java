/*
 * Holds a survey's id, title and two hash strings, both as one process-wide shared instance and as
 * an ordinary Parcelable value. getInstance returns a single lazily created object, and clearAll
 * resets whichever instance it is called on back to 0 and nulls. Parcel round trips build fresh
 * instances through CREATOR, never the shared one, and the public constructor also allows separate
 * instances.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class SurveyMonkeyDetails implements Parcelable{

    private int surveyId;
    private String surveyTitle;
    private String surveyHashMobile;
    private String surveyHashWeb;

    public SurveyMonkeyDetails() {
    }

    public static SurveyMonkeyDetails getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Only resets fields in place; the object itself stays the same, so any code holding the
     * shared instance sees the cleared values.
     */
    public void clearAll()
    {
        surveyHashMobile = null;
        surveyHashWeb = null;
        surveyId = 0;
        surveyTitle = null;
    }


    /**
     * The holder class is initialized only on the first getInstance call, and the JVM's class
     * initialization guarantees that creation happens once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final SurveyMonkeyDetails instance = new SurveyMonkeyDetails();
    }

    /**
     * Reads id, title, mobile hash and web hash in exactly the order writeToParcel writes them.
     */
    protected SurveyMonkeyDetails(Parcel in) {

        surveyId = in.readInt();
        surveyTitle = in.readString();
        surveyHashMobile=in.readString();
        surveyHashWeb=in.readString();
    }

    public static final Creator<SurveyMonkeyDetails> CREATOR = new Creator<SurveyMonkeyDetails>() {
        @Override
        public SurveyMonkeyDetails createFromParcel(Parcel in) {
            return new SurveyMonkeyDetails(in);
        }

        @Override
        public SurveyMonkeyDetails[] newArray(int size) {
            return new SurveyMonkeyDetails[size];
        }
    };

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }

    public void setSurveyTitle(String surveyTitle) {
        this.surveyTitle = surveyTitle;
    }

    public String getSurveyHashMobile() {
        return surveyHashMobile;
    }

    public void setSurveyHashMobile(String surveyHashMobile) {
        this.surveyHashMobile = surveyHashMobile;
    }
    public String getSurveyHashWeb() {
        return surveyHashWeb;
    }

    public void setSurveyHashWeb(String surveyHashWeb) {
        this.surveyHashWeb = surveyHashWeb;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(surveyId);
        dest.writeString(surveyTitle);
        dest.writeString(surveyHashMobile);
        dest.writeString(surveyHashWeb);
    }


}
