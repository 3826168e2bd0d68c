/*
 * Local callback handed to the service: data pushed by the service goes to the owning connector's
 * postMessage, and every query is answered with the fixed value -1234.
 */
package com.raltetix.srn;

final class SrnCallbackImpl extends SrnCallbackStub {

	final SrnServiceConnector owner;
	
	SrnCallbackImpl(SrnServiceConnector owner) {
		this.owner = owner;
	}

	@Override
	public int onQuery(byte[] buffer) {
		return -1234;
	}
	
	@Override
	public void onData(byte[] buffer) {
		owner.postMessage(buffer);
	}
}
