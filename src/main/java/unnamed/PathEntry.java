package unnamed;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;

public class PathEntry extends PacketBuffer
{
    public long   startTime  = 0;
    public long   endTime    = 0;
    public int    resultCode = 0;
    public String path       = null;

    public void readBody(byte[] data, int data_length, int offset)
    {
        startTime = ByteConverter.bytesToLongLE(data, offset);
        offset += 8;
        endTime = ByteConverter.bytesToLongLE(data, offset);
        offset += 8;
        resultCode = ByteConverter.bytesToIntLE(data, offset);
        offset += 4;
        path = BundleUtil.decodeString(data, offset, data_length - offset);
    }

    @Override
    public final void writeBuffer(byte[] dest, int offset)
    {
    }

    @Override
    public final void writeRange(byte[] data, int offset, int length)
    {
    }

    @Override
    public void writeTail(byte[] dest, int offset)
    {
        System.arraycopy(ByteConverter.longToBytesLE(startTime), 0, dest, offset, 8);
        offset += 8;

        System.arraycopy(ByteConverter.longToBytesLE(endTime), 0, dest, offset, 8);
        offset += 8;

        System.arraycopy(ByteConverter.intToBytesLE(resultCode), 0, dest, offset, 4);
        offset += 4;

        byte[] path_bytes = BundleUtil.encodeString(path);
        System.arraycopy(path_bytes, 0, dest, offset, path_bytes.length);
    }

    @Override
    public int size()
    {
        int size = 0;

        if (path != null)
        {
            byte[] path_bytes = BundleUtil.encodeString(path);
            size = 8 + 8 + 4 + path_bytes.length;
        }

        return size;
    }

    public void clear()
    {
        startTime = 0;
        endTime = 0;
        resultCode = 0;
        path = null;
    }
}
