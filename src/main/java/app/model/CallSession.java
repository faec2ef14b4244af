/*
 * Holds the ids, names, connection strings and media figures of one call session, and moves them
 * across Android components as a Parcelable. writeToParcel and the Parcel constructor list the
 * same fields in the same order. That order is not declaration order: statusCode and callToken,
 * for example, sit late in the stream. The call-details object is nested as its own Parcelable,
 * and the muted flag travels as one byte. signInSignOutFlag is not parceled.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.TeleHealthCallDetails;

public class CallSession implements Parcelable {
    public int sessionId;
    public int providerId;
    public int patientId;
    public String callToken;
    public int clinicId;

    public int statusCode;
    public String serverUrl;
    public String joinUrl;
    public String hostName;
    public String roomName;
    public String patientName;
    public String patientPhone;
    public String providerName;
    public String providerPhone;
    public int waitTime;
    /**
     * maxDuration and elapsedSeconds start at 0 explicitly, which is the same as the int default.
     */
    public int maxDuration = 0;
    public int retryCount;
    public int elapsedSeconds = 0;
    public int userRole;

    public int errorCode;
    public int attempts;
    public int priority;
    /**
     * A nested Parcelable that may be null. writeParcelable writes a null marker for it, and
     * readParcelable returns that as null.
     */
    public TeleHealthCallDetails callDetails;

    public int bitrate;
    public int width;
    public int height;
    public int fps;
    public int audioLevel;
    public boolean muted;

    public int sequence;
    public int flags;
    public String remark;
    public int retries;
    public int timeout;
    public String note;
    public int version;
    public int region;
    public String reason;
    public int ordinal;

    public CallSession() {
    }


    /**
     * Reads in the exact order writeToParcel writes. Any change to one side must be repeated on
     * the other, or every later field is misread.
     */
    protected CallSession(Parcel in) {
        this.sessionId = in.readInt();
        this.providerId = in.readInt();
        this.patientId = in.readInt();
        this.clinicId = in.readInt();
        this.serverUrl = in.readString();
        this.joinUrl = in.readString();
        this.hostName = in.readString();
        this.roomName = in.readString();
        this.patientName = in.readString();
        this.patientPhone = in.readString();
        this.providerName = in.readString();
        this.providerPhone = in.readString();
        this.waitTime = in.readInt();
        this.maxDuration = in.readInt();
        this.retryCount = in.readInt();
        this.userRole = in.readInt();
        this.errorCode = in.readInt();
        this.attempts = in.readInt();
        this.priority = in.readInt();
        // Passes the call-details class's own loader so that class's CREATOR can be found while
        // unparceling.
        this.callDetails = in.readParcelable(TeleHealthCallDetails.class.getClassLoader());
        this.callToken = in.readString();
        this.bitrate = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.fps = in.readInt();
        this.audioLevel = in.readInt();
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        this.muted = in.readByte() != 0;
        this.sequence = in.readInt();
        this.statusCode = in.readInt();
        this.flags = in.readInt();
        this.remark = in.readString();
        this.retries = in.readInt();
        this.timeout = in.readInt();
        this.note = in.readString();
        this.version = in.readInt();
        this.elapsedSeconds = in.readInt();
        this.region = in.readInt();
        this.reason = in.readString();
        this.ordinal = in.readInt();
        // These last three fields are declared at the bottom of the class but are still part of
        // the stream. They are read after ordinal, matching the tail of writeToParcel.
        this.sessionState = in.readInt();
        this.sessionType = in.readString();
        this.gpsRequired = in.readInt();
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getStatusCode() {
        return statusCode;
    }


    public int getPatientId() {
        return patientId;
    }

    public int getClinicId() {
        return clinicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setCallToken(String token) {
        this.callToken = token;

    }

    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    /**
     * The parameter flags hides the field flags. this.flags is the field written into the stream,
     * while plain flags is the parcel flag handed on to the nested write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sessionId);
        dest.writeInt(this.providerId);
        dest.writeInt(this.patientId);
        dest.writeInt(this.clinicId);
        dest.writeString(this.serverUrl);
        dest.writeString(this.joinUrl);
        dest.writeString(this.hostName);
        dest.writeString(this.roomName);
        dest.writeString(this.patientName);
        dest.writeString(this.patientPhone);
        dest.writeString(this.providerName);
        dest.writeString(this.providerPhone);
        dest.writeInt(this.waitTime);
        dest.writeInt(this.maxDuration);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.userRole);

        dest.writeInt(this.errorCode);
        dest.writeInt(this.attempts);
        dest.writeInt(this.priority);
        // Hands the caller's parcel flags on to the nested call-details object.
        dest.writeParcelable(this.callDetails, flags);

        dest.writeString(this.callToken);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.fps);
        dest.writeInt(this.audioLevel);
        // Encodes the boolean as one byte, 1 for true and 0 for false, which the constructor turns
        // back with a nonzero test.
        dest.writeByte(this.muted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sequence);
        dest.writeInt(this.statusCode);
        dest.writeInt(this.flags);
        dest.writeString(this.remark);
        dest.writeInt(this.retries);
        dest.writeInt(this.timeout);
        dest.writeString(this.note);
        dest.writeInt(this.version);
        dest.writeInt(this.elapsedSeconds);
        dest.writeInt(this.region);
        dest.writeString(this.reason);
        dest.writeInt(this.ordinal);
        dest.writeInt(this.sessionState);
        dest.writeString(this.sessionType);
        dest.writeInt(this.gpsRequired);
    }

    /**
     * The platform looks up this public static field to rebuild a CallSession from a Parcel and to
     * size arrays.
     */
    public static final Creator<CallSession> CREATOR = new Creator<CallSession>() {
        @Override
        public CallSession createFromParcel(Parcel source) {
            return new CallSession(source);
        }

        @Override
        public CallSession[] newArray(int size) {
            return new CallSession[size];
        }
    };

    /** Session state shown by the stop dialogs, session type (Individual/Group) and GPS flag. */
    public int sessionState;
    public String sessionType;
    public int gpsRequired;

    /**
     * Not written to or read from the parcel, so it is 0 on any copy rebuilt from one.
     */
    public int signInSignOutFlag;

    /** The program of the session, shown under the individual's name. */
    public String getJobTitle() {
        // Returns roomName, since the class has no separate job-title field. Changing roomName
        // changes what this returns.
        return roomName;
    }
}
