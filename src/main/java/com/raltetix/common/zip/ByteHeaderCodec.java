package com.raltetix.common.zip;

/**
 * The codec that PacketSocket and CommandEngine each keep one instance of (per connection, per
 * key). Its callers only create and hold it: the 8-byte header that frames a payload is written
 * and stripped by PacketSocket.encodePacket / decompressPacket themselves, so it has no member of
 * its own.
 */
public final class ByteHeaderCodec {
}
