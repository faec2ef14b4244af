/*
 * Describes an episode with an id, a healthcare type, dates, titles and an episode type, and is
 * sent between screens as a Parcelable. Only the id is an int; the dates are plain strings that
 * nothing here parses.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An episode of care of an individual (get_EN_EncounterList_Mobile), under which encounters are kept. */
public class EncounterEpisode implements Parcelable {
    public int episodeId;
    public String healthcareType;
    public String episodeDate;
    public String title;
    public String subtitle;
    public String episodeType;
    public String encounterDate;

    public EncounterEpisode() {
    }

    protected EncounterEpisode(Parcel in) {
        // The reads mirror writeToParcel: episodeId first, then six strings in declaration order.
        // Keeping this order in both places is what lets a parcelled episode come back intact.
        episodeId = in.readInt();
        healthcareType = in.readString();
        episodeDate = in.readString();
        title = in.readString();
        subtitle = in.readString();
        episodeType = in.readString();
        encounterDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(episodeId);
        dest.writeString(healthcareType);
        dest.writeString(episodeDate);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(episodeType);
        dest.writeString(encounterDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EncounterEpisode> CREATOR = new Creator<EncounterEpisode>() {
        @Override
        public EncounterEpisode createFromParcel(Parcel in) {
            return new EncounterEpisode(in);
        }

        @Override
        public EncounterEpisode[] newArray(int size) {
            return new EncounterEpisode[size];
        }
    };
}
