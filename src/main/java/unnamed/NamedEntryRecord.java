package unnamed;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;

public final class NamedEntryRecord extends PacketBuffer
{
    public String name       = null;
    private int   _name_len  = 0;
    public long   startTime  = 0;
    public long   endTime    = 0;
    public int    resultCode = 0;
    public String path       = null;
    private int   _path_len  = 0;

    @Override
    public final void writeBuffer(byte[] data, int offset)
    {
        _name_len = ByteConverter.bytesToShortLE(data, offset) & 0xFFFF;
        offset += 2;
        name = BundleUtil.decodeString(data, offset, _name_len);
        offset += _name_len;

        startTime = ByteConverter.bytesToLongLE(data, offset);
        offset += 8;
        endTime = ByteConverter.bytesToLongLE(data, offset);
        offset += 8;
        resultCode = ByteConverter.bytesToIntLE(data, offset);
        offset += 4;

        _path_len = ByteConverter.bytesToShortLE(data, offset) & 0xFFFF;
        offset += 2;
        path = BundleUtil.decodeString(data, offset, _path_len);
    }

    @Override
    public final void writeRange(byte[] dest, int offset, int length)
    {
    }

    @Override
    public final void writeTail(byte[] dest, int offset)
    {
        byte[] name_bytes = BundleUtil.encodeString(name);
        _name_len = name_bytes.length;
        System.arraycopy(ByteConverter.shortToBytesLE((short) _name_len), 0, dest, offset, 2);
        offset += 2;
        System.arraycopy(name_bytes, 0, dest, offset, _name_len);
        offset += _name_len;

        System.arraycopy(ByteConverter.longToBytesLE(startTime), 0, dest, offset, 8);
        offset += 8;

        System.arraycopy(ByteConverter.longToBytesLE(endTime), 0, dest, offset, 8);
        offset += 8;

        System.arraycopy(ByteConverter.intToBytesLE(resultCode), 0, dest, offset, 4);
        offset += 4;

        byte[] path_bytes = BundleUtil.encodeString(path);
        _path_len = path_bytes.length;
        System.arraycopy(ByteConverter.shortToBytesLE((short) _path_len), 0, dest, offset, 2);
        offset += 2;

        System.arraycopy(path_bytes, 0, dest, offset, _path_len);
    }

    @Override
    public final int size()
    {
        int size = 0;

        if (name != null && path != null)
        {
            _name_len = BundleUtil.encodeString(name).length;
            _path_len = BundleUtil.encodeString(path).length;

            size = (2 + _name_len) + (8 + 8 + 4) + (2 + _path_len);
        }

        return size;
    }

    public final void clear()
    {
        name = null;
        _name_len = 0;
        startTime = 0;
        endTime = 0;
        resultCode = 0;
        path = null;
        _path_len = 0;
    }
}
