// Stand-in for the Google Mobile Ads SDK's remote asset response parcel (not served by the
// registry): what the remote cache service hands back, marshalled.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class RemoteAssetResponse implements Parcelable {

    // The remote fetch failed; errorMessage says why
    public final boolean failed;
    public final String errorMessage;
    public final int statusCode;
    public final byte[] data;
    // Header names and values, position by position
    public final String[] headerNames;
    public final String[] headerValues;
    // Not modified since the cached copy
    public final boolean notModified;

    public RemoteAssetResponse(boolean failed, String errorMessage, int statusCode, byte[] data, String[] headerNames,
            String[] headerValues, boolean notModified) {
        this.failed = failed;
        this.errorMessage = errorMessage;
        this.statusCode = statusCode;
        this.data = data;
        this.headerNames = headerNames;
        this.headerValues = headerValues;
        this.notModified = notModified;
    }

    public static final Parcelable.Creator<RemoteAssetResponse> CREATOR = new Parcelable.Creator<RemoteAssetResponse>() {
        @Override
        public RemoteAssetResponse createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes.
            return new RemoteAssetResponse(in.readInt() != 0, in.readString(), in.readInt(), in.createByteArray(),
                    in.createStringArray(), in.createStringArray(), in.readInt() != 0);
        }

        @Override
        public RemoteAssetResponse[] newArray(int size) {
            return new RemoteAssetResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(failed ? 1 : 0);
        out.writeString(errorMessage);
        out.writeInt(statusCode);
        out.writeByteArray(data);
        out.writeStringArray(headerNames);
        out.writeStringArray(headerValues);
        out.writeInt(notModified ? 1 : 0);
    }
}
