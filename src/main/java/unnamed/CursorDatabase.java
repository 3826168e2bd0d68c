/*
 * Base for handlers that read rows from a content provider cursor and turn backed-up byte chunks
 * back into records. A subclass's runQuery fills the shared cursor, which requery positions and
 * counts, and fillRecord copies a row's columns into a RecordItem. wrapWithHeader prefixes a
 * record with a 20-byte header of eight signature chars and the app version code. restoreRecord
 * checks that header, decodes the rest as EUC-KR text and passes it to a record from newRecord for
 * parsing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.raltetix.common.misc.ByteConverter;

import java.io.UnsupportedEncodingException;

public abstract class CursorDatabase implements DatabaseHandler {
    protected Context context = null;
    protected final int headerSize = 20;
    protected final char[] signature = new char[]{'R', 'S', 'U', 'P', 'P', 'O', 'R', 'T'};
    protected int version = 0;
    protected Cursor cursor = null;
    protected ContentResolver resolver = null;
    protected int count = 0;
    protected int type = -1;
    protected SmsConverter valueStore = null;

    public CursorDatabase(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
        // The version code written into headers is the installed package's, or 0 when the package
        // lookup fails.
        this.version = getVersionCode(context);
    }

    private CursorDatabase(Context context, int sourceType) {
        this(context);
        this.type = sourceType;
    }

    @Override
    public final void destroy() {
        // The cursor is closed before the reference is dropped so its database resources are
        // released.
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
        SmsConverter converter = this.valueStore;
        SmsConverterFactory.prepare();
        this.valueStore = null;
        this.resolver = null;
        this.context = null;
    }

    @Override
    public final void requery() {
        if (this.cursor != null) {
            this.cursor.close();
            this.count = 0;
            this.cursor = null;
        }
        int querySource = this.type;
        // runQuery must assign this.cursor for the position and count below to take effect; with
        // no cursor the count is left as it was.
        runQuery();
        if (this.cursor != null) {
            this.cursor.moveToFirst();
            this.count = this.cursor.getCount();
        }
    }

    public abstract boolean runQuery();

    public abstract RestorableItem newRecord();

    /**
     * Copies every column of the cursor's current row into target under its column name, trying
     * text first and falling back to the blob; a column where both reads fail is logged with the
     * first exception and skipped. A null cursor or target does nothing.
     */
    protected void fillRecord(Cursor cursor, RecordItem target) {
        if (cursor != null && target != null) {
            int columnCount = cursor.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                String key = cursor.getColumnName(i);
                try {
                    target.put(key, cursor.getString(i));
                } catch (Exception e) {
                    try {
                        target.put(key, cursor.getBlob(i));
                    } catch (Exception e2) {
                        Logger2.warnException(e);
                    }
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    // Header: 8 signature chars (two bytes each, low byte first) followed by the version at offset 16
    protected final byte[] wrapWithHeader(byte[] record) {
        // Example: a 100-byte record yields 120 bytes, with bytes 0 to 15 the signature, 16 to 19
        // the version and the record from byte 20; a null record returns the bare 20-byte header.
        int version = this.version;
        byte[] header = new byte[20];
        for (int i = 0; i < this.signature.length; i++) {
            char c = this.signature[i];
            // Low byte first, so each ASCII signature letter becomes its character code followed
            // by a zero byte.
            byte[] word = new byte[]{(byte) c, (byte) (c >> 8)};
            System.arraycopy(word, 0, header, i * 2, 2);
        }
        byte[] versionBytes = ByteConverter.intToBytesLE(version);
        System.arraycopy(versionBytes, 0, header, 16, 4);
        if (record != null) {
            byte[] result = new byte[(record.length + 20)];
            System.arraycopy(header, 0, result, 0, 20);
            System.arraycopy(record, 0, result, 20, record.length);
            return result;
        } else {
            return header;
        }
    }

    @Override
    public final boolean restoreRecord(byte[] chunk) {
        int i = 0;
        boolean validSignature = true;
        try {
            while (i < 8) {
                // The two bytes at offset 2i are read back as a little-endian short and must equal
                // signature char i; the first mismatch rejects the chunk.
                if (this.signature[i] != ByteConverter.bytesToShortLE(chunk, i * 2)) {
                    validSignature = false;
                    break;
                }
                i++;
            }
            if (validSignature) {
                // The stored version replaces this handler's version field, so later headers from
                // wrapWithHeader carry the restored chunk's version.
                this.version = ByteConverter.bytesToIntLE(chunk, 16);
                // The body after the header is decoded as EUC-KR, the same charset as
                // XmlConstants.CHARSET.
                String body = new String(chunk, 20, chunk.length - 20, "euc-kr");
                RestorableItem record = newRecord();
                Context context = this.context;
                record.restore(body);
                // Success needs the parsed record to report at least one entry through
                // countRecords; a rejected signature or any exception gives false.
                if (record.countRecords(this.context) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.errorException(e);
        }
        return false;
    }

    /**
     * Returns the bytes after the 20-byte header; a chunk shorter than 20 bytes makes the array
     * size negative and throws.
     */
    private static byte[] stripHeader(byte[] chunk) {
        byte[] payload = new byte[(chunk.length - 20)];
        System.arraycopy(chunk, 20, payload, 0, payload.length);
        return payload;
    }

    private boolean checkSignature(byte[] chunk) {
        for (int i = 0; i < 8; i++) {
            if (this.signature[i] != ByteConverter.bytesToShortLE(chunk, i * 2)) {
                return false;
            }
        }
        this.version = ByteConverter.bytesToIntLE(chunk, 16);
        return true;
    }

    private static int getVersionCode(Context context) {
        int result = 0;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            Logger2.errorException(exception);
        }
        return result;
    }

    private byte[] buildHeader(int version) {
        byte[] header = new byte[20];
        for (int i = 0; i < this.signature.length; i++) {
            char c = this.signature[i];
            byte[] word = new byte[]{(byte) c, (byte) (c >> 8)};
            System.arraycopy(word, 0, header, i * 2, 2);
        }
        byte[] versionBytes = ByteConverter.intToBytesLE(version);
        System.arraycopy(versionBytes, 0, header, 16, 4);
        return header;
    }

    protected static void logCursor(String title, Cursor cur) {
        Logger2.verbose("======== " + title + " ========");
        for (int i = 0; i < cur.getColumnCount(); i++) {
            try {
                Logger2.verbose("cursor key(" + cur.getColumnName(i) + "), value(" + cur.getString(i) + ")");
            } catch (Exception e) {
            }
        }
    }

    private static void printCursorAll2(String message, Cursor cursor) {
        if (cursor != null) {
            Logger2.verbose("======== printCursorAll(" + cursor.getCount() + ") : " + message + " ========");
            // Rewinds to the first row and leaves the cursor past the last row, so callers lose
            // their position.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    logCursor(message, cursor);
                } while (cursor.moveToNext());
            }
        } else {
            Logger2.verbose("======== printCursorAll( cursor is null) : " + message + " ========");
        }
    }

    private static String decodeBody(byte[] chunk) throws UnsupportedEncodingException {
        return new String(chunk, 20, chunk.length - 20, "euc-kr");
    }
}
