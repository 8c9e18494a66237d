/*
 * Lets a ByteBuffer be read again from its start: rewindAndGet moves the position back to zero and
 * returns the same buffer, and the nested Factory builds one rewinder per ByteBuffer it is given.
 */
package app.data.fetch;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Only the position moves; the limit stays, so reading restarts at byte zero and ends where it
     * did before. The cast to Buffer calls Buffer.position(int), which every Java runtime has,
     * instead of the covariant ByteBuffer override added in Java 9.
     */
    @Override
    @NonNull
    public ByteBuffer rewindAndGet() {
        ((Buffer) this.buffer).position(0);
        return this.buffer;
    }

    @Override
    public void cleanup() {
    }

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        @NonNull
        public DataRewinder<ByteBuffer> build(ByteBuffer buffer) {
            return new ByteBufferRewinder(buffer);
        }
    }
}
