/*
 * Reads everything behind a content URI into memory through the context's content resolver and
 * returns it as one byte array.
 */
package com.dorvolia.src.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static byte[] uriToByteArray(Context context, Uri uri) throws IOException {
        InputStream iStream =  context.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        // Reads 1024-byte chunks and copies only the len bytes filled, so a short last chunk adds
        // no padding.
        while ((len = iStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        iStream.close();
        return byteBuffer.toByteArray();
    }

}
