package unnamed;

import android.content.Context;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;
import com.raltetix.common.threadpool.ThreadPool;
import com.raltetix.mvagent.ConnectionInfo;

import java.io.File;

public final class ProtocolHandler2
{
    public static final int    FILE_FLAG_FILE        = 0x0001;
    public static final int    FILE_FLAG_DIRECTORY   = 0x0002;

    public static final int    FILE_FLAG_BIT_4       = 0x0004;
    public static final int    FILE_FLAG_BIT_8       = 0x0008;
    public static final int    FILE_FLAG_BIT_16      = 0x0010;
    public static final int    FILE_FLAG_BIT_32      = 0x0020;
    public static final int    FILE_FLAG_BIT_64      = 0x0040;

    public static final int    FILE_FLAG_READABLE    = 0x1000;                                              // 00010000
                                                                                                             // 00000000

    public final static int    FILE_FLAG_WRITABLE    = 0x2000;                                              // 00100000
                                                                                                             // 00000000

    public final static int    FILE_FLAG_HIDDEN      = 0x4000;                                              // 01000000
                                                                                                             // 00000000

    private static boolean isSupported()
    {
        return true;
    }

    protected Context          mContext          = null;

    protected DataWriter       responseSender    = null;
    protected ChannelDirectory messageSender     = null;
    protected ChannelEventListener commandListener   = null;
    protected FileSearcher      fileBrowser       = null;
    protected FileTransfer      fileTransfer      = null;
    protected ThreadPool        executor          = null;
    protected byte[]           buffer            = null;

    private final String       protocolName;

    public ProtocolHandler2(Context context, String protocolName)
    {
        mContext = context;
        this.protocolName = protocolName;
    }

    public final boolean release()
    {
        if (fileBrowser != null)
            fileBrowser.release();
        if (fileTransfer != null)
            fileTransfer.stopTransfer(92);
        if (executor != null)
            executor.stop();

        mContext = null;
        responseSender = null;
        messageSender = null;
        commandListener = null;
        fileBrowser = null;
        fileTransfer = null;
        executor = null;
        buffer = null;

        return true;
    }

    public final void dispatch(int pvar, byte[] pdata, int pdata_len)
    {
        try
        {
            // The browser holds the reply buffer, which every file request needs.
            ensureBrowser();
            switch (pvar)
            {
                case 0:
                    startBrowse(pdata, pdata_len);
                    break;

                case 3: 
                    handleDeleteFiles(pdata);
                    break;

                case 5: 
                    handleRename(pdata);
                    break;

                case 7: // get file info
                    handleFileInfo(pdata);
                    break;

                case 9: // get directory listing
                    handleDirList(pdata);
                    break;

                case 12: // search file
                    forwardToBrowser(pdata);
                    break;

                case 51: // stop search
                    stopBrowse();
                    break;

                case 61: // transfer request
                    handleTransfer(pdata);
                    break;
                case 64:
                    startTransferTask(pdata, pdata_len);
                    break;
                case 63:
                    handleChunk(pdata, pdata_len);
                    break;

                case 65:
                    handleCheck(pdata, pdata_len);
                    break;

                case 66:
                    flushTransfer();
                    break;

                case 67: // status
                    handleStatus(pdata);
                    break;

                case 99:
                    handleStatus(pdata);
                    Logger2.error("not defined protocol : " + getProtocolName());
                    break;

                case 1:
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                case 13:
                case 14:
                case 62: 
                    break;

                default:
                    Logger2.error("not defined protocol : " + getProtocolName());
                    break;
            }
        }
        catch (NullPointerException e)
        {
            // A request whose data is cut short is dropped.
        }
    }

    private void startBrowse(byte[] pdata, int pdata_len)
    {
        ensureBrowser();

        byte[] bak_buf = buffer;
        int len = fileBrowser.encodeDirectoryListing(pdata, pdata_len, buffer);
        if (len > buffer.length)
        {
            buffer = new byte[len];
            len = fileBrowser.encodeDirectoryListing(pdata, pdata_len, buffer);
        }
        if (len > 0)
            sendResponse(1, buffer, len);
        sendEmpty(2);
        buffer = bak_buf;
    }

    private void handleDeleteFiles(byte[] pdata)
    {
        boolean result = false;
        result = true;
        FileSearcher fb = fileBrowser;
        int offset = 0;
        short length16 = 0;
        int length32 = 0;
        // PATH
        int top_length = ByteConverter.bytesToShortLE(pdata, offset) & 0xFFFF;
        offset += 2;

        String top_path = BundleUtil.decodeString(pdata, offset, top_length);
        offset += top_length;

        String delete_path = ""; 

        File[] delete_path_list; 

        length32 = ByteConverter.bytesToIntLE(pdata, offset);
        offset += 4;
        delete_path_list = new File[length32];
        for (int i = 0; i < length32; ++i)
        {
            length16 = ByteConverter.bytesToShortLE(pdata, offset);
            offset += 2;

            delete_path = BundleUtil.decodeString(pdata, offset, length16);
            offset += length16;

            delete_path_list[i] = new File(top_path + File.separator + delete_path);
        }
        for (int i = 0; i < length32; ++i)
            result &= BundleUtil.deleteFile(delete_path_list[i]);
        sendBoolean(4,result);
    }

    private void handleRename(byte[] pdata)
    {
        FileSearcher fb = fileBrowser;
        int offset = 0;
        int path1_length = 0;

        path1_length = ByteConverter.bytesToShortLE(pdata, offset) & 0xFFFF;
        offset += 2;

        String path = BundleUtil.decodeString(pdata, offset, path1_length);
        offset += path1_length;

        short originalFile_length = 0;
        originalFile_length = ByteConverter.bytesToShortLE(pdata, offset);
        offset += 2;

        String originalFile_name = BundleUtil.decodeString(pdata, offset, originalFile_length);
        offset += originalFile_length;

        String originalFile_pull_path = path + File.separator + originalFile_name;

        short changingFile_length = 0;

        changingFile_length = ByteConverter.bytesToShortLE(pdata, offset);
        offset += 2;

        String changingFile_name = BundleUtil.decodeString(pdata, offset, changingFile_length);
        offset += changingFile_length;

        String changingFile_pull_path = path + File.separator + changingFile_name;

        File originalFile = new File(originalFile_pull_path);
        File changingFile = new File(changingFile_pull_path);

        Logger2.info("renameFile : originalFile_pull_path : " + originalFile.getAbsolutePath());
        Logger2.info("renameFile : changingFile_pull_path : " + changingFile.getAbsolutePath());

        sendBoolean(6,originalFile.renameTo(changingFile));
    }

    private void handleFileInfo(byte[] pdata)
    {
        boolean canAccess = false;
        int offset = 0;
        FileSearcher fb = fileBrowser;
        // PATH
        int path_length = 0;
        path_length = ByteConverter.bytesToShortLE(pdata, offset) & 0xFFFF;
        offset += 2;
        String path = BundleUtil.decodeString(pdata, offset, path_length);
        offset += path_length;
        offset = 0;
       
        canAccess = BundleUtil.canAccessFile(path);
        sendBoolean(8,canAccess);
    }

    private void handleDirList(byte[] pdata)
    {
        int offset = 0;
        boolean canlistdirectory = false;
        FileSearcher fb = fileBrowser;
        // PATH
        int path_length = 0; 
        path_length = ByteConverter.bytesToShortLE(pdata, offset) & 0xFFFF;
        offset += 2;
        String path = BundleUtil.decodeString(pdata, offset, path_length);
        offset += path_length;
        offset = 0;
       
        canlistdirectory = BundleUtil.canListDirectory(path);
        sendBoolean(10,canlistdirectory);
    }

    private void forwardToBrowser(byte[] pdata)
    {
        fileBrowser.search(pdata);
    }

    protected final void sendBrowserResult()
    {
        byte[] bak_buf = buffer;
        int len = fileBrowser.getResult(buffer);
        if (len > buffer.length)
        {
            buffer = new byte[len];
            len = fileBrowser.getResult(buffer);
        }
        sendResponse(13, buffer, len);
        buffer = bak_buf;
    }

    private void sendBytes(byte[] pdata, int pdata_len)
    {
        sendResponse(13, pdata, pdata_len);
    }

    protected final void sendFinish()
    {
        sendEmpty(14);
    }

    private void stopBrowse()
    {
        if (fileBrowser != null)
            fileBrowser.stopSearch();
    }

    private void handleTransfer(byte[] pdata)
    {
        ensureTransfer();

        int len = fileTransfer.handleStartRequest(pdata, buffer);
        sendMessage(62, buffer, len);
        boolean success = isZeroStatus(buffer);
        len = fileTransfer.getPendingFileHeader(buffer);

        byte[] bak_buf = buffer;
        if (len > 0)
            sendResponse(11, bak_buf, len);

        if (success)
        {
            if ((pdata[0] & 0xFF) != 0 && (pdata[0] & 0xFF) != 3)
            {
                if ((pdata[0] & 0xFF) == 2)
                    startSearchTask();
            }
            else
            {
                sendNextChunk();
            }
        }
        else
        {
            fileTransfer.stopTransfer(1);
        }
    }

    private void sendNotify(byte[] pdata, int pdata_len)
    {
        if (pdata_len > 0)
            sendResponse(11, pdata, pdata_len);
    }

    private static boolean isZeroStatus(byte[] pdata)
    {
        return (pdata[0] & 0xFF) == 0;
    }

    private void sendAck(byte[] pdata, int pdata_len)
    {
        sendMessage(62,pdata,pdata_len);
    }

    private void handleChunk(byte[] pdata, int pdata_len)
    {
        int buf_len = fileTransfer.prepareCurrentFile(pdata, pdata_len, buffer);

        if (buf_len == 0)
        {
        }
        else if (buf_len == 1)
        {
            sendStatus(1);
        }
        else
        {
            sendRecord(buffer, buf_len);
        }
    }

    private void sendRecord(byte[] pdata, int pdata_len)
    {
        sendMessage(64, pdata, pdata_len);
    }

    private void handleCheck(byte[] pdata, int pdata_len)
    {
        boolean success = fileTransfer.writeData(pdata, pdata_len);

        if (!success)
        {
            sendStatus(1);
        }
    }

    private void flushTransfer()
    {
        fileTransfer.finish();
    }

    protected final void sendNextChunk()
    {
        int len = fileTransfer.nextFileHeader(buffer);
        sendMessage(63, buffer, len);

        if (fileTransfer.getState() != 2)
        {
            if (fileTransfer.isCurrentDirectory())
                finishTransfer();
        }
    }

    private void startSearchTask()
    {
        executor.submit(new BrowseLoopTask(this, getProtocolName()));
    }

    protected final boolean pumpEntries()
    {
        boolean keepGoing = true;

        for (;;)
        {
            int size = fileTransfer.copyNextFile(buffer);

            if (size < 0)
            {
                if (size == -999)
                {
                    if (fileTransfer.currentFile.length() > 0) // push the real
                                                               // file size to
                                                               // the server
                    {
                        System.arraycopy(ByteConverter.longToBytesLE(fileTransfer.currentFile.length()), 0, buffer, 0, 8);
                        sendRecord(buffer, 8);
                    }
                }
                else
                {
                    keepGoing = false;
                }
                break;
            }
            if (size == 0)
                break;

            sendRecord(buffer, size);
        }

        return keepGoing;
    }

    private void startTransferTask(byte[] pdata, int pdata_len)
    {
        executor.submit(new TransferChunkTask(this, getProtocolName(), pdata, pdata_len));
    }

    protected final boolean pumpData(long totalLength)
    {
        boolean keepGoing = (totalLength >= 0) ? true : false;

        if (totalLength > 0)
        {
            while (keepGoing)
            {
                int prepare_ret = fileTransfer.readData(buffer);
                if (prepare_ret >= 0)
                {
                    sendMessage(65, buffer, prepare_ret);
                }
                else if (prepare_ret < -1)
                {
                    keepGoing = false;
                }
                else
                {
                    break;
                }
            }
        }

        if (!fileTransfer.isCancelled())
            fileTransfer.finish();

        return keepGoing;
    }

    protected final void finishTransfer()
    {
        sendStatusRequest();

        if (fileTransfer.getState() != 2)
        {
            if (fileTransfer.hasNextFile())
                sendNextChunk();
            else
                sendStatus(0);
        }
    }

    protected final void sendStatus(int status)
    {
        fileTransfer.stopTransfer(status);

        buffer[0] = (byte) status;
        sendMessage(67, buffer, 1); // 0x43 STATUS
    }

    private void handleStatus(byte[] pdata)
    {
        int status = pdata[0] & 0xFF;

        fileTransfer.stopTransfer(status);

        if (fileTransfer.getState() == 2 && status == 4)
            finishTransfer();
    }

    // =============================================================================================
    // Simple Utility
    // =============================================================================================

    public static int getFileFlags(File file)
    {
        int fileFlag = 0;

        if (file.isFile())
        {
            fileFlag |= ProtocolHandler2.FILE_FLAG_FILE;
        }
        if (file.isDirectory())
        {
            fileFlag |= ProtocolHandler2.FILE_FLAG_DIRECTORY;
        }
        if (!file.isFile() && !file.isDirectory())
        {
            fileFlag |= ProtocolHandler2.FILE_FLAG_FILE;
        }

        if (file.isFile() || file.isDirectory())
        {
            if (file.canRead())
            {
                fileFlag |= ProtocolHandler2.FILE_FLAG_READABLE;
            }
            if (file.canWrite())
            {
                fileFlag |= ProtocolHandler2.FILE_FLAG_WRITABLE;
            }
        }
        if (file.isHidden())
        {
            fileFlag |= ProtocolHandler2.FILE_FLAG_HIDDEN;
        }
        return fileFlag;
    }

    private void ensureBrowser()
    {
        if (fileBrowser == null)
        {
            buffer = new byte[getBufferSize()];
            fileBrowser = new FileSearcher(mContext, this, getProtocolName());
            fileBrowser.init();
        }
    }

    private void ensureTransfer()
    {
        if (fileTransfer == null)
        {
            buffer = new byte[getBufferSize()];
            fileTransfer = new FileTransfer(mContext, this, getProtocolName());
            fileTransfer.prepare();

            executor = new ThreadPool(1);
        }
    }

    // =============================================================================================
    // Simple Utility=> for Response
    // =============================================================================================    

    private boolean sendBoolean(int pvar,boolean boolvalue)
    {
        boolean result = false;
        
        if(boolvalue)
        {    
            buffer[0] = 0;
            result = sendResponse(pvar, buffer,1);
        }
        else 
        {
            buffer[0] = 1;
            result = sendResponse(pvar, buffer,1);
        }
        return result;
    }

     // =============================================================================================
    // Channel send wrapper
    // =============================================================================================
    
    private String getProtocolName()
    {
        return this.protocolName;
    }

    public final void setResponseSender(DataWriter responseSender)
    {
        this.responseSender = responseSender;
    }

    public final void setMessageSender(ChannelDirectory messageSender)
    {
        this.messageSender = messageSender;
    }

    public final void setCommandListener(ChannelEventListener commandListener)
    {
        this.commandListener = commandListener;
    }

    private boolean sendEmpty(int pvar)
    {
        return (responseSender != null) ? responseSender.writeBytes(209, pvar, null, 0) : false;
    }

    private boolean sendResponse(int pvar, byte[] pdata, int pdata_len)
    {
        return (responseSender != null) ? responseSender.writeBytes(209, pvar, pdata, pdata_len) : false;
    }

    private boolean sendStatusRequest()
    {
        return (messageSender != null) ? messageSender.write(getProtocolName(), 209, 66, null, 0) : false;
    }

    private boolean sendMessage(int pvar, byte[] pdata, int pdata_len)
    {
        return (messageSender != null) ? messageSender.write(getProtocolName(), 209, pvar, pdata, pdata_len) : false;
    }

    public static int getBufferSize()
    {
        int size = 65518;
        if (ConnectionInfo.getInstance().getConnectedType() != 2
                && ConnectionInfo.getInstance().getConnectedType() != 8)
        {
            if (ConnectionInfo.getInstance().getConnectedType() == 1)
            {
            }
        }
        else
        {
            size = 65517;
        }
        return size;
    }
}
