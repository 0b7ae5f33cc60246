// Stand-in for the Google Mobile Ads SDK's client of the remote HTTP-assets cache service (not
// served by the registry): there is no remote cache process here. The stand-in service in this
// class answers only from `store`, which whoever holds responses fills with put(url, response);
// a URL it does not hold is a miss.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteAssetCacheClient {

    // What the stand-in service answers, by URL
    public static final Map<String, RemoteAssetResponse> store = new ConcurrentHashMap<>();

    public final int serviceId;
    public final CacheConnectionCallbacks callbacks;
    public final CacheConnectionFailedListener failureListener;
    public final Context context;
    // The callbacks hear of the connection on this looper
    public final Looper looper;
    public volatile boolean connected;

    public RemoteAssetCacheClient(int serviceId, CacheConnectionCallbacks callbacks, CacheConnectionFailedListener failureListener,
            Context context, Looper looper) {
        this.serviceId = serviceId;
        this.callbacks = callbacks;
        this.failureListener = failureListener;
        this.context = context;
        this.looper = looper;
    }

    /**
     * Puts a response in the stand-in service for that URL.
     */
    public static void put(String url, RemoteAssetResponse response) {
        store.put(url, response);
    }

    /**
     * Connects. The stand-in service is in this process, so the connection always succeeds, and
     * the callbacks hear of it on the looper; a looper that no longer runs is a failed connection.
     */
    public void connect() {
        boolean posted = new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                callbacks.onConnected(RemoteAssetCacheClient.this);
            }
        });
        if (!posted) {
            failureListener.onConnectionFailed("Remote cache looper is not running");
        }
    }

    public void disconnect() {
        connected = false;
    }

    /**
     * The stand-in service: answers the asset request with a descriptor of a file that holds the
     * response's marshalled parcel after its length (an int), or null when it holds nothing for
     * the URL.
     */
    public ParcelFileDescriptor fetch(RemoteAssetRequest request) throws IOException {
        if (!connected) {
            throw new IllegalStateException("Not connected");
        }
        RemoteAssetResponse response = store.get(request.url);
        if (response == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        byte[] bytes;
        try {
            response.writeToParcel(parcel, 0);
            bytes = parcel.marshall();
        } finally {
            parcel.recycle();
        }
        // A file rather than a pipe: the whole response is written before the reader starts.
        File file = File.createTempFile("asset", null, context.getCacheDir());
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeInt(bytes.length);
                out.write(bytes);
            } finally {
                out.close();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            // The open descriptor keeps the data readable after the name is gone.
            file.delete();
        }
    }
}
