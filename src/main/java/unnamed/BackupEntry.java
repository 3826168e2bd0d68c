/*
 * Serializes one transfer item to and from byte arrays in one of two little-endian layouts. A file
 * item is a 2-byte path length, the encoded path, an 8-byte size, an 8-byte modification time and
 * a 4-byte attribute word. A package item is a 2-byte name length, the name, a 2-byte version
 * length, the version string and an 8-byte size. size() picks the layout by which of path and
 * packageName is set. The session reuses one instance for every item, so clear() must run between
 * items.
 */
package unnamed;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;

public final class BackupEntry
{
  /**
   * Byte length of the encoded path, not its character count; set by both readHeader and
   * writeHeader.
   */
  private int pathLength = 0;
  public String path = null;
  public long size = 0L;
  public long lastModified = 0L;
  public int attributes = 0;
  private int packageNameLength = 0;
  public String packageName = null;
  private int versionLength = 0;
  public String versionCode = null;

  /**
   * Parses a file header from index 0 of the array, with paramInt giving the count of valid bytes.
   * It stops as soon as the cursor equals paramInt, so a short header fills only the leading
   * fields and leaves the rest at their previous values; zero leaves every field untouched.
   */
  public final void readHeader(byte[] paramArrayOfByte, int paramInt)
  {
    if (paramInt == 0)
      return;

    // Masking treats the two bytes as unsigned, so lengths run from 0 to 65535.
    this.pathLength = ((ByteConverter.bytesToShortLE(paramArrayOfByte, 0) & 0xFFFF));
    this.path = BundleUtil.decodeString(paramArrayOfByte, 2, this.pathLength);
    int i = 0 + 2 + this.pathLength;
    if (i == paramInt)
      return;

    this.size = ByteConverter.bytesToLongLE(paramArrayOfByte, i);
    i += 8;
    if (i == paramInt)
      return;

    this.lastModified = ByteConverter.bytesToLongLE(paramArrayOfByte, i);
    i += 8;
    if (i == paramInt)
      return;

    this.attributes = ByteConverter.bytesToIntLE(paramArrayOfByte, i);
  }

  /**
   * The caller must leave size() bytes free from offset; the session relies on arraycopy throwing
   * ArrayIndexOutOfBoundsException when they are not.
   */
  public final void writeHeader(byte[] buf, int offset) {
	byte[] arrayOfByte = BundleUtil.encodeString(this.path);
    // Only the low 16 bits of this length go into the prefix, so the encoded path must be at most
    // 65535 bytes to read back intact.
    this.pathLength = arrayOfByte.length;
    System.arraycopy(ByteConverter.shortToBytesLE((short)this.pathLength), 0, buf, offset, 2);
    offset += 2;
    System.arraycopy(arrayOfByte, 0, buf, offset, this.pathLength);
    offset += this.pathLength;
    System.arraycopy(ByteConverter.longToBytesLE(this.size), 0, buf, offset, 8);
    offset += 8;
    System.arraycopy(ByteConverter.longToBytesLE(this.lastModified), 0, buf, offset, 8);
    offset += 8;
    System.arraycopy(ByteConverter.intToBytesLE(this.attributes), 0, buf, offset, 4);
  }

  /**
   * Same early-stop rule as readHeader: a buffer holding only the name leaves versionCode and size
   * unchanged.
   */
  public final void readPackageHeader(byte[] paramArrayOfByte, int paramInt) {
	if (paramInt == 0)
		return;
	this.packageNameLength = (ByteConverter.bytesToShortLE(paramArrayOfByte, 0) & 0xFFFF);
	this.packageName = BundleUtil.decodeString(paramArrayOfByte, 2, this.packageNameLength);

    int i = 0 + 2 + this.packageNameLength;
    
    if (i==paramInt)
    	return;
    
    this.versionLength=(ByteConverter.bytesToShortLE(paramArrayOfByte, i) & 0xFFFF);
    i+=2;
    this.versionCode=BundleUtil.decodeString(paramArrayOfByte, i, this.versionLength);
    
    i+=this.versionLength;
    
    if (i==paramInt)
    	return;
    
    this.size=ByteConverter.bytesToLongLE(paramArrayOfByte, i);
  }
  
  /**
   * Example: a 7-byte name and a 3-byte version give 2+7+2+3+8 = 22 bytes.
   */
  public final void writePackageHeader(byte[] buf, int offset) {
	byte[] arrayOfByte = BundleUtil.encodeString(this.packageName);
    this.packageNameLength = arrayOfByte.length;
    System.arraycopy(ByteConverter.shortToBytesLE((short)this.packageNameLength), 0, buf, offset, 2);
    offset += 2;
    System.arraycopy(arrayOfByte, 0, buf, offset, this.packageNameLength);
    offset += this.packageNameLength;
    byte[] arrayOfByte1 = BundleUtil.encodeString(this.versionCode);
    this.versionLength = arrayOfByte1.length;
    System.arraycopy(ByteConverter.shortToBytesLE((short)this.versionLength), 0, buf, offset, 2);
    offset += 2;
    System.arraycopy(arrayOfByte1, 0, buf, offset, this.versionLength);
    offset += this.versionLength;
    System.arraycopy(ByteConverter.longToBytesLE(this.size), 0, buf, offset, 8);
  }

  /**
   * When both path and packageName are set, as in package items, the package layout wins; when
   * neither is set the result is 0. Example: a 10-byte path gives 2+10+8+8+4 = 32.
   */
  public final int size() {
    if ((this.path != null) && (this.packageName == null))
    {
      int i = 0 + 2;
      byte[] arrayOfByte = BundleUtil.encodeString(this.path);
      i += arrayOfByte.length;
      return i + 8 + 8 + 4;
    }

    if (this.packageName != null)
    {
      int i = 0 + 2;
      byte[] arrayOfByte1 = BundleUtil.encodeString(this.packageName);
      i += arrayOfByte1.length;
      i += 2;
      arrayOfByte1 = BundleUtil.encodeString(this.versionCode);
      i += arrayOfByte1.length;
      return i + 8;
    }
    return 0;
  }

  /**
   * Needed before reuse because the read methods may leave fields untouched and size() switches
   * layout on packageName.
   */
  public final void clear() {
    this.pathLength = 0;
    this.path = null;
    this.size = 0L;
    this.lastModified = 0L;
    this.attributes = 0;
    this.packageNameLength = 0;
    this.packageName = null;
    this.versionLength = 0;
    this.versionCode = null;
  }
}
