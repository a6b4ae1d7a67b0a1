/*
 * Multipart request body in browser-compatible mode with UTF-8 that counts its written bytes into
 * bytesWritten through CountingOutputStream.
 */
package com.belbenex.travel.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public final class ProgressMultipartEntity extends MultipartEntity {

    private static HttpMultipartMode mode = HttpMultipartMode.BROWSER_COMPATIBLE;
    private static Charset charset = Charset.forName("UTF-8");


    UploadProgressListener listener;
    /**
     * Never reset here, so writing the entity twice adds both totals.
     */
    long bytesWritten = 0;

    public ProgressMultipartEntity() {
        super(mode, null, charset);
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {

        // Bytes are counted only while listener is non-null.
        super.writeTo(new CountingOutputStream(this, out));

    }
}
