/*
 * Callback registered by KtuInputClient that ignores pushed data and answers every request with 0.
 */
package com.raltetix.ktuinput;

final class NoOpDummyCallback extends DummyCallbackStub {
	final KtuInputClient owner;
	
	NoOpDummyCallback(KtuInputClient owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onData(byte[] pArray) {}
	
	@Override
	public final int onRequest(byte[] pArray) {
		return 0;
	}
}
