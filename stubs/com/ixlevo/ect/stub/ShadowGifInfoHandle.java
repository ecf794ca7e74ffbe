/*
 * Stand-in for the gif library's decoder (libpl_droidsonroids_gif.so), an Android-only native library that can't load
 * under Robolectric; it is not the decoder. A Robolectric shadow of pl.droidsonroids.gif.GifInfoHandle: opening a GIF
 * through an asset descriptor reads the width and height from the GIF's own header (bytes 6-9, little-endian); no
 * frame is decoded, the library's other natives stay Robolectric's no-ops. Registered for every run in
 * src/test/resources/robolectric.properties (shadows, instrumentedPackages=pl.droidsonroids.gif).
 */
package com.ixlevo.ect.stub;

import android.content.res.AssetFileDescriptor;

import java.io.DataInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        byte[] header = new byte[10];
        try (DataInputStream in = new DataInputStream(afd.createInputStream())) {
            in.readFully(header);
        }
        // Unlike the library, this accepts any ten bytes, because the GIF signature goes
        // unchecked.
        width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
        height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }
}
