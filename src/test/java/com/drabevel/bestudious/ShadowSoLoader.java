package com.drabevel.bestudious;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-only: SoLoader.init needs ApplicationInfo.nativeLibraryDir, which Robolectric leaves null,
 * and no native library is loaded on the host anyway.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
