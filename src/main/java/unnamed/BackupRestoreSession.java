/*
 * Runs one transfer session over the storage listed by a MediaScanner. Type 1 opens files
 * read-only and streams their bytes out. Type 2 opens them read-write, creating missing files and
 * directories, then applies attributes and times once each item ends. The expected order is init,
 * setup, buildStartPacket, then for each item checkResponse, repeated fillDataChunk or
 * receiveData, and releaseDatabase. resetState, releaseController, cancel or close end the
 * session. The calls share one BackupEntry, one map from keys to File objects and at most one open
 * RandomAccessFile, so only one item is in progress at a time. Item type 512 uses package headers
 * built from InstalledAppInfo records instead of file headers.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public final class BackupRestoreSession implements BlockTransfer {

	  protected Context mContext = null;

	  protected MediaScanner mediaStorage = null;
	  protected int backupType = 0;
	  protected int itemType = 0;
	  /**
	   * Holds FileInfo elements, or InstalledAppInfo elements when itemType is 512.
	   */
	  protected ArrayList fileList = null;
	  /**
	   * Keyed by absolute path for files; for item type 512 it is keyed by package name until
	   * checkResponse rekeys the entry by path.
	   */
	  private HashMap fileMap = null;
	  protected BackupEntry entry = null;
	  protected RandomAccessFile randomAccessFile = null;
	  /**
	   * Returned by readBytes on an I/O error so callers can tell it from the -1 that
	   * RandomAccessFile.read gives at end of file.
	   */
	  private final int errorCode = -99;
	  private final String readMode = "r";
	  private final String writeMode = "rw";
	  private long totalSize = 0L;
	  private int itemCount = 0;
	  private boolean cancelled = false;
	  /**
	   * The storage scan runs once per controller; releaseController sets this back to true.
	   */
	  private boolean needsInit = true;
	  private ArrayList openedPaths = new ArrayList();

	  public BackupRestoreSession(Context paramContext)
	  {
	    this.mContext = paramContext;
	  }

	  /**
	   * Must run before buildStartPacket or checkResponse, which dereference fileMap and entry
	   * without null checks.
	   */
	  public final boolean init()
	  {
	    this.fileList = new ArrayList();
	    this.fileMap = new HashMap();
	    this.entry = new BackupEntry();
	    return true;
	  }

	  /**
	   * The result reflects only whether the open file closed cleanly; the rest of the teardown
	   * always happens.
	   */
	  public final boolean close()
	  {
	    boolean bool = closeRaf() & true;
	    this.mContext = null;
	    if (this.mediaStorage != null)
	      this.mediaStorage.destroy();
	    this.mediaStorage = null;
	    if (this.fileList != null)
	      this.fileList.clear();
	    this.fileList = null;
	    if (this.fileMap != null)
	      this.fileMap.clear();
	    this.fileMap = null;
	    if (this.entry != null)
	      this.entry.clear();
	    this.entry = null;
	    this.backupType = 0;
	    this.itemType = 0;
	    this.totalSize = 0L;
	    this.itemCount = 0;
	    this.randomAccessFile = null;
	    return bool;
	  }

	  @Override
	public final boolean setup(int type, int itemType)
	  {
	    this.cancelled = false;
	    if (this.mediaStorage == null)
	      this.mediaStorage = new MediaScannerImpl(this.mContext);
	    if ((this.needsInit) && (itemType != 512))
	    {
	      this.mediaStorage.scanStorage();
	      this.needsInit = false;
	    }
	    this.backupType = type;
	    this.itemType = itemType;
	    return true;
	  }

	  @Override
	public final int buildStartPacket(byte[] buffer)
	  {
	    int i = 1;
	    MediaScanner localMediaScanner = this.mediaStorage;
	    int k;
	    if ((this.itemType & 0x40) > 0)
	    	k = 0;
	    else if ((this.itemType & 0x80) > 0)
	    	k = 1;
	    else if ((this.itemType & 0x100) > 0)
	    	k = 2;
	    else if ((this.itemType & 0x200) > 0)
	    	k = 3;
	    else
	    {
	      logError("Not defined Media type.");
	      k = 0;
	    }
	    this.fileList = localMediaScanner.queryFiles(k);
	    if (this.fileList == null)
	    {
	      logError("Internal Error, FileList is null.");
	      buffer[0] = 1;
	    }
	    else if ((BundleUtil.isSdCardMounted()) || (this.itemType == 512))
	    {
	      int j;
	      try
	      {
	        j = writeEntries(this.fileList, buffer, this.backupType, this.itemType);
	      }
	      catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException)
	      {
	        logError("ArrayIndexOutOfBoundsException");
	        return calcTotalSize(this.fileList, this.backupType, this.itemType);
	      }
	      catch (Exception localException)
	      {
	        logException(localException);
	        buffer[0] = 1;
	        return i;
	      }
	      // The header goes in last because totalSize and itemCount are known only after
	      // writeEntries has walked the list.
	      writeHeader(this.totalSize, this.itemCount, buffer, this.backupType, this.itemType);
	      i = j;
	    }
	    else
	    {
	      logError("SDCard doesn't detected.");
	      buffer[0] = 1;
	    }
	    return i;
	  }

	  @Override
	public final boolean checkResponse(byte[] response, int length)
	  {
	    if (this.itemType != 512)
	      this.entry.readHeader(response, length);
	    else
	    {
	      this.entry.readPackageHeader(response, length);
	      File temp = (File)this.fileMap.get(this.entry.packageName);
	      this.entry.path = temp.getAbsolutePath();
	      this.fileMap.remove(this.entry.packageName);
	      this.fileMap.put(this.entry.path, temp);
	    }
	    // Converts the peer's timestamp to local time before releaseDatabase passes it to
	    // setLastModified.
	    this.entry.lastModified = BundleUtil.fromRemoteTime(this.entry.lastModified);
	    Calendar.getInstance().setTimeInMillis(this.entry.lastModified);

	    // A false result means no file handle is open for this item.
	    return openFile(this.entry.path);
	  }

	  @Override
	public final int fillDataChunk(byte[] buf) {
	    return readBytes(buf);
	  }

	  @Override
	public final boolean receiveData(byte[] buf, int len) {
	    return writeBytes(buf, len);
	  }

	  @Override
	public final boolean releaseDatabase() {
	    closeRaf();
	    if (this.backupType == 2) {
	      File temp = (File)this.fileMap.get(this.entry.path);
	      applyFileFlags(temp, this.entry.attributes, this.entry.lastModified);
	      if (this.entry != null)
	        temp.length();
	      if (this.mediaStorage != null)
	        this.mediaStorage.scanFile(temp.getAbsolutePath());
	    }
	    if (this.entry != null)
	      this.entry.clear();
	    return true;
	  }

	  @Override
	public final boolean resetState() {
	    boolean bool = closeRaf() & true;
	    this.fileList = null;
	    if (this.fileMap != null)
	      this.fileMap.clear();
	    if (this.entry != null)
	      this.entry.clear();
	    this.backupType = 0;
	    this.itemType = 0;
	    this.totalSize = 0L;
	    this.itemCount = 0;
	    return bool;
	  }

	  @Override
	public final boolean releaseController() {
	    if (this.mediaStorage != null)
	      this.mediaStorage.destroy();
	    this.mediaStorage = null;
	    this.needsInit = true;
	    this.openedPaths.clear();
	    return true;
	  }

	  @Override
	public final boolean cancel() {
	    this.cancelled = true;
	    closeRaf();
	    if ((this.backupType == 2) && (this.entry.path != null)) {
	      File temp = (File)this.fileMap.get(this.entry.path);
	      BundleUtil.deleteFile(temp);
	    }
	    resetState();
	    releaseController();
	    return true;
	  }

	  // Size of the start packet header: status byte, optional storage value, total size and item count.
	  private static int headerSize(int type) {
	    // Type 1: 1 status + 8 total + 4 count = 13; otherwise 8 more bytes of free space give 21.
	    return type == 1 ? 13 : 21;
	  }

	  /**
	   * Fills the entry exactly as writeEntries does so that sizes agree. Example for type 1 with
	   * encoded paths of 20 and 30 bytes: 13 + (2+20+20) + (2+30+20) = 107.
	   */
	  private int calcTotalSize(ArrayList fileList, int paramInt1, int paramInt2)
	  {
	    File localFile;
	    int i = headerSize(paramInt1);
	    if (paramInt2 != 512) {
	      Iterator localIterator1 = fileList.iterator();
	      while (localIterator1.hasNext()) {
	        localFile = new File(((FileInfo)localIterator1.next()).path);
	        this.entry.path = localFile.getAbsolutePath();
	        this.entry.size = localFile.length();
	        this.entry.lastModified = BundleUtil.toRemoteTime(localFile.lastModified());
	        this.entry.attributes = ProtocolHandler2.getFileFlags(localFile);
	        i += this.entry.size();
	      }
	    } else {
	      Iterator localIterator2 = fileList.iterator();
	      while (localIterator2.hasNext()) {
	        InstalledAppInfo localInstalledAppInfo = (InstalledAppInfo)localIterator2.next();
	        this.entry.packageName = localInstalledAppInfo.packageName;
	        this.entry.versionCode = String.valueOf(localInstalledAppInfo.versionCode);
	        i += this.entry.size();
	      }
	    }
	    // Leaving packageName or path set would change the layout size() picks for the next item.
	    this.entry.clear();
	    return i;
	  }

	  /**
	   * Writes each entry after the header gap, records each File in fileMap and sums file lengths
	   * into totalSize; the returned offset is the whole packet length.
	   */
	  private int writeEntries(ArrayList fileList, byte[] buffer, int backupType, int itemType)
	  {
	    this.totalSize = 0L;
	    this.itemCount = 0;

	    int offset = headerSize(backupType);

	    if (itemType != 512)
	    {
	      for (Iterator localIterator1 = fileList.iterator(); localIterator1.hasNext(); ) {
	        FileInfo localFileInfo = (FileInfo)localIterator1.next();
	        File localFile = new File(localFileInfo.path);
	        this.entry.path = localFile.getAbsolutePath();
	        this.entry.size = localFile.length();
	        this.entry.lastModified = BundleUtil.toRemoteTime(localFile.lastModified());
	        this.entry.attributes = ProtocolHandler2.getFileFlags(localFile);
	        Calendar currentTime = Calendar.getInstance();
	        long time = localFile.lastModified();
	        currentTime.setTimeInMillis(time);
	        this.entry.writeHeader(buffer, offset);
	        offset += this.entry.size();
	        this.fileMap.put(this.entry.path, localFile);
	        this.totalSize += this.entry.size;
	      }
	    }
	    else
	    {
	      for (Iterator localIterator2 = fileList.iterator(); localIterator2.hasNext(); ) {
	        InstalledAppInfo localInstalledAppInfo = (InstalledAppInfo)localIterator2.next();
	        File localFile = new File(localInstalledAppInfo.path);
	        this.entry.path = localFile.getAbsolutePath();
	        this.entry.size = localFile.length();
	        this.entry.lastModified = BundleUtil.toRemoteTime(localFile.lastModified());
	        this.entry.attributes = ProtocolHandler2.getFileFlags(localFile);
	        this.entry.packageName = localInstalledAppInfo.packageName;
	        this.entry.versionCode = String.valueOf(localInstalledAppInfo.versionCode);
	        this.entry.writePackageHeader(buffer, offset);
	        offset += this.entry.size();
	        this.fileMap.put(this.entry.packageName, localFile);
	        this.totalSize += this.entry.size;
	      }
	    }

	    // Counts map keys, so two list items with the same path or package name count once even
	    // though both headers were written.
	    this.itemCount = this.fileMap.size();
	    this.entry.clear();
	    return offset;
	  }

	  /**
	   * Byte 0 is status 0; for type 2, bytes 1 to 8 hold free space, then the total size and item
	   * count follow.
	   */
	  private static void writeHeader(long totalSize, int itemCount, byte[] buffer, int backupType, int itemType)
	  {
	    int i = 1;
	    buffer[0] = 0;
	    if (backupType == 2) {
	      // Internal storage space is reported for item type 512, external storage space
	      // otherwise.
	      long space = itemType == 512 ? BundleUtil.getInternalStorageSpace() : BundleUtil.getExternalStorageSpace();
	      System.arraycopy(ByteConverter.longToBytesLE(space), 0, buffer, 1, 8);
	      i = 9;
	    }
	    System.arraycopy(ByteConverter.longToBytesLE(totalSize), 0, buffer, i, 8);
	    i += 8;
	    System.arraycopy(ByteConverter.intToBytesLE(itemCount), 0, buffer, i, 4);
	  }

	  /**
	   * Same flag order as buildStartPacket; with no known bit it logs and yields 0.
	   */
	  private int mediaTypeFromFlags(int itemType) {
	    int k = 0;

	    if ((itemType & 0x40) > 0)
	      k = 0;
	    else if ((itemType & 0x80) > 0)
	      k = 1;
	    else if ((itemType & 0x100) > 0)
	      k = 2;
	    else if ((itemType & 0x200) > 0)
	      k = 3;
	    else
	      logError("Not defined Media type.");

	    return k;
	  }

	  /**
	   * Every requested path is recorded first, even ones that then fail. An unknown path is
	   * accepted only for type 2, which creates its File and any missing parent directory; other
	   * types fail.
	   */
	  private boolean openFile(String path) {
	    this.openedPaths.add(path);
	    File localFile = (File)this.fileMap.get(path);
	    if ((localFile == null) && (this.backupType == 2)) {
	      localFile = new File(path);
	      String parent = localFile.getParent();

	      if (!BundleUtil.directoryExists(parent) && !BundleUtil.createDirectory(parent))
	      {
	        logError("Directory create Fail : " + path);
	        return false;
	      }
	      this.fileMap.put(path, localFile);
	    } else if (localFile == null) {
	      logError("File path is wrong. : " + path);
	      return false;
	    }

	    String mode = this.backupType == 1 ? "r" : "rw";
	    // The non-short-circuit & runs seekToStart even when opening failed; the result is false
	    // if either step fails.
	    return openRaf(localFile, mode) & true & seekToStart();
	  }

	  /**
	   * A null file returns true without opening anything.
	   */
	  private boolean openRaf(File file, String paramString)
	  {
	    if (file != null)
	      try {
	        this.randomAccessFile = new RandomAccessFile(file, paramString);
	      } catch (Exception e) {
	        logError("BR create_raf error : " + Log.getStackTraceString(e));
	        return false;
	      }
	    return true;
	  }

	  /**
	   * The field is set to null on both paths so a later call does not close the same handle
	   * again; false means close threw.
	   */
	  private boolean closeRaf()
	  {
	    if (this.randomAccessFile != null)
	      try {
	        this.randomAccessFile.close();
	      } catch (IOException e) {
	        this.randomAccessFile = null;
	        logError("BR close_raf error : " + Log.getStackTraceString(e));
	        return false;
	      }
	    this.randomAccessFile = null;
	    return true;
	  }

	  private boolean seekToStart()
	  {
	    if (this.randomAccessFile != null)
	      try {
	        this.randomAccessFile.seek(0L);
	      } catch (IOException e) {
	        logError("BR seek error : " + Log.getStackTraceString(e));
	        return false;
	      }
	    return true;
	  }

	  /**
	   * Reads up to buf.length bytes from the current position, which advances, so repeated calls
	   * stream the file in order.
	   */
	  private int readBytes(byte[] buf)
	  {
	    int numberOfBytesWritten = this.errorCode;
	    try {
	      numberOfBytesWritten = this.randomAccessFile.read(buf);
	    } catch (IOException e) {
	      logError("BR read_data error : " + Log.getStackTraceString(e));
	      numberOfBytesWritten = this.errorCode;
	    }
	    return numberOfBytesWritten;
	  }

	  /**
	   * Appends the first len bytes at the current position; after seekToStart, successive chunks
	   * land in order from the file start.
	   */
	  private boolean writeBytes(byte[] buf, int len)
	  {
	    try {
	      this.randomAccessFile.write(buf, 0, len);
	      return true;
	    } catch (IOException e) {
	      logError("BR write_data error : " + Log.getStackTraceString(e));
	    }return false;
	  }

	  @Override
	public final boolean isCancelled() {
	    return this.cancelled;
	  }

	  /**
	   * Bit 0x1000 and bit 0x2000 become the two flags passed to setFileFlags. Because & does not
	   * short-circuit, the time is set even if the flags call fails.
	   */
	  private static boolean applyFileFlags(File file, int flags, long date)
	  {
	    boolean created = isCreateFlag(flags);
	    boolean writable = isWritable(flags);
	    boolean success = true;

	    success = success & BundleUtil.setFileFlags(file.getAbsolutePath(), created, writable);
	    success = success & file.setLastModified(date);

	    return success;
	  }

	  private static boolean isCreateFlag(int aFlag) {
	    return (aFlag & 0x1000) > 0;
	  }

	  private static boolean isWritable(int aFlag) {
	    return (aFlag & 0x2000) > 0;
	  }

	  private static boolean isReady() {
	    return true;
	  }

	  private void logException(Throwable paramThrowable) {
	    Logger2.error("BRType:" + this.backupType + ",ItemType:" + this.itemType + ",cause:" + Log.getStackTraceString(paramThrowable));
	  }

	  /**
	   * Every message carries the current session type and item type.
	   */
	  private void logError(String paramString) {
	    Logger2.error("BRType:" + this.backupType + ",ItemType:" + this.itemType + ",cause:" + paramString);
	  }
	}
