package com.belbenex.travel.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts only the three-argument write, adding its third argument; single-byte writes pass through
 * uncounted. Nothing is counted while the entity has no listener.
 */
final class CountingOutputStream extends DataOutputStream {

    final ProgressMultipartEntity owner;

    public CountingOutputStream(ProgressMultipartEntity entity, OutputStream basicOutputStream) {
        super(basicOutputStream);
        owner = entity;
    }

    @Override
    public final void write(byte[] entity, int writedBytes, int remainToWrite)
            throws IOException {

        super.write(entity, writedBytes, remainToWrite);
        if(this.owner.listener != null)
        {
            // 累计已写出的字节数
            ProgressMultipartEntity progressEntity = this.owner;
            progressEntity.bytesWritten = (remainToWrite + progressEntity.bytesWritten);
            UploadProgressListener listener = this.owner.listener;
            long written = this.owner.bytesWritten;
        }
    }
}
