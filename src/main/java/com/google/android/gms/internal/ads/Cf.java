package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Update-check state: a the "cfy-app-updates" preferences ("min", "max", "time", and "source",
 * the address of the update source when a setting names one), b the application context, c the
 * time of the last check in this process, d the editor of a. MainActivity creates the one
 * instance e.
 */
public final class Cf {

    public static Cf e;

    public Object a;
    public Context b;
    public long c;
    public SharedPreferences.Editor d;
}
