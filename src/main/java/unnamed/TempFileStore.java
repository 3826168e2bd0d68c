/*
 * Keeps byte chunks for a restore in two files inside a temp folder on external storage. The data
 * file receives chunks back to back. The index file starts with a 4-byte big-endian count,
 * followed by one 12-byte record per chunk holding its id, start offset and end offset. initialize
 * recreates both files empty and append2 adds chunks; getRestoreCount or openForRestore then
 * reopen the files read-only, and readChunk returns the chunks. deleteFiles removes the files, and
 * destroy closes the handles and forgets the state.
 */
package unnamed;

import android.os.Environment;

import com.raltetix.common.misc.ByteConverter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public final class TempFileStore
implements RestoreStore {
	private String storageRoot = null;
	private final String appDirName = "mobizen";
	private final String tempDirName = "temp";
	private final String tempFileName = "temp.db";
	private final String indexFileName = "index.db";
	private final String pathSeparator = File.separator;
	private RandomAccessFile tempFile = null;
	private RandomAccessFile indexFile = null;

	/**
	 * Maps each chunk position (0, 1, 2 and so on) to its IndexEntry; loadIndex fills it.
	 */
	private Hashtable entries = null;
	/**
	 * The next record id, which is also the count written to the index header. It starts at 0 for
	 * each instance and is never read back from an existing index.
	 */
	private int currentIndex = 0;

	@Override
	public final void destroy() {
		this.storageRoot = null;

		if (this.entries != null) {
			this.entries.clear();
			this.entries = null;
		}

		closeQuietly(this.tempFile);
		this.tempFile = null;
		closeQuietly(this.indexFile);
		this.indexFile = null;
	}

	/**
	 * Logs a close failure instead of throwing, so destroy still closes the second file and a
	 * reopen still goes ahead.
	 */
	private static final void closeQuietly(RandomAccessFile paramRandomAccessFile) {
		if (paramRandomAccessFile != null) {
			try {
				paramRandomAccessFile.close();
			} catch (IOException localIOException) {
				Logger2.errorException(localIOException);
			}
		}
	}

	private static final boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * Reopens both files read-only at position 0 and returns true only when both exist. If the
	 * data file exists but the index does not, the data file stays open read-only and the method
	 * returns false. After any reopen, append2 returns false, because writing to a read-only file
	 * throws and the exception is logged.
	 */
	private final boolean openExistingFiles() {
		try {
			if (isExternalStorageMounted()) {
				storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();


				// The folder path ends with a separator so the file names can be appended
				// directly.
				String localPath = storageRoot + pathSeparator + appDirName + pathSeparator + tempDirName + pathSeparator;
				File localFile1 = new File(localPath + tempFileName);

				if (localFile1.exists()) {
					closeQuietly(tempFile);

					tempFile = new RandomAccessFile(localFile1, "r");
					tempFile.seek(0L);

					File localFile2 = new File(localPath + indexFileName);
					if (localFile2.exists()) {
						closeQuietly(indexFile);
						indexFile = new RandomAccessFile(localFile2, "r");
						indexFile.seek(0L);

						return true;
					}
				}
			}
		} catch (Exception localException) {
			Logger2.errorException(localException);
		}

		return false;
	}

	@Override
	public final boolean initialize() {
		if (!isExternalStorageMounted()) {
			return false;
		}

		try {
			storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

			String dirPath = storageRoot + pathSeparator + appDirName + pathSeparator + tempDirName;
			// an unusable directory skips file creation but still reports success
			if (ensureDirectory(dirPath)) {
				if (!createFreshFile(dirPath + pathSeparator + tempFileName)) {
					return false;
				}

				tempFile = new RandomAccessFile(dirPath + pathSeparator + tempFileName, "rw");
				tempFile.seek(0L);

				if (!createFreshFile(dirPath + pathSeparator + indexFileName)) {
					return false;
				}

				indexFile = new RandomAccessFile(dirPath + pathSeparator + indexFileName, "rw");
				indexFile.seek(0L);
				// These four zero bytes are the count header, so the first index record starts at
				// byte 4.
				indexFile.write(new byte[4]);
			}

			return true;
		} catch (Exception e) {
			Logger2.errorException(e);
			return false;
		}
	}

	private static final boolean ensureDirectory(String paramString) {
		File localFile = new File(paramString);

		if ((!localFile.exists()) && (!localFile.mkdirs())) {
			Logger2.error(paramString + " create fale.");
			return false;
		}
		if (!localFile.canRead()) {
			Logger2.error(paramString + " access denial.");
			return false;
		}
		return true;
	}

	/**
	 * Deletes any old file so each initialize starts empty. An IOException from createNewFile
	 * reaches initialize's catch block and makes it return false.
	 */
	private static final boolean createFreshFile(String paramString)
	throws IOException {
		File localFile = new File(paramString);

		if (localFile.exists()) {
			localFile.delete();
		}

		if (!localFile.createNewFile()) {
			Logger2.error(paramString + " access denial.");
			return false;
		}

		return true;
	}

	@Override
	public final boolean append2(byte[] records) {
		try {
			// Offsets are held as int, which limits the data file to Integer.MAX_VALUE bytes.
			int soffset = (int)tempFile.length();
			tempFile.seek(soffset);
			tempFile.write(records);

			// index record: id, start offset, end offset; the first 4 bytes hold the record count
			int doffset = (int)indexFile.length();
			indexFile.seek(doffset);
			indexFile.write(ByteConverter.intToBytesBE(currentIndex));
			indexFile.write(ByteConverter.intToBytesBE(soffset));
			indexFile.write(ByteConverter.intToBytesBE(soffset + records.length));

			++currentIndex;
			Logger2.verbose("currentIndex : " + currentIndex);

			// The count is rewritten only after the whole record is written. A failure partway
			// through leaves the header counting complete records only, so loadIndex never reads
			// the partial one. Example: chunks of 10 and then 5 bytes give record (0,0,10) at byte
			// 4 and record (1,10,15) at byte 16, and the header becomes 2.
			indexFile.seek(0L);
			indexFile.write(ByteConverter.intToBytesBE(currentIndex));

			return true;
		} catch (Exception e) {
			Logger2.errorException(e);
		}
		return false;
	}

	@Override
	public final int getRestoreCount() {
		// Returns -1 when storage is not mounted, when either file is missing or when the read
		// fails. Otherwise it returns the stored count, read from the header at the position the
		// reopen reset to 0.
		if (openExistingFiles()) {
			try {
				byte[] buffer = new byte[4];
				indexFile.read(buffer, 0, 4);
				int count = ByteConverter.bytesToIntBE(buffer);
				Logger2.verbose("getRestoreCount : " + count);
				return count;
			} catch (Exception localException) {
				Logger2.errorException(localException);
			}
		}
		return -1;
	}

	@Override
	public final boolean openForRestore() {
		return (openExistingFiles()) && (loadIndex());
	}

	/**
	 * Reads the header count, then that many 12-byte records. Entries are keyed by position rather
	 * than by stored id, and an entry already held at the same position is replaced.
	 */
	private final boolean loadIndex()
	{
		if (this.entries == null) {
			this.entries = new Hashtable();
		}

		try
		{
			this.indexFile.seek(0L);

			byte[] buffer = new byte[4];
			this.indexFile.read(buffer);
			int count = ByteConverter.bytesToIntBE(buffer);

			for (int i = 0; i < count; ++i) {
				this.indexFile.read(buffer, 0, 4);
				int id = ByteConverter.bytesToIntBE(buffer);

				this.indexFile.read(buffer, 0, 4);
				int soffset = ByteConverter.bytesToIntBE(buffer);

				this.indexFile.read(buffer, 0, 4);
				int doffset = ByteConverter.bytesToIntBE(buffer);

				this.entries.put(Integer.valueOf(i), new IndexEntry(this, id, soffset, doffset));
			}

			return true;
		} catch (Exception localException) {
			Logger2.errorException(localException);
		}return false;
	}

	@Override
	public final byte[] readChunk(int paramInt)
	throws IOException {
		// Requires openForRestore first; otherwise entries is null. An unknown index gives a null
		// entry and a NullPointerException. Bytes come from the data file's current position, not
		// from the entry's start offset. Because chunks were written back to back and reopening
		// seeks to 0, reading indexes 0, 1, 2 in order returns each chunk. readFully throws
		// EOFException if the file ends early.
		IndexEntry localIndexEntry = (IndexEntry)this.entries.get(Integer.valueOf(paramInt));

		byte[] arrayOfByte = new byte[localIndexEntry.size];

		this.tempFile.readFully(arrayOfByte);

		return arrayOfByte;
	}

	@Override
	public final void deleteFiles() {
		// The path is built from storageRoot, so call this before destroy, which clears it.
		String localObject = storageRoot + pathSeparator + appDirName + pathSeparator + tempDirName + pathSeparator;

		File localFile1 = new File(localObject + tempFileName);
		if (localFile1.exists()) {
			localFile1.delete();
		}

		File localFile2 = new File(localObject + indexFileName);
		if (localFile2.exists())
			localFile2.delete();
	}
}
