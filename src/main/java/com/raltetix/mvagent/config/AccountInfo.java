/*
 * Holds an account's email, a flag for a registered PC and an optional PcInfo. clone and copy both
 * build a new AccountInfo whose PcInfo is a separate PcInfo.copy, so changing the PC fields of the
 * result leaves the source untouched. toString renders the fields as text.
 */
package com.raltetix.mvagent.config;

public final class AccountInfo  {
	public boolean registeredPc = false;
	public String email = "";
	public PcInfo pcInfo = null;
		
	@Override
	public final Object clone(){
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.registeredPc = this.registeredPc;
		// Strings are immutable, so sharing the email reference still gives an independent copy.
		accountInfo.email		= this.email;
		if(this.pcInfo != null)
			accountInfo.pcInfo = this.pcInfo.copy();
		else 
			accountInfo.pcInfo = null;
		return accountInfo;
		
	}
	private void assign(boolean isRegPC, String email, PcInfo pcInfo) {
		this.registeredPc = isRegPC;
		this.email = email;
		this.pcInfo = pcInfo;
	}
	
	private AccountInfo copy() {
		AccountInfo ai = new AccountInfo();
		ai.registeredPc = this.registeredPc;
		ai.email = this.email;
		if(this.pcInfo != null)
			ai.pcInfo = this.pcInfo.copy();
		else
			ai.pcInfo = null;
		return ai;
	}

	@Override
	public final String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("isRegPC(").append(this.registeredPc).append("), ");
		sb.append("mEmail(").append(this.email).append("), ");
		sb.append("connectPCInfo [");
		// With no PcInfo the brackets stay empty, so a default instance prints "isRegPC(false),
		// mEmail(), connectPCInfo []".
		if(this.pcInfo != null) {
			sb.append("pcLabel").append(this.pcInfo.pcLabel).append("), ");
			sb.append("pcLabel").append(this.pcInfo.pcName).append("), ");
			sb.append("pcKey").append(this.pcInfo.pcKey).append("), ");
			sb.append("pcOS").append(this.pcInfo.pcOs).append("), ");
			sb.append("pcIP").append(this.pcInfo.pcIp).append("), ");
			sb.append("pcMAC").append(this.pcInfo.pcMac).append("), ");
			sb.append("pcConnectDate").append(this.pcInfo.connectDate).append("), ");
			sb.append("pcRegDate").append(this.pcInfo.regDate).append("), ");
		}
		sb.append("]");
		return sb.toString();
	}
}
