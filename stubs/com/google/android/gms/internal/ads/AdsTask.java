// Stand-in for the Google Mobile Ads SDK's small task class (not served by the registry): one
// Runnable whose kind picks the work.
package com.google.android.gms.internal.ads;

import remote.cache.RemoteAssetCache;

public final class AdsTask implements Runnable {

    public final int kind;
    public final Object target;

    public AdsTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                // The cache's request is complete: disconnect its remote client.
                ((RemoteAssetCache) target).remoteClient.disconnect();
                return;
        }
    }
}
