// Stand-in for Play services location DeviceOrientationRequest (not served as a usable jar): the sampling period of
// orientation updates, parcelled as a safe-parcelable field.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class DeviceOrientationRequest extends AbstractSafeParcelable {
    private static final long DEFAULT_SAMPLING_PERIOD_MICROS = 20000L;

    private final long samplingPeriodMicros;

    public DeviceOrientationRequest() {
        this(DEFAULT_SAMPLING_PERIOD_MICROS);
    }

    private DeviceOrientationRequest(long samplingPeriodMicros) {
        this.samplingPeriodMicros = samplingPeriodMicros;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceOrientationRequest && ((DeviceOrientationRequest) obj).samplingPeriodMicros == samplingPeriodMicros;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(samplingPeriodMicros);
    }

    @Override
    public String toString() {
        return "DeviceOrientationRequest[samplingPeriodMicros=" + samplingPeriodMicros + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, samplingPeriodMicros);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<DeviceOrientationRequest> CREATOR = new Parcelable.Creator<DeviceOrientationRequest>() {
        @Override
        public DeviceOrientationRequest createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            long period = DEFAULT_SAMPLING_PERIOD_MICROS;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    period = SafeParcelReader.readLong(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new DeviceOrientationRequest(period);
        }

        @Override
        public DeviceOrientationRequest[] newArray(int size) {
            return new DeviceOrientationRequest[size];
        }
    };
}
