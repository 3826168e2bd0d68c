/*
 * Runs one side of a file-transfer session: it decodes start requests from byte buffers, collects
 * the files to send, writes received files through a RandomAccessFile, and copies files locally in
 * 1 MiB chunks. The first byte of a start request picks the mode kept in state. Mode 0 collects
 * sources under a top path, mode 1 prepares a receiving folder, mode 2 collects sources together
 * with parallel destination paths, and mode 3 takes an explicit list. prepare must run before
 * handleStartRequest, because it creates the lists and the shared header that every later call
 * reads. Per file, a caller uses nextFileHeader or prepareCurrentFile, then getRemainingLength
 * with readData/writeData or repeated copyNextFile calls, and then finish; stopTransfer cancels
 * and resets the shared state.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * One instance serves one session at a time; the file lists, the iterator, the header and the open
 * RandomAccessFile are shared between calls, so the per-file methods must be called in order.
 */
public final class FileTransfer {

    /**
     * Failure value used by copyFileChunked, readBytes and getRemainingLength; copyNextFile also
     * returns it on cancel or on an exception.
     */
    public static final int ERROR_IO = -99;
    /**
     * Returned when a destination already has the source's modification time and is at least as
     * long; copyNextFile passes it on unchanged.
     */
    public static final int SKIPPED = -999;

    private final String tag;
    protected Context mContext;

    private final String readMode = "r";
    private final String readWriteMode = "rw";

    /**
     * Root prefix that relative names are joined to: the sending root in modes 0 and 1, and the
     * folder written into in mode 1.
     */
    protected String topPath;
    /**
     * Sums are added to the existing values rather than replacing them, so only cancel and
     * resetState bring them back to zero between sessions.
     */
    protected long totalSize;
    protected int totalFileCount;
    /**
     * Reused for every file: nextFileHeader fills it for sending, prepareCurrentFile parses into
     * it for receiving, and finish clears it.
     */
    protected NamedPathEntry fileHeader;
    protected File currentFile;
    protected RandomAccessFile randomAccessFile;

    protected ProtocolHandler2 callback;
    /**
     * Holds File objects in transfer order; directories found by collectFiles are kept as their
     * own entries, which the copy and receive paths handle separately.
     */
    protected ArrayList fileList;
    /**
     * Filled only in mode 2, in step with fileList: the entry at index i is the destination of
     * fileList entry i, which nextFileHeader and copyNextFile look up through
     * fileIterator.previousIndex().
     */
    protected ArrayList destFileList;
    /**
     * Right after next(), previousIndex() gives the index of the current file, which is how the
     * two lists are matched.
     */
    protected ListIterator fileIterator;
    protected MediaScannerConnection mediaScanner;

    /**
     * Position, sent by the peer, from which the current file is read again when resuming.
     */
    protected long offset;

    private int state;
    /**
     * Set by cancel and cleared at the start of each start request; the copy routines check it
     * before each chunk.
     */
    private boolean cancelled;
    /**
     * Set only when a mode 1 request had to create its top folder, so getPendingFileHeader can
     * describe the new folder.
     */
    private String pendingPath;
    /**
     * When true, resuming is turned off (offsets are forced to 0), and cancelled or failed copies
     * and received files are deleted instead of kept.
     */
    private boolean deleteOnFail;
    /**
     * Despite its name, holds the destination File of the copy in progress; a non-null value
     * between copyNextFile calls means a chunked copy is still open.
     */
    private File copySource;
    /**
     * True only on the copyNextFile call that picked a new copySource, which tells copyFileChunked
     * to run the skip check and open the channels.
     */
    private boolean sourceSet;
    private FileChannel inputChannel;
    private FileChannel outputChannel;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;
    /**
     * 1048576 is 1024 × 1024 bytes; the copy routines repeat the literal instead of reading this
     * field.
     */
    private final long CHUNK_SIZE;
    /**
     * Progress of the chunked copy, carried across copyNextFile calls while the channels stay
     * open.
     */
    private long inputSize;
    private long transferOffset;
    private long chunkLength;
    private MediaScannerConnection.MediaScannerConnectionClient scanClient;

    public FileTransfer(Context context, ProtocolHandler2 owner, String tag) {
        this.topPath = null;
        this.totalSize = 0L;
        this.totalFileCount = 0;
        this.fileHeader = null;
        this.currentFile = null;
        this.randomAccessFile = null;
        this.callback = null;
        this.fileList = null;
        this.destFileList = null;
        this.fileIterator = null;
        this.mediaScanner = null;
        this.CHUNK_SIZE = 1048576L;
        this.inputStream = null;
        this.outputStream = null;
        this.inputChannel = null;
        this.outputChannel = null;
        this.copySource = null;
        this.sourceSet = false;
        this.mContext = null;
        this.deleteOnFail = true;
        this.pendingPath = null;
        this.cancelled = false;
        this.offset = 0L;
        this.state = 0;
        // Created once and reused by every scanner connection made by prepare and connectScanner.
        this.scanClient = new MediaScanListener(this);
        this.mContext = context;
        this.callback = owner;
        this.tag = tag;
    }

    /**
     * MediaScannerConnection.connect is asynchronous, so scanFile checks isConnected before each
     * use rather than assuming the connection is ready.
     */
    public final boolean prepare() {
        this.fileList = new ArrayList();
        this.destFileList = new ArrayList();
        this.fileHeader = new NamedPathEntry();
        this.mediaScanner = new MediaScannerConnection(this.mContext, this.scanClient);
        this.mediaScanner.connect();
        return true;
    }

    /**
     * Every flag value ends in the same cancel; the scanner is disconnected first, so no scan
     * starts on a file that cancel may delete.
     */
    public final boolean stopTransfer(int flag) {
        this.disconnectScanner();
        boolean result;
        if (flag == 0) {
            result = this.cancel();
        } else if (flag == 92) {
            this.disconnectScanner();
            result = this.cancel();
        } else {
            result = this.cancel();
        }
        return result;
    }

    /**
     * Returns the number of reply bytes written to outResult: 13 for a collection (status byte,
     * 4-byte file count at 1, 8-byte total size at 5), 1 for a receive preparation or an unknown
     * mode.
     */
    public final int handleStartRequest(byte[] data, byte[] outResult) {
        int pathLen = 0;
        // Cleared here so that a cancel from an earlier session does not stop the new one at its
        // first chunk check.
        cancelled = false;
        this.state = data[0] & 0xFF;

        switch (this.state) {
            // Request layout: a 2-byte length at 1, the top path from 3, a 4-byte count, then
            // count entries of 2-byte length plus path. Example: a 2-character top path puts the
            // count at 5 and the first entry length at 9.
            case 0: // collect the source files below the top path
                outResult[0] = 0;

                pathLen = ByteConverter.bytesToShortLE(data, 1) & 0xFFFF;
                this.topPath = BundleUtil.readString(data, 3, pathLen);
                int cursor = 3 + pathLen;

                int count = ByteConverter.bytesToIntLE(data, cursor);
                cursor += 4;

                // A one-element array lets BundleUtil.collectFiles report an unreadable entry back
                // to this loop.
                boolean[] readableFlag = new boolean[1];
                readableFlag[0] = true;

                pathLen = 0;
                for (int i = 0; i < count; i++) {
                    // pathLen holds the previous entry's length and cursor points at the start of
                    // that entry, so cursor + pathLen lands on the next length field; on the first
                    // pass pathLen is 0.
                    int segLen = ByteConverter.bytesToShortLE(data, cursor + pathLen) & 0xFFFF;
                    cursor = cursor + pathLen + 2;
                    String segPath = BundleUtil.readString(data, cursor, segLen);

                    File srcDir = new File(this.topPath + segPath);
                    if (!srcDir.exists()) {
                        Logger2.error(this.tag + " : rpltError_NotExist");
                        // Errors set the status but do not stop the loop, so later entries are
                        // still collected and a later error overwrites an earlier code (3 missing,
                        // 1 unreadable).
                        outResult[0] = 3;
                    } else if ((srcDir.isFile() || srcDir.isDirectory()) && srcDir.canRead()) {
                        this.totalSize = this.totalSize + BundleUtil.collectFiles(this.fileList, srcDir, readableFlag);
                    } else {
                        Logger2.error(this.tag + " : rpltError_Fail (can not read)");
                        outResult[0] = 1;
                    }
                    pathLen = segLen;
                }

                if (!readableFlag[0]) {
                    Logger2.error(this.tag + " : rpltError_Fail (can not read)");
                    outResult[0] = 1;
                }

                // The iterator is made only after the list is complete, since a ListIterator over
                // an ArrayList fails once the list changes under it.
                this.fileIterator = this.fileList.listIterator();
                this.totalFileCount = this.fileList.size();

                System.arraycopy(ByteConverter.intToBytesLE(this.totalFileCount), 0, outResult, 1, 4);
                System.arraycopy(ByteConverter.longToBytesLE(this.totalSize), 0, outResult, 5, 8);

                // Reused here as the reply length: 1 status byte + 4 + 8.
                pathLen = 13;
                break;
            case 1: // prepare the top path for receiving
                // Layout: 4-byte count at 1, 8-byte total size at 5, 2-byte path length at 13, and
                // the path from 15.
                this.totalFileCount = ByteConverter.bytesToIntLE(data, 1);
                this.totalSize = ByteConverter.bytesToLongLE(data, 5);

                pathLen = ByteConverter.bytesToShortLE(data, 13) & 0xFFFF;
                this.topPath = BundleUtil.readString(data, 15, pathLen);
                pathLen = 1;

                if (!pathExists(this.topPath)) {
                    Logger2.error("TopPath isn't exist. : " + this.topPath);
                    // A folder is made only when the path is missing; a failed mkdir replies
                    // status 1 and skips the writable and space checks.
                    if (!BundleUtil.makeDirectories(this.topPath)) {
                        Logger2.error("Making folder failed.");
                        outResult[0] = 1;
                        break;
                    }
                    this.pendingPath = this.topPath;
                }

                File topFile = new File(this.topPath);
                // Being neither a file nor a directory means the path is still not there after the
                // creation step.
                if (!topFile.isFile() && !topFile.isDirectory()) {
                    Logger2.error("TopPath can't writed.");
                    outResult[0] = 1;
                } else if (!hasEnoughSpace(this.totalSize)) {
                    Logger2.error("rpltError_NotEnoughDisk");
                    outResult[0] = 2;
                } else {
                    outResult[0] = 0;
                }
                break;
            case 2: // collect source files and their local copy destinations
                // Mode 2 replies with the same 13-byte layout as mode 0.
                pathLen = collectDestFiles(data, outResult);
                break;
            case 3: // collect an explicit list of files
                // Mode 3 entries start right after the mode byte, hence the cursor of 1.
                pathLen = collectFilesFromPath(data, 1, outResult);
                break;
            default:
                Logger2.error(this.tag + " Not defined ftp-start flag");
                outResult[0] = 1;
                pathLen = 1;
                break;
        }

        return pathLen;
    }

    /**
     * Same parse as mode 0 in handleStartRequest, but the cursor adds the previous length before
     * reading the next one; both give the same offsets. Returns the 13-byte reply length.
     */
    private int collectSourceFiles(byte[] data, byte[] outResult) {
        outResult[0] = 0;
        int pathLen = ByteConverter.bytesToShortLE(data, 1) & 0xFFFF;
        this.topPath = BundleUtil.readString(data, 3, pathLen);
        int cursor = 3 + pathLen;

        int count = ByteConverter.bytesToIntLE(data, cursor);
        cursor += 4;

        boolean[] readableFlag = new boolean[1];
        readableFlag[0] = true;

        pathLen = 0;
        for (int i = 0; i < count; i++) {
            cursor += pathLen;
            pathLen = ByteConverter.bytesToShortLE(data, cursor) & 0xFFFF;
            cursor += 2;
            String segPath = BundleUtil.readString(data, cursor, pathLen);

            File srcDir = new File(this.topPath + segPath);
            if (!srcDir.exists()) {
                Logger2.error(this.tag + " : rpltError_NotExist");
                outResult[0] = 3;
            } else if ((srcDir.isFile() || srcDir.isDirectory()) && srcDir.canRead()) {
                this.totalSize = this.totalSize + BundleUtil.collectFiles(this.fileList, srcDir, readableFlag);
            } else {
                Logger2.error(this.tag + " : rpltError_Fail (can not read)");
                outResult[0] = 1;
            }
        }

        if (!readableFlag[0]) {
            Logger2.error(this.tag + " : rpltError_Fail (can not read)");
            outResult[0] = 1;
        }

        this.fileIterator = this.fileList.listIterator();
        this.totalFileCount = this.fileList.size();

        System.arraycopy(ByteConverter.intToBytesLE(this.totalFileCount), 0, outResult, 1, 4);
        System.arraycopy(ByteConverter.longToBytesLE(this.totalSize), 0, outResult, 5, 8);

        return 13;
    }

    /**
     * Same parse and checks as mode 1 in handleStartRequest; the reply is always the single status
     * byte.
     */
    private int readTopPathInfo(byte[] data, byte[] outResult) {
        this.totalFileCount = ByteConverter.bytesToIntLE(data, 1);
        this.totalSize = ByteConverter.bytesToLongLE(data, 5);

        int pathLen = ByteConverter.bytesToShortLE(data, 13) & 0xFFFF;
        this.topPath = BundleUtil.readString(data, 15, pathLen);

        if (!pathExists(this.topPath)) {
            Logger2.error("TopPath isn't exist. : " + this.topPath);
            if (!BundleUtil.makeDirectories(this.topPath)) {
                Logger2.error("Making folder failed.");
                outResult[0] = 1;
                return 1;
            }
            this.pendingPath = this.topPath;
        }

        File topFile = new File(this.topPath);
        if (!topFile.isFile() && !topFile.isDirectory()) {
            Logger2.error("TopPath can't writed.");
            outResult[0] = 1;
        } else if (!hasEnoughSpace(this.totalSize)) {
            Logger2.error("rpltError_NotEnoughDisk");
            outResult[0] = 2;
        } else {
            outResult[0] = 0;
        }

        return 1;
    }

    /**
     * Layout: 2-byte length at 1 and the destination path from 3, a 4-byte count, then count pairs
     * of (top segment, from segment), each with a 2-byte length. Each top + from source is
     * expanded into fileList, and its new entries get destination paths in destFileList.
     */
    private int collectDestFiles(byte[] data, byte[] outResult) {
        outResult[0] = 0;
        int pathLen = ByteConverter.bytesToShortLE(data, 1) & 0xFFFF;
        String destPath = BundleUtil.readString(data, 3, pathLen);
        int cursor = 3 + pathLen;

        int count = ByteConverter.bytesToIntLE(data, cursor);
        cursor += 4;

        boolean[] readableFlag = new boolean[1];
        readableFlag[0] = true;

        // Index of the first fileList entry added for the current pair, so replacePathPrefix maps
        // only those entries and the two lists stay the same length.
        int listStart = 0;
        int segLen = 0;
        for (int i = 0; i < count; i++) {
            // segLen holds the previous pair's from-segment length, and cursor still points at
            // that segment's start, so the sum lands on the next top length; it is 0 on the first
            // pass.
            int topLen = ByteConverter.bytesToShortLE(data, cursor + segLen) & 0xFFFF;
            cursor = cursor + segLen + 2;
            String topPathSeg = BundleUtil.readString(data, cursor, topLen);

            int fromLen = ByteConverter.bytesToShortLE(data, cursor + topLen) & 0xFFFF;
            cursor = cursor + topLen + 2;
            String fromPathSeg = BundleUtil.readString(data, cursor, fromLen);

            segLen = fromLen;

            File srcDir = new File(topPathSeg + fromPathSeg);
            if (!srcDir.exists()) {
                Logger2.error(this.tag + " : rpltError_NotExist");
                outResult[0] = 3;
            } else if ((srcDir.isFile() || srcDir.isDirectory()) && srcDir.canRead()) {
                this.totalSize = this.totalSize + BundleUtil.collectFiles(this.fileList, srcDir, readableFlag);
                // Example: top segment "/sd/a", from "/pics", destination "/sd/b"; the collected
                // "/sd/a/pics/x.jpg" maps to "/sd/b/pics/x.jpg".
                replacePathPrefix(this.fileList, this.destFileList, topPathSeg, destPath, listStart);
                listStart = this.fileList.size();
            } else {
                Logger2.error(this.tag + " : rpltError_Fail (can not read)");
                outResult[0] = 1;
            }
        }

        if (!readableFlag[0]) {
            Logger2.error(this.tag + " : rpltError_Fail (can not read)");
            outResult[0] = 1;
        }

        this.fileIterator = this.fileList.listIterator();
        this.totalFileCount = this.fileList.size();

        // These checks run one after another, and each failure overwrites the status, so the last
        // failing check decides the code; an empty list always ends with 3.
        if (!pathExists(destPath)) {
            Logger2.error(this.tag + " : destPath is not exist.");
            outResult[0] = 3;
        }

        File destFile = new File(destPath);
        if (!destFile.isFile() && !destFile.isDirectory()) {
            Logger2.error("destFile can't writed.");
            outResult[0] = 1;
        }

        if (!hasEnoughSpace(this.totalSize)) {
            Logger2.error(this.tag + " : rpltError_NotEnoughDisk");
            outResult[0] = 2;
        }

        if (this.totalFileCount <= 0) {
            Logger2.error(this.tag + " : mTotalFileCount is 0");
            outResult[0] = 3;
        }

        System.arraycopy(ByteConverter.intToBytesLE(this.totalFileCount), 0, outResult, 1, 4);
        System.arraycopy(ByteConverter.longToBytesLE(this.totalSize), 0, outResult, 5, 8);

        return 13;
    }

    /**
     * Layout: a 4-byte count at offset 1, then count pairs of (folder, name), each with a 2-byte
     * length; each pair adds one File as it is, without expanding directories, and adds its
     * File.length() to the total.
     */
    private int collectFilesFromPath(byte[] data, int cursor, byte[] outResult) {
        int pathLen = 0;
        outResult[0] = 0;

        int count = ByteConverter.bytesToIntLE(data, 1);
        cursor += 4;

        for (int i = 0; i < count; i++) {
            // pathLen still holds the previous name's length, so this skips over that name before
            // reading the next folder length.
            cursor = cursor + pathLen;
            pathLen = ByteConverter.bytesToShortLE(data, cursor) & 0xFFFF;
            cursor += 2;
            String dirPath = BundleUtil.readString(data, cursor, pathLen);

            cursor = cursor + pathLen;
            pathLen = ByteConverter.bytesToShortLE(data, cursor) & 0xFFFF;
            cursor += 2;
            String filePath = BundleUtil.readString(data, cursor, pathLen);

            File srcFile = new File(dirPath + filePath);

            if (!srcFile.exists()) {
                Logger2.error(this.tag + " : rpltError_NotExist");
                outResult[0] = 3;
            } else if ((srcFile.isFile() || srcFile.isDirectory()) && srcFile.canRead()) {
                this.totalSize += srcFile.length();
                this.fileList.add(srcFile);
            } else {
                Logger2.error(this.tag + " : rpltError_Fail (can not read)");
                outResult[0] = 1;
            }
        }

        this.fileIterator = this.fileList.listIterator();
        this.totalFileCount = this.fileList.size();

        System.arraycopy(ByteConverter.intToBytesLE(this.totalFileCount), 0, outResult, 1, 4);
        System.arraycopy(ByteConverter.longToBytesLE(this.totalSize), 0, outResult, 5, 8);

        return 13;
    }

    /**
     * Receiving side: parses the peer's header at cursor, builds topPath + name + path, and makes
     * the folder or opens the file. For a file it replies with the 8-byte offset to resume from; a
     * directory replies 0 bytes, and a failure replies status 1.
     */
    public final int prepareCurrentFile(byte[] data, int cursor, byte[] outResult) {
        this.fileHeader.readBody(data, cursor, 0);
        // The converted time is what effectiveLength compares with File.lastModified and what
        // finish applies to the finished file.
        this.fileHeader.endTime = BundleUtil.fromProtocolTime(this.fileHeader.endTime);

        String filePath = this.topPath + (this.fileHeader.name != null ? this.fileHeader.name : "")
                + this.fileHeader.path;

        // Bit value 2 in the flags marks a directory, as in isDirectoryFlag.
        boolean isDirectory = (this.fileHeader.resultCode & 2) > 0;
        int result;
        if (isDirectory) {
            if (pathExists(filePath)) {
                this.currentFile = new File(filePath);
                result = 0;
            } else if (BundleUtil.makeDirectories(filePath)) {
                this.currentFile = new File(filePath);
                result = 0;
            } else {
                outResult[0] = 1;
                result = 1;
            }
        } else {
            this.currentFile = new File(filePath);
            File tempFile = this.currentFile;

            // A missing file has length 0, so a new file starts at offset 0 even without the
            // effectiveLength call.
            long effectiveLength = tempFile.length();
            if (tempFile.exists()) {
                effectiveLength = effectiveLength(tempFile, this.fileHeader);
            }

            // With deleteOnFail the whole file is always received again, whatever is already on
            // disk.
            if (this.deleteOnFail) {
                effectiveLength = 0L;
            }

            // In mode 1 the file opens "rw", and seekTo then cuts the file to the offset, dropping
            // any tail past the resume point.
            boolean randomAccess = openRandomAccess(this.currentFile, getOpenMode(this.state));
            if (randomAccess && seekTo(effectiveLength)) {
                System.arraycopy(ByteConverter.longToBytesLE(effectiveLength), 0, outResult, 0, 8);
                result = 8;
            } else {
                outResult[0] = 1;
                result = 1;
            }
        }

        return result;
    }

    /**
     * Sending side: advances to the next file and fills fileHeader with the parent folder relative
     * to topPath, size, modification time, flags and "/name", then writes it into body and returns
     * its byte count. Call hasNextFile first, because ListIterator.next throws once the list is
     * done.
     */
    public final int nextFileHeader(byte[] body) {
        this.currentFile = (File) this.fileIterator.next();
        String parentPath = this.currentFile.getParent();

        String sourcePathInfo = parentPath;
        // In mode 2 the header names the destination's folder instead of the source's, so the
        // receiver builds the mapped path.
        if (this.destFileList.size() > 0) {
            sourcePathInfo = ((File) this.destFileList.get(this.fileIterator.previousIndex())).getParent();
        }

        StringBuffer pathBuffer = new StringBuffer(sourcePathInfo);

        StringBuffer modifiedPath = pathBuffer;
        // Removes as many leading characters as topPath has. Example: topPath "/sd" and parent
        // "/sd/docs" give "/docs".
        if (this.topPath != null && pathBuffer.toString().contains(this.topPath)) {
            modifiedPath = pathBuffer.delete(0, this.topPath.length());
        }

        this.fileHeader.name = modifiedPath.toString();

        long startTimeValue = 0L;
        // Directories report size 0; the startTime field carries the byte size that
        // effectiveLength later compares against.
        if (!this.currentFile.isDirectory()) {
            startTimeValue = this.currentFile.length();
        }

        this.fileHeader.startTime = startTimeValue;
        this.fileHeader.endTime = BundleUtil.toProtocolTime(this.currentFile.lastModified());
        this.fileHeader.resultCode = ProtocolHandler2.getFileFlags(this.currentFile);
        this.fileHeader.path = File.separator + this.currentFile.getName();

        this.fileHeader.writeTail(body, 0);
        return this.fileHeader.size();
    }

    /**
     * Same as the file branch of prepareCurrentFile for an entry that is already parsed: its time
     * is used as is, and the resume offset is kept unless deleteOnFail is set.
     */
    private int prepareFileData(NamedPathEntry fileEntry, byte[] output) {
        String filePath = this.topPath + (fileEntry.name != null ? fileEntry.name : "") + fileEntry.path;

        boolean isDirectory = (fileEntry.resultCode & 2) > 0;

        int result;
        int offsetAdded;
        if (isDirectory) {
            if (pathExists(filePath)) {
                this.currentFile = new File(filePath);
                result = 0;
            } else if (BundleUtil.makeDirectories(filePath)) {
                this.currentFile = new File(filePath);
                result = 0;
            } else {
                output[0] = 1;
                result = 1;
            }
        } else {
            this.currentFile = new File(filePath);
            File tempFile = this.currentFile;

            long effectiveLength = tempFile.length();
            if (tempFile.exists()) {
                effectiveLength = effectiveLength(tempFile, fileEntry);
            }

            long startOffset = 0L;
            if (!this.deleteOnFail) {
                startOffset = effectiveLength;
            }

            boolean randomAccess = openRandomAccess(this.currentFile, getOpenMode(this.state));
            if (randomAccess && seekTo(startOffset)) {
                System.arraycopy(ByteConverter.longToBytesLE(startOffset), 0, output, 0, 8);
                offsetAdded = 8;
                result = offsetAdded;
            } else {
                output[0] = 1;
                result = 1;
            }
        }

        return result;
    }

    /**
     * Sending side: data starts with the 8-byte offset the peer already holds; the method opens
     * the current file and seeks there. It returns the bytes left to send, 0 when the peer already
     * has the whole file, or -99 when opening or seeking fails. Example: 5000-byte file, offset
     * 2000, deleteOnFail false, gives 3000.
     */
    public final long getRemainingLength(byte[] data) {
        this.offset = ByteConverter.bytesToLongLE(data, 0);

        boolean rafOpened = openRandomAccess(this.currentFile, getOpenMode(this.state));
        boolean readable = rafOpened;

        if (readable) {
            if (this.offset >= this.currentFile.length()) {
                return 0L;
            }

            // Forcing 0 resends the whole file even when the peer reported a partial copy.
            if (this.deleteOnFail) {
                this.offset = 0L;
            }

            boolean seekSuccess = seekTo(this.offset);
            readable = readable & seekSuccess;
        }

        long remaining = -99L;
        if (readable) {
            remaining = this.currentFile.length() - this.offset;
        }

        return remaining;
    }

    /**
     * Writes at the RandomAccessFile's current position, so prepareCurrentFile must have opened
     * and positioned it first.
     */
    public final boolean writeData(byte[] buffer, int length) {
        return writeBytes(buffer, length);
    }

    /**
     * Returns the byte count from RandomAccessFile.read, -1 at end of file, or ERROR_IO on an I/O
     * error.
     */
    public final int readData(byte[] buffer) {
        return readBytes(buffer);
    }

    private boolean seekTo(long offset) {
        boolean result = false;

        if (this.randomAccessFile == null) {
            return false;
        }

        try {
            this.randomAccessFile.seek(offset);
            // Only a receiving session truncates; the sending modes open read-only, where
            // setLength would fail.
            if (this.state == 1) this.randomAccessFile.setLength(offset);
            result = true;
        } catch (IOException e) {
            Logger2.error(this.tag + " : FTP seek error : " + Log.getStackTraceString(e));
        }

        return result;
    }

    /**
     * Picks the resume offset for an existing local file: only a file with the same modification
     * time as the header is resumed, and never past the size the header announces. Example: local
     * 700 bytes, header size 500, same time gives 500; local 300 bytes gives 300; a different time
     * gives 0.
     */
    private static long effectiveLength(File file, NamedPathEntry fileEntry) {
        long offset = file.length();
        if (file.exists()) {
            if (file.lastModified() == fileEntry.endTime) {
                if (file.length() > fileEntry.startTime) {
                    offset = fileEntry.startTime;
                }
            } else {
                offset = 0L;
            }
        }
        return offset;
    }

    /**
     * Writes value into the first 8 bytes of buffer and returns that width.
     */
    private static int putLong(long value, byte[] buffer) {
        System.arraycopy(ByteConverter.longToBytesLE(value), 0, buffer, 0, 8);
        return 8;
    }

    private boolean writeBytes(byte[] buffer, int length) {
        boolean result = false;
        try {
            this.randomAccessFile.write(buffer, 0, length);
            result = true;
        } catch (IOException e) {
            Logger2.error(this.tag + " : FTP write_data error : " + Log.getStackTraceString(e));
        }
        return result;
    }

    private int readBytes(byte[] buffer) {
        int bytesRead;
        try {
            bytesRead = this.randomAccessFile.read(buffer);
        } catch (IOException e) {
            Logger2.error(this.tag + " : FTP read_data error : " + Log.getStackTraceString(e));
            bytesRead = -99;
        }
        return bytesRead;
    }

    /**
     * Adds exactly one entry to outList for each list entry from startIndex on, which keeps
     * outList in step with list. When the path contains prefix, its first prefix.length characters
     * are replaced with replacement.
     */
    private static void replacePathPrefix(ArrayList list, ArrayList outList, String prefix,
            String replacement, int startIndex) {
        int listSize = list.size();
        for (int i = startIndex; i < listSize; i++) {
            File originalFile = (File) list.get(i);
            StringBuffer pathBuffer = new StringBuffer(originalFile.getAbsolutePath());
            StringBuffer resultBuffer = pathBuffer;

            if (pathBuffer.toString().contains(prefix)) {
                resultBuffer = pathBuffer.replace(0, prefix.length(), replacement);
            }

            outList.add(new File(resultBuffer.toString()));
        }
    }

    /**
     * Mode 2 local copy, called again and again for the current file: the first call picks its
     * destination and opens the copy, and each call moves one chunk. It returns 8 with the chunk's
     * byte count in data, 0 when the file or directory is done, SKIPPED, or ERROR_IO.
     */
    public final int copyNextFile(byte[] data) {
        try {
            this.sourceSet = false;

            if (this.copySource == null) {
                // previousIndex matches the currentFile that nextFileHeader just took, so this
                // picks its mapped destination.
                this.copySource = (File) this.destFileList.get(this.fileIterator.previousIndex());
                this.sourceSet = true;
            }

            // Directories are not copied; the destination folder is only made when missing, and
            // cancel is checked first.
            if (this.currentFile.isDirectory()) {
                if (this.cancelled) {
                    this.copySource = null;
                    return -99;
                }

                if (this.copySource.exists()) {
                    this.copySource = null;
                    return 0;
                }

                boolean createdResult = BundleUtil.makeDirectories(this.copySource.getAbsolutePath());
                if (createdResult) {
                    this.copySource = null;
                    return 0;
                }

                this.copySource = null;
                return -99;
            }

            long fileWriteLength = copyFileChunked(this.currentFile, this.copySource, this.sourceSet);
            // A positive length keeps copySource set, so the next call keeps going with the open
            // channels instead of starting again.
            if (fileWriteLength > 0L) {
                System.arraycopy(ByteConverter.longToBytesLE(fileWriteLength), 0, data, 0, 8);
                return 8;
            } else if (fileWriteLength == 0L) {
                this.copySource = null;
                return 0;
            } else if (fileWriteLength == -999L) {
                this.copySource = null;
                return -999;
            } else {
                this.copySource = null;
                return -99;
            }
        } catch (IndexOutOfBoundsException e) {
            if (!this.cancelled) {
                Logger2.error(this.tag + " : copyLocalFile IndexOutOfBoundsException : "
                        + Log.getStackTraceString(e));
            }
        } catch (Exception e) {
            Logger2.error(this.tag + " : copyLocalFile : " + Log.getStackTraceString(e));
        }
        return -99;
    }

    // Copies one chunk per call: returns the bytes written, 0 when done,
    // SKIPPED for an unchanged target and ERROR_IO on failure or cancel.
    private long copyFileChunked(File sourceFile, File destFile, boolean init) {
        // The skip check runs only when a copy starts, because once the output stream is opened
        // the destination is already truncated.
        if (init
                && destFile.exists()
                && sourceFile.lastModified() == destFile.lastModified()
                && sourceFile.length() <= destFile.length()) {
            return SKIPPED;
        }

        long writeLength = 0L;

        try {
            // FileOutputStream truncates the destination, and both channels stay open across calls
            // until a call returns 0 or less.
            if (init) {
                this.inputStream = new FileInputStream(sourceFile);
                this.outputStream = new FileOutputStream(destFile);
                this.inputChannel = this.inputStream.getChannel();
                this.outputChannel = this.outputStream.getChannel();
                this.inputSize = this.inputChannel.size();
                this.transferOffset = 0L;
                this.chunkLength = 0L;
            }

            if (this.transferOffset >= this.inputSize) {
                writeLength = 0L;
            } else {
                // Example: a 2.5 MiB file copies 1 MiB, 1 MiB, then 0.5 MiB, and the fourth call
                // returns 0, which closes the channels.
                if (this.inputSize - this.transferOffset >= 1048576L) {
                    this.chunkLength = 1048576L;
                } else {
                    this.chunkLength = this.inputSize - this.transferOffset;
                }

                if (this.cancelled) {
                    writeLength = ERROR_IO;
                } else {
                    // transferTo may move fewer bytes than asked, so the offset advances by the
                    // count it actually returns.
                    writeLength = this.inputChannel.transferTo(this.transferOffset, this.chunkLength,
                            this.outputChannel);
                    this.transferOffset += writeLength;
                }
            }
        } catch (Exception e) {
            writeLength = ERROR_IO;
            Logger2.error(this.tag + " : Exception : " + Log.getStackTraceString(e));
        } finally {
            // Only the ending calls, a done result (0) or a failure (negative), close the channels
            // and finish the destination; positive results leave everything open.
            if (writeLength <= 0L) {
                if (this.outputChannel != null) {
                    try {
                        this.outputChannel.close();
                        this.outputChannel = null;
                        this.outputStream = null;
                    } catch (IOException e) {
                        Logger2.error(this.tag + " : outputChannel close exception : "
                                + Log.getStackTraceString(e));
                    }
                }

                if (this.inputChannel != null) {
                    try {
                        this.inputChannel.close();
                        this.inputChannel = null;
                        this.inputStream = null;
                    } catch (IOException e) {
                        Logger2.error(this.tag + " : inputChannel close exception : "
                                + Log.getStackTraceString(e));
                    }
                }

                // A finished copy gets the source's time so a later skip check matches; with
                // deleteOnFail, a cancelled or failed copy is deleted.
                if (this.deleteOnFail) {
                    if (!this.cancelled && writeLength >= 0L) {
                        destFile.setLastModified(sourceFile.lastModified());
                    } else {
                        BundleUtil.deleteFile(destFile);
                    }
                } else {
                    destFile.setLastModified(sourceFile.lastModified());
                }
            }
        }

        return writeLength;
    }

    private boolean copyFile(String sourcePath, String destPath) {
        File srcFile = new File(sourcePath);
        File destFile = new File(destPath);
        return copyFileStreams(srcFile, destFile);
    }

    /**
     * Copies a whole file in one blocking loop of 1 MiB transfers, with the same skip rule as
     * copyFileChunked; it returns true when the file is skipped or copied, and false on cancel or
     * error.
     */
    private boolean copyFileStreams(File srcFile, File destFile) {
        boolean success = true;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;

        if (destFile.exists()
                && srcFile.lastModified() == destFile.lastModified()
                && srcFile.length() <= destFile.length()) {
            return success;
        }

        try {
            inputStream = new FileInputStream(srcFile);
            outputStream = new FileOutputStream(destFile);
            inputChannel = inputStream.getChannel();
            outputChannel = outputStream.getChannel();
            long totalSize = inputChannel.size();
            long transferOffset = 0L;

            while (true) {
                if (transferOffset >= totalSize) {
                    break;
                }

                long chunkSize = 1048576L;
                if (totalSize - transferOffset >= 1048576L) {
                    chunkSize = 1048576L;
                } else {
                    chunkSize = totalSize - transferOffset;
                }

                // Checked before each chunk, so a cancel stops the copy within one chunk of work.
                if (this.cancelled) {
                    success = false;
                    break;
                }

                transferOffset += inputChannel.transferTo(transferOffset, chunkSize, outputChannel);
            }
        } catch (Exception e) {
            success = false;
            Logger2.error(this.tag + " : Exception : " + Log.getStackTraceString(e));
        } finally {
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    Logger2.error(this.tag + " : outputChannel close exception : "
                            + Log.getStackTraceString(e));
                }
            }

            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    Logger2.error(this.tag + " : inputChannel close exception : "
                            + Log.getStackTraceString(e));
                }
            }

            // Same finishing rule as the chunked copy: with deleteOnFail, a failed or cancelled
            // destination is removed; otherwise it is stamped with the source's time.
            if (this.deleteOnFail) {
                if (this.cancelled || !success) {
                    BundleUtil.deleteFile(destFile);
                } else {
                    destFile.setLastModified(srcFile.lastModified());
                }
            } else {
                destFile.setLastModified(srcFile.lastModified());
            }
        }

        return success;
    }

    /**
     * Ends the current file: closes it, and in mode 1 applies the header's permission bits and
     * time and asks the media scanner to index it; it then clears the header for the next file and
     * always returns true.
     */
    public final boolean finish() {
        closeRandomAccess();

        if (this.state == 1) {
            // The time is applied after the file is closed, since writes made while it was open
            // would change it.
            applyFileAttributes(this.currentFile, this.fileHeader.resultCode, this.fileHeader.endTime);
            scanFile(this.currentFile);

            if (this.fileHeader != null) {
                long startTime = this.fileHeader.startTime;
                this.currentFile.length();
            }
        }

        if (this.fileHeader != null) {
            this.fileHeader.clear();
        }

        this.currentFile = null;
        this.randomAccessFile = null;

        return true;
    }

    /**
     * Resets the session like cancel but deletes nothing, and it also nulls the lists and header,
     * so prepare must run again before the next start request.
     */
    private boolean resetState() {
        boolean closed = true & closeRandomAccess();

        if (this.fileList != null) {
            this.fileList.clear();
        }

        if (this.destFileList != null) {
            this.destFileList.clear();
        }

        if (this.fileHeader != null) {
            this.fileHeader.clear();
        }

        this.fileList = null;
        this.destFileList = null;
        this.fileHeader = null;
        this.state = 0;
        this.currentFile = null;
        this.randomAccessFile = null;
        this.topPath = null;
        this.totalSize = 0L;
        this.totalFileCount = 0;
        this.offset = 0L;
        this.pendingPath = null;

        return closed;
    }

    /**
     * Sets cancelled first so the copy routines stop at their next check. In mode 1 a partly
     * received file is deleted with deleteOnFail, or is otherwise kept with the header's
     * attributes. The lists are cleared, not nulled, so a new start request can follow without
     * prepare. Returns false if any close, delete or attribute step fails.
     */
    private synchronized boolean cancel() {
        this.cancelled = true;
        boolean cancelled = true & closeRandomAccess();

        if (this.state == 1 && this.currentFile != null) {
            if (this.deleteOnFail) {
                cancelled &= BundleUtil.deleteFile(this.currentFile);
            } else if (this.fileHeader.size() > 0) {
                cancelled &= applyFileAttributes(this.currentFile, this.fileHeader.resultCode, this.fileHeader.endTime);
            }
        }

        boolean closed = true & closeRandomAccess();

        if (this.fileList != null) {
            this.fileList.clear();
        }

        if (this.destFileList != null) {
            this.destFileList.clear();
        }

        if (this.fileHeader != null) {
            this.fileHeader.clear();
        }

        this.state = 0;
        this.currentFile = null;
        this.randomAccessFile = null;
        this.topPath = null;
        this.totalSize = 0L;
        this.totalFileCount = 0;
        this.offset = 0L;
        this.pendingPath = null;

        return closed & cancelled;
    }

    /**
     * A null file counts as success and leaves randomAccessFile as it was.
     */
    private boolean openRandomAccess(File targetFile, String openMode) {
        boolean success = true;
        if (targetFile != null) {
            try {
                this.randomAccessFile = new RandomAccessFile(targetFile, openMode);
            } catch (Exception e) {
                Logger2.error(this.tag + " : FTP error : " + Log.getStackTraceString(e));
                success = false;
            }
        }
        return success;
    }

    /**
     * The field is not nulled here; callers null it after closing.
     */
    private boolean closeRandomAccess() {
        boolean success = true;
        if (this.randomAccessFile != null) {
            try {
                this.randomAccessFile.close();
            } catch (IOException e) {
                Logger2.error(this.tag + " : FTP close_raf error : " + Log.getStackTraceString(e));
                success = false;
            }
        }
        return success;
    }

    /**
     * Only a receiving session (mode 1) opens files for writing; every other mode reads.
     */
    private static String getOpenMode(int state) {
        String mode = "r";
        if (state == 1) {
            mode = "rw";
        }
        return mode;
    }

    /**
     * Bit 0x1000 asks for read permission and 0x2000 for write permission; the result is false if
     * either the permission or the time step fails.
     */
    private static boolean applyFileAttributes(File file, int flags, long modTime) {
        boolean result = true;
        boolean readable = (flags & 0x1000) > 0;
        boolean writable = (flags & 0x2000) > 0;
        result = true & BundleUtil.setPermissions(file.getAbsolutePath(), readable, writable);
        result = result & file.setLastModified(modTime);
        return result;
    }

    private static boolean pathExists(String path) {
        return BundleUtil.exists(path);
    }

    /**
     * Checks external free space when external storage is present and internal free space
     * otherwise; the need must be strictly smaller. Example: 100 bytes needed with exactly 100
     * free gives false.
     */
    private static boolean hasEnoughSpace(long requiredSize) {
        boolean result;
        if (BundleUtil.hasExternalStorage() && requiredSize < BundleUtil.getExternalFreeSpace()) {
            result = true;
        } else if (!BundleUtil.hasExternalStorage() && requiredSize < BundleUtil.getInternalFreeSpace()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Needs a current file from nextFileHeader or prepareCurrentFile.
     */
    public final boolean isCurrentDirectory() {
        return this.currentFile.isDirectory();
    }

    /**
     * Same flag bits as prepareCurrentFile (2) and applyFileAttributes (0x1000, 0x2000).
     */
    private static boolean isDirectoryFlag(int flags) {
        return (flags & 2) > 0;
    }

    private static boolean isReadableFlag(int flags) {
        return (flags & 0x1000) > 0;
    }

    private static boolean isWritable(int flags) {
        return (flags & 0x2000) > 0;
    }

    private static boolean isSupported() {
        return true;
    }

    /**
     * Check this before nextFileHeader, which calls next() without a check.
     */
    protected final boolean hasNextFile() {
        return this.fileIterator.hasNext();
    }

    private void setState(int newState) {
        this.state = newState;
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Writes a record for the top folder that mode 1 created and returns its byte count, or 0 when
     * no folder was created. Unlike nextFileHeader, the name has no leading separator, the parent
     * is not made relative, and the time is not converted.
     */
    public final int getPendingFileHeader(byte[] buffer) {
        int consumed = 0;

        if (this.pendingPath != null) {
            File pendingFile = new File(this.pendingPath);
            NamedEntryRecord entryRecord = new NamedEntryRecord();
            entryRecord.name = pendingFile.getParent();
            entryRecord.startTime = pendingFile.length();
            entryRecord.endTime = pendingFile.lastModified();
            entryRecord.resultCode = ProtocolHandler2.getFileFlags(pendingFile);
            entryRecord.path = pendingFile.getName();

            entryRecord.writeTail(buffer, 0);
            consumed = entryRecord.size();
        }

        return consumed;
    }

    private void setPendingPath(String path) {
        this.pendingPath = path;
    }

    /**
     * Scans only received files (mode 1), and only while the scanner connection is up.
     */
    private void scanFile(File file) {
        if (this.state == 1
                && this.mediaScanner != null
                && this.mediaScanner.isConnected()
                && file != null) {
            this.mediaScanner.scanFile(file.getAbsolutePath(),
                    BundleUtil.getMimeType(file.getAbsolutePath()));
        }
    }

    /**
     * Connects asynchronously, as in prepare; scanFile waits for isConnected.
     */
    private void connectScanner() {
        this.mediaScanner = new MediaScannerConnection(this.mContext, this.scanClient);
        this.mediaScanner.connect();
    }

    /**
     * Nulling the field makes every later scanFile call skip, until prepare or connectScanner
     * makes a new connection.
     */
    private synchronized void disconnectScanner() {
        if (this.mediaScanner != null && this.mediaScanner.isConnected()) {
            this.mediaScanner.disconnect();
        }
        this.mediaScanner = null;
    }
}
