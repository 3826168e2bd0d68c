/*
 * Static helpers that write ints, shorts, longs and strings into a caller-supplied byte array in
 * little-endian order, each returning the offset just past what it wrote so that calls can be
 * chained. The string writers encode with the named charset and lay out one of three forms: bare
 * bytes, a 4-byte or 2-byte length prefix followed by the bytes, or UTF-8 ending in a zero byte.
 * UTF-16LE strings also get two zero bytes at the end. No writer checks bounds, so the caller must
 * size the array, and overflowing input throws ArrayIndexOutOfBoundsException.
 */
package com.raltetix.common.misc;

import java.io.UnsupportedEncodingException;

import unnamed.Logger2;

public final class ByteEncoder{

    public static int writeByte(int value, byte[] sb, int offset) {									
    	sb[offset] = (byte)(value & 0xFF);
    	offset = offset + 1 ;
    	return offset;
	}
    
    /**
     * Low byte first: 0x12345678 written at offset 0 becomes 78 56 34 12, and the method returns
     * 4.
     */
    public static int writeInt(int value, byte[] sb, int offset) {
		sb[offset + 0] = (byte)(value & 0xFF);
		sb[offset + 1] = (byte)((value >> 8) & 0xFF);
		sb[offset + 2] = (byte)((value >> 16) & 0xFF);
		sb[offset + 3] = (byte)((value >> 24) & 0xFF);
		return offset + 4;              
	}	
	
	/**
	 * Only the low 16 bits of value are stored; any higher bits are dropped.
	 */
	public static int writeShort(int value, byte[] sb, int offset) {
		sb[offset + 0] = (byte)(value & 0xFF);
		sb[offset + 1] = (byte)((value >> 8) & 0xFF);
		return offset + 2;
    }
	
	private static int writeShort(short code, byte[] sb, int offset) {
		sb[offset + 0] = (byte)(code & 0xFF);
		sb[offset + 1] = (byte)((code >> 8) & 0xFF);
		return offset + 2;
    }
    
    public static int writeLong(long value, byte[] sb, int offset) {
    	sb[offset + 0] = (byte)(value & 0xFF);
    	sb[offset + 1] = (byte)((value >> 8) & 0xFF);
    	sb[offset + 2] = (byte)((value >> 16) & 0xFF);
    	sb[offset + 3] = (byte)((value >> 24) & 0xFF);
    	sb[offset + 4] = (byte)((value >> 32) & 0xFF);
    	sb[offset + 5] = (byte)((value >> 40) & 0xFF);
    	sb[offset + 6] = (byte)((value >> 48) & 0xFF);
    	sb[offset + 7] = (byte)((value >> 56) & 0xFF);
    	return offset + 8;
    }
    
    /**
     * Reads b[0..3] as the little-endian int that writeInt produces, masking each byte with 255 so
     * sign extension does not spill into the higher bits.
     */
    private static int readInt(byte[] b){
		int c1 = ((int)b[0]) & 255;
		int c2 = ((int)b[1]) & 255;
		int c3 = ((int)b[2]) & 255;
		int c4 = ((int)b[3]) & 255;
		return (((c4 << 8 | c3) << 8 | c2) << 8 | c1);
	}
    
    private static int readUnsignedShort(byte[] buf, int pos) {
    	int low = buf[pos + 0] & 0xFF;
    	int high = buf[pos + 1] & 0xFF;
    	return (high << 8) | low;
    }

    /**
     * Uses the same layout as readUnsignedShort but casts to short, so the bytes FF FF read as -1
     * here and as 65535 there.
     */
    private static short readShort(byte[] buf, int pos) {
    	return (short)(((buf[pos + 1] & 0xFF) << 8) | (buf[pos + 0] & 0xFF));
    }
    
    private static int writeString(String value, byte[] sb, int offset, String encode) throws UnsupportedEncodingException {
    	// A null or empty value writes nothing and returns offset unchanged.
    	if((value == null)||value.equals("")) return offset;

	    byte[] byteStr = value.getBytes(encode);
    	System.arraycopy(byteStr, 0, sb, offset, byteStr.length);
    	offset = offset + byteStr.length;
    	
    	// UTF-16LE에만 2바이트 널 종료 문자를 붙임
    	if(encode.equalsIgnoreCase("UTF-8")){
    	}else if(encode.equalsIgnoreCase("UTF-16LE")){
    		sb[offset] = 0;
    		offset++;
    		sb[offset] = 0;
    		offset++;
    	}else{
    	}
    	
    	return offset;    
    }

    /**
     * Writes a 4-byte little-endian length and then the encoded bytes; a null or empty value
     * writes only a zero length of 4 bytes. For "AB" in UTF-16LE the prefix is 6, followed by 41
     * 00 42 00 00 00, so ten bytes are written in all.
     */
    public static int writeLengthPrefixedString(String value, byte[] sb, int offset, String encode) throws UnsupportedEncodingException{
    	if((value == null)||value.equals("")){
    		offset = writeInt(0, sb, offset);
    		return offset;
    	}

	    byte[] byteStr = value.getBytes(encode);
	    
    	// UTF-16LE는 길이에 널 종료 문자 2바이트를 포함함
    	if(encode.equalsIgnoreCase("UTF-8")){
    		offset = writeInt(byteStr.length, sb, offset);
    		ByteEncoder.copyBytes(byteStr, 0, byteStr.length, sb, offset);
    		offset = offset + byteStr.length;
    	}else if(encode.equalsIgnoreCase("UTF-16LE")){
    		offset = writeInt(byteStr.length + 2, sb, offset);
    		copyBytes(byteStr, 0, byteStr.length, sb, offset);
    		offset = offset + byteStr.length;
    		sb[offset] = 0;
    		offset++;
    		sb[offset] = 0;
    		offset++;
    	}else{
    		offset = writeInt(byteStr.length, sb, offset);
    		copyBytes(byteStr, 0, byteStr.length, sb, offset);
    		offset = offset + byteStr.length;
    	}
    	return offset;
    }

    /**
     * Uses the same layout as writeLengthPrefixedString but with a 2-byte prefix and no checked
     * exception. An unsupported charset is printed and -1 is returned, which callers must check
     * before using the result as an offset.
     */
    public static int writeLengthPrefixedStringSafe(String value, byte[] sb, int offset, String encode) {
    	if((value == null)||value.equals("")){
    		offset = writeShort(0, sb, offset);
    		return offset;
    	}
    	byte[] byteStr;
    	try {
    		byteStr = value.getBytes(encode);
	    	if(encode.equalsIgnoreCase("UTF-8")){
	    		offset = writeShort(byteStr.length, sb, offset);
	    		copyBytes(byteStr, 0, byteStr.length, sb, offset);
	    		offset = offset + byteStr.length;
	    	}else if(encode.equalsIgnoreCase("UTF-16LE")){
	    		offset = writeShort(byteStr.length + 2, sb, offset);
	    		copyBytes(byteStr, 0, byteStr.length, sb, offset);
	    		offset = offset + byteStr.length;
	    		sb[offset] = 0;
	    		offset++;
	    		sb[offset] = 0;
	    		offset++;
	    	}else{
	    		offset = writeShort(byteStr.length, sb, offset);
	    		copyBytes(byteStr, 0, byteStr.length, sb, offset);
	    		offset = offset + byteStr.length;
	    	}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			offset = -1;
		}
    	return offset;
    }

    public static int writeNullTerminatedString(byte[] sb, int offset, String value){
		int length;

    	// A null value writes a single zero byte at offset and returns offset + 1.
    	if((value == null)){
    	}else{
	        byte[] buf = null;
	        try {
	        	buf = value.getBytes("UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            Logger2.warnException(e);
	    	}

	        length = buf.length;	    
	    	System.arraycopy(buf, 0, sb, 1, length);
	    	offset = length + 1;
    	}
    	
    	sb[offset] = 0;
    	offset = offset + 1;
    	return offset;
    }

    /**
     * Wraps arraycopy and returns the offset past the copied bytes; the callers above ignore that
     * return value and advance offset themselves.
     */
    private static int copyBytes(byte[]org, int off, int len, byte[]dst, int offset){
    	System.arraycopy(org, off, dst, offset, len);
    	return offset + len;
    }
}
