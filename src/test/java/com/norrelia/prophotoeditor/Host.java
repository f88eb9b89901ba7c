package com.norrelia.prophotoeditor;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;

import stub.media.MediaStoreProvider;

/**
 * The host's part that Robolectric skips: the manifest's lifecycle provider, and the device's media
 * store (the stand-in in stubs/).
 */
public final class Host {
    private Host() {
    }

    public static void install() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.norrelia.prophotoeditor.lifecycle-process");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }
}
