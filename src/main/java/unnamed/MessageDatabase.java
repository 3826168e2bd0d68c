/*
 * Base for backup sources, created through a static factory that keeps the latest instance in a
 * shared static field. Subclasses report which operations they support and implement backup.
 * setContext must be called before queryCursor or subclass queries can reach a content resolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class MessageDatabase {
    protected Context mContext = null;
    protected static MessageDatabase instance = null;
    protected int databaseId = -1;
    protected StatusListener listener = null;

    protected MessageDatabase() {
    }

    private void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public static MessageDatabase create(int type) {
        // Codes 8, 9 and 11 share one type; any other code leaves the static instance untouched
        // and returns it, which may be null or an earlier object.
        switch (type) {
            case 5:
                instance = new ContactsBackup();
                break;
            case 6:
                instance = new MmsBackupHandler();
                break;
            case 7:
                instance = new SmsDatabase();
                break;
            case 8:
            case 9:
            case 11:
                instance = new MediaFilesBackup();
                break;
        }
        Logger2.debug("MVBRDatabase created(id:" + type + "), instance is " + instance);
        return instance;
    }

    private int getDatabaseId() {
        return this.databaseId;
    }

    public final void setContext(Context context) {
        this.mContext = context;
    }

    public final void close() {
        // Clears the shared instance whichever object calls close; the context is kept.
        instance = null;
        this.listener = null;
    }

    public abstract boolean canRestoreAll();

    public abstract boolean canBackup();

    public abstract boolean canMerge();

    public abstract boolean canRestore();

    public abstract boolean backup(DatabaseHolder databaseHolder);

    public abstract boolean canDelete();

    public abstract boolean canUpdate();

    public abstract boolean canInsert();

    /**
     * Returns null for a null uri, a missing context or resolver, or a failed query; a returned
     * cursor belongs to the caller to close.
     */
    public final Cursor queryCursor(Uri uri, String[] columns) {
        if (uri == null) {
            return null;
        }
        if (this.mContext == null) {
            return null;
        }
        ContentResolver resolver = this.mContext.getContentResolver();
        if (resolver == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, columns, null, null, null);
            if (cursor == null) {
                Logger2.error("main cursor is null");
            }
        } catch (Exception e) {
            Logger2.warnException(e);
        }
        return cursor;
    }
}
