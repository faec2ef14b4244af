/*
 * Holds one response record, a cue id and cue text as strings plus three int values, and flattens
 * it into an Android Parcel. The fields are declared after their accessors, but writeToParcel sets
 * the parcel format: responseId, mscCheckListCueId, cueText, indirectResponse, mscHpServiceTypeId.
 * The Parcel constructor reads them in that same order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class IndividualResponse implements Parcelable {
    public IndividualResponse() {
    }

    /**
     * This runs before the fields' declarations appear in the source, which Java allows because
     * instance fields exist before any constructor body runs; only the order of reads has to match
     * writeToParcel.
     */
    protected IndividualResponse(Parcel in) {
        responseId = in.readInt();
        // mscCheckListCueId is a String, so it goes through readString; reading it with a
        // different type than the writer used would misalign every later value.
        mscCheckListCueId = in.readString();
        cueText = in.readString();
        indirectResponse = in.readInt();
        mscHpServiceTypeId = in.readInt();
    }

    public static final Creator<IndividualResponse> CREATOR = new Creator<IndividualResponse>() {
        @Override
        public IndividualResponse createFromParcel(Parcel in) {
            return new IndividualResponse(in);
        }

        @Override
        public IndividualResponse[] newArray(int size) {
            return new IndividualResponse[size];
        }
    };

    public int getResponseId() {
        return responseId;
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    private int responseId;

    public String getMscCheckListCueId() {
        return mscCheckListCueId;
    }

    public void setMscCheckListCueId(String mscCheckListCueId) {
        this.mscCheckListCueId = mscCheckListCueId;
    }

    private String mscCheckListCueId;

    public String getCueText() {
        return cueText;
    }

    public void setCueText(String cueText) {
        this.cueText = cueText;
    }

    private String cueText;

    public int getIndirectResponse() {
        return indirectResponse;
    }

    public void setIndirectResponse(int indirectResponse) {
        this.indirectResponse = indirectResponse;
    }

    /**
     * An int rather than a flag byte, so any value written comes back unchanged.
     */
    private int indirectResponse;

    public int getMscHpServiceTypeId() {
        return mscHpServiceTypeId;
    }

    public void setMscHpServiceTypeId(int mscHpServiceTypeId) {
        this.mscHpServiceTypeId = mscHpServiceTypeId;
    }

    private int mscHpServiceTypeId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(responseId);
        dest.writeString(mscCheckListCueId);
        dest.writeString(cueText);
        dest.writeInt(indirectResponse);
        dest.writeInt(mscHpServiceTypeId);
    }
}
