// Stand-in for the Google Mobile Ads SDK's remote asset response parcel (not served by the
// registry): what the remote cache service hands back, marshalled.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class ia implements Parcelable {

    // The remote fetch failed; q says why
    public final boolean p;
    public final String q;
    // HTTP status code
    public final int r;
    // Body
    public final byte[] s;
    // Header names and values, position by position
    public final String[] t;
    public final String[] u;
    // Not modified since the cached copy
    public final boolean v;

    public ia(boolean p, String q, int r, byte[] s, String[] t, String[] u, boolean v) {
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
        this.t = t;
        this.u = u;
        this.v = v;
    }

    public static final Parcelable.Creator<ia> CREATOR = new Parcelable.Creator<ia>() {
        @Override
        public ia createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes.
            return new ia(in.readInt() != 0, in.readString(), in.readInt(), in.createByteArray(), in.createStringArray(),
                    in.createStringArray(), in.readInt() != 0);
        }

        @Override
        public ia[] newArray(int size) {
            return new ia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(p ? 1 : 0);
        out.writeString(q);
        out.writeInt(r);
        out.writeByteArray(s);
        out.writeStringArray(t);
        out.writeStringArray(u);
        out.writeInt(v ? 1 : 0);
    }
}
