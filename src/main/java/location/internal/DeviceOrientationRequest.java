package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import u7.q0_2;

/**
 * Wraps an orientation request with its client list and tag for parcelling.
 */
public final class DeviceOrientationRequest extends e7.a_2 {

    public static final Parcelable.Creator<DeviceOrientationRequest> CREATOR = new DeviceOrientationRequestCreator();

    private q0_2 deviceOrientationRequest;

    private List<d7.d_2> clients;

    private String tag;

    /**
     * Shared immutable default, used when a parcel has no client list.
     */
    static final List<d7.d_2> EMPTY_CLIENTS = Collections.emptyList();

    static final q0_2 DEFAULT_REQUEST = new q0_2();

    DeviceOrientationRequest(q0_2 deviceOrientationRequest, List<d7.d_2> clients, String tag) {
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
        // Compares all three fields, null-tolerant.
        return d7.o_2.a(this.deviceOrientationRequest, that.deviceOrientationRequest)
                && d7.o_2.a(this.clients, that.clients)
                && d7.o_2.a(this.tag, that.tag);
    }

    @Override
    public final int hashCode() {
        // Hashes only the request. Objects equal by all three fields share a request, so hashing
        // stays consistent with equals, but this throws if the request is null.
        return this.deviceOrientationRequest.hashCode();
    }

    @Override
    public final String toString() {
        String str1 = String.valueOf(this.deviceOrientationRequest);
        String str2 = String.valueOf(this.clients);
        String str3 = this.tag;
        // Sizes the buffer as 77, the length of the fixed text, plus each inserted part.
        // String.valueOf(str3) counts "null" as 4 characters.
        return new StringBuilder(77 + str1.length() + str2.length() + String.valueOf(str3).length())
                .append("DeviceOrientationRequestInternal{deviceOrientationRequest=")
                .append(str1)
                .append(", clients=")
                .append(str2)
                .append(", tag='")
                .append(str3)
                .append("'}")
                .toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int a = e7.c_2.a(parcel);
        e7.c_2.p(parcel, 1, this.deviceOrientationRequest, flags, false);
        // Writes the clients as a typed list, which the creator reads back with d7.d_2.CREATOR.
        e7.c_2.u(parcel, 2, this.clients, false);
        e7.c_2.r(parcel, 3, this.tag, false);
        e7.c_2.b(parcel, a);
    }
}
