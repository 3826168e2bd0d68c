package com.raltetix.common.misc;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A ByteBuffer taken from a shared pool, for writing to channels: obtain gives a cleared one of at
 * least the asked capacity (an idle one when it fits, else a new one); put, then flip, then hand
 * getByteBuffer to the channel; recycle returns it to the pool.
 */
public final class PooledByteBuffer {

	private static final ArrayList<PooledByteBuffer> pool = new ArrayList<PooledByteBuffer>();

	private final ByteBuffer byteBuffer;

	private PooledByteBuffer(int capacity) {
		this.byteBuffer = ByteBuffer.allocate(capacity);
	}

	public static PooledByteBuffer obtain(int capacity) {
		synchronized (pool) {
			for (int i = 0; i < pool.size(); i++) {
				if (pool.get(i).byteBuffer.capacity() >= capacity) {
					PooledByteBuffer pooled = pool.remove(i);
					pooled.byteBuffer.clear();
					return pooled;
				}
			}
		}
		return new PooledByteBuffer(capacity);
	}

	public void put(byte[] data) {
		this.byteBuffer.put(data);
	}

	public void flip() {
		this.byteBuffer.flip();
	}

	public ByteBuffer getByteBuffer() {
		return this.byteBuffer;
	}

	/**
	 * The buffer must not be used after this.
	 */
	public void recycle() {
		synchronized (pool) {
			if (!pool.contains(this)) {
				pool.add(this);
			}
		}
	}
}
