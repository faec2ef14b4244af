/*
 * Parcelable record that bundles a ClientProfile with a set of text and numeric values.
 * writeToParcel writes the nested profile first and then the scalars in a fixed order, and the
 * Parcel constructor, reached via CREATOR, reads them back in that order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@code SessionSummary} is a Parcelable record that holds a
 * {@link ClientProfile} together with its related text and numeric values.
 */
public class SessionSummary implements Parcelable

{

    public int count,kind,status,typeId,order,rank;
    public ClientProfile detail;
    public String title,code, subtitle,note, recipient,sender, phone,email,address,city,description;
    public SessionSummary()
    {
    }

    public SessionSummary(Parcel in) {
        // readParcelable uses ClientProfile's class loader to find the class written with the
        // value; a null detail written out comes back as null.
        detail = in.readParcelable(ClientProfile.class.getClassLoader());
        code = in.readString();
        status = in.readInt();
        count = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        note = in.readString();
        kind = in.readInt();
        // sender precedes recipient here and in writeToParcel, unlike their declaration order, so
        // both sides must stay aligned.
        sender = in.readString();
        recipient = in.readString();
        phone = in.readString();
        email = in.readString();
        address = in.readString();
        city = in.readString();
        typeId = in.readInt();
        description = in.readString();
        order = in.readInt();
        rank = in.readInt();
    }

    public static final Creator<SessionSummary> CREATOR = new Creator<SessionSummary>() {
        @Override
        public SessionSummary createFromParcel(Parcel in) {
            return new SessionSummary(in);
        }

        @Override
        public SessionSummary[] newArray(int size) {
            return new SessionSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeParcelable records the class name and then delegates to
        // ClientProfile.writeToParcel, so the whole nested profile, including its session values,
        // goes into this parcel.
        dest.writeParcelable(detail, flags);
        dest.writeString(code);
        dest.writeInt(status);
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(note);
        dest.writeInt(kind);
        dest.writeString(sender);
        dest.writeString(recipient);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeInt(typeId);
        dest.writeString(description);
        dest.writeInt(order);
        dest.writeInt(rank);
    }

}
