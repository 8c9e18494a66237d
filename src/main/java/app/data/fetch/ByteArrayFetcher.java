/*
 * Serves a byte array through DataFetcher: the constructor keeps what ImageUtils.copy returns for
 * the given bytes, get hands back that array, getSize reports its length, and cleanup releases
 * nothing.
 */
package app.data.fetch;

import app.annotations.NonNull;

import app.data.base.DataFetcher;

import app.util.ImageUtils;

public class ByteArrayFetcher implements DataFetcher<byte[]> {
    public final byte[] data;

    public ByteArrayFetcher(byte[] bytes) {
        this.data = ImageUtils.copy (bytes);
    }

    @Override
    public void cleanup() {
    }

    @Override
    @NonNull
    public Class<byte[]> getDataClass() {
        return byte[].class;
    }

    @Override
    @NonNull
    public byte[] get() {
        return this.data;
    }

    @Override
    public int getSize() {
        return data.length;
    }
}
