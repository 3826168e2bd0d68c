/*
 * Holds eight string fields describing a PC, each starting as an empty string. The five-argument
 * constructor leaves the label and both dates empty. The eight-argument one sets every field and
 * logs all values first. copy and clone return a new PcInfo with the same field values.
 */
package com.raltetix.mvagent.config;

import unnamed.Logger2;

public final class PcInfo {
	public static final int MODE_PRIMARY = 0;
	public static final int MODE_SECONDARY = 1;
	public String pcKey = "";
	public String pcName = "";
	public String pcLabel = "";
	public String pcOs = "";
	public String pcIp = "";
	public String pcMac = "";
	public String regDate = "";
	public String connectDate = "";
	
	@Override
	public final Object clone(){
		return this.copy();
	}
	
	public PcInfo() {}
	
	public PcInfo(String pcName, String key, String os, String ip, String mac){
		this.pcName = pcName;
		this.pcKey = key;
		this.pcOs = os;
		this.pcIp = ip;
		this.pcMac = mac;
	}
	public PcInfo(String pcLabel, String pcName, String key, String os, String ip, String mac, String regDate, String connectDate){
		// Every argument is written to the info log before any field is assigned.
		Logger2.info("pcLabel("+pcLabel+"), pcName("+pcName+"), pcKey("+key+"), os("+os+"), ip("+ip+"), mac("+mac+"), regDate("+regDate+"), connectDate("+connectDate+")");
		this.pcLabel = pcLabel;
		this.pcName = pcName;
		this.pcKey = key;
		this.pcOs = os;
		this.pcIp = ip;
		this.pcMac = mac;
		this.regDate = regDate;
		this.connectDate = connectDate;
	}
	
	/**
	 * Copies field by field; because strings are immutable, sharing references yields an
	 * independent object. Any new field must be added here too, or copies keep its empty default.
	 */
	public final PcInfo copy() {
		PcInfo pcinfo = new PcInfo();
		pcinfo.connectDate = this.connectDate;
		pcinfo.pcIp = this.pcIp;
		pcinfo.pcKey = this.pcKey;
		pcinfo.pcLabel = this.pcLabel;
		pcinfo.pcMac = this.pcMac;
		pcinfo.pcName = this.pcName;
		pcinfo.pcOs = this.pcOs;
		pcinfo.regDate = this.regDate;
		return pcinfo;
	}
}
