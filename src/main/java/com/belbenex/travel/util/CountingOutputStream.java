/*
 * Wraps the stream a ProgressMultipartEntity writes its body to and adds the length of each array
 * write to the entity's bytesWritten.
 */
package com.belbenex.travel.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class CountingOutputStream extends DataOutputStream {

    final ProgressMultipartEntity owner;

    public CountingOutputStream(ProgressMultipartEntity entity, OutputStream basicOutputStream) {
        super(basicOutputStream);
        owner = entity;
    }

    @Override
    public final void write(byte[] buffer, int offset, int length)
            throws IOException {

        super.write(buffer, offset, length);
        // Only this array overload adds to the count, and only while the entity has a listener.
        if(this.owner.listener != null)
        {
            // 累计已写出的字节数
            this.owner.bytesWritten += length;
        }
    }
}
