/*
 * Wraps a platform DeviceOrientationRequest, a list of client identities and a tag in one
 * safe-parcelable value. writeToParcel writes the three parts as fields 1 to 3.
 * DeviceOrientationRequestCreator reads them back and uses DEFAULT_REQUEST and EMPTY_CLIENTS for
 * any field that is absent. Equality compares all three parts.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import java.util.Objects;

public final class DeviceOrientationRequest extends AbstractSafeParcelable {

    public static final Parcelable.Creator<DeviceOrientationRequest> CREATOR = new DeviceOrientationRequestCreator();

    private com.google.android.gms.location.DeviceOrientationRequest deviceOrientationRequest;

    private List<com.google.android.gms.common.internal.ClientIdentity> clients;

    private String tag;

    /**
     * Default for field 2 when a parcel leaves it out; every instance the creator builds without
     * clients shares this one list.
     */
    static final List<com.google.android.gms.common.internal.ClientIdentity> EMPTY_CLIENTS = Collections.emptyList();

    /**
     * Default for field 1 when a parcel leaves it out; the creator hands the same instance to
     * every such result.
     */
    static final com.google.android.gms.location.DeviceOrientationRequest DEFAULT_REQUEST = new com.google.android.gms.location.DeviceOrientationRequest();

    /**
     * Package-private, so instances come from the creator or other code in this package; the
     * references are stored exactly as given.
     */
    DeviceOrientationRequest(com.google.android.gms.location.DeviceOrientationRequest deviceOrientationRequest, List<com.google.android.gms.common.internal.ClientIdentity> clients, String tag) {
        this.deviceOrientationRequest = deviceOrientationRequest;
        this.clients = clients;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof DeviceOrientationRequest)) {
            return false;
        }

        DeviceOrientationRequest that = (DeviceOrientationRequest) obj;
        // Objects.equals treats two nulls as equal, so a null tag or client list compares without
        // throwing.
        return Objects.equals(this.deviceOrientationRequest, that.deviceOrientationRequest)
                && Objects.equals(this.clients, that.clients)
                && Objects.equals(this.tag, that.tag);
    }

    @Override
    public final int hashCode() {
        // Hashes the request alone; this stays consistent with equals, because two equal objects
        // always hold equal requests.
        return this.deviceOrientationRequest.hashCode();
    }

    @Override
    public final String toString() {
        String requestText = String.valueOf(this.deviceOrientationRequest);
        String clientsText = String.valueOf(this.clients);
        // Sizes the buffer as 77, the length of the fixed text, plus each inserted part.
        // String.valueOf(this.tag) counts "null" as 4 characters.
        return new StringBuilder(77 + requestText.length() + clientsText.length() + String.valueOf(this.tag).length())
                .append("DeviceOrientationRequestInternal{deviceOrientationRequest=")
                .append(requestText)
                .append(", clients=")
                .append(clientsText)
                .append(", tag='")
                .append(this.tag)
                .append("'}")
                .toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves a size header and returns its position; finishObjectHeader
        // fills in the size, which is what validateObjectHeader later uses to find the object's
        // end.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids here must match the cases in DeviceOrientationRequestCreator; with writeNull
        // false a null value is left out entirely, so the reader keeps its default.
        SafeParcelWriter.writeParcelable(parcel, 1, this.deviceOrientationRequest, flags, false);
        // Writes the clients as a typed list, which the creator reads back with com.google.android.gms.common.internal.ClientIdentity.CREATOR.
        SafeParcelWriter.writeTypedList(parcel, 2, this.clients, false);
        SafeParcelWriter.writeString(parcel, 3, this.tag, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
