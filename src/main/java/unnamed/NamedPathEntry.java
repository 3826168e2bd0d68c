package unnamed;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;

public final class NamedPathEntry extends PathEntry
{
    public String name = null;

    @Override
    public final void readBody(byte[] data, int data_length, int offset)
    {
        int name_len = ByteConverter.bytesToShortLE(data, offset) & 0xFFFF;
        offset += 2;
        name = BundleUtil.decodeString(data, offset, name_len);
        offset += name_len;
        super.readBody(data, data_length, offset);
    }

    @Override
    public final void writeTail(byte[] dest, int offset)
    {
        if (name != null && !name.equals(""))
        {
            byte[] name_bytes = BundleUtil.encodeString(name);
            System.arraycopy(ByteConverter.shortToBytesLE((short) name_bytes.length), 0, dest, offset, 2);
            offset += 2;

            System.arraycopy(name_bytes, 0, dest, offset, name_bytes.length);
            offset += name_bytes.length;
        }
        else
        {
            dest[offset] = 0;
            dest[offset + 1] = 0;
            offset += 2;
        }
        super.writeTail(dest, offset);
    }

    @Override
    public final int size()
    {
        int size = 0;

        if (name == null || name.equals(""))
        {
            size += 0;
        }
        else
        {
            size += BundleUtil.encodeString(name).length;
        }

        if (super.size() == 0)
        {
            size = 0;
        }
        else
        {
            size += super.size();
            size += 2;
        }

        return size;
    }

    @Override
    public final void clear()
    {
        super.clear();
        name = null;
    }
}
