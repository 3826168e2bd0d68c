package com.raltetix.common.misc;

import java.util.ArrayList;

/**
 * A byte array taken from a shared pool: obtain gives one of at least the asked size (an idle one
 * when it fits, else a new one), recycle returns it to the pool, close empties the pool. The array
 * may be larger than asked, so callers keep their own length.
 */
public final class PooledBuffer {

	private static final ArrayList<PooledBuffer> pool = new ArrayList<PooledBuffer>();

	private final byte[] buffer;

	private PooledBuffer(int size) {
		this.buffer = new byte[size];
	}

	public static PooledBuffer obtain(int size) {
		synchronized (pool) {
			for (int i = 0; i < pool.size(); i++) {
				if (pool.get(i).buffer.length >= size) {
					return pool.remove(i);
				}
			}
		}
		return new PooledBuffer(size);
	}

	public byte[] getBuffer() {
		return this.buffer;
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

	public static void close() {
		synchronized (pool) {
			pool.clear();
		}
	}
}
