/*
 * Wraps one DatabaseHandler chosen by mode together with a temporary file store. createDatabase
 * must run first: it replaces both and loads the handler's rows. verify then copies every record's
 * bytes into the store, and restore feeds the stored chunks back through the handler. The accessor
 * methods are synchronized on the manager and fall back to null, 0 or false when no handler
 * exists.
 */
package unnamed;

import android.content.Context;

public final class DatabaseManager implements DatabaseController {
    private DatabaseHandler database = null;
    private RestoreStore resultBuffer = null;
    private Context context = null;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    @Override
    public final synchronized void createDatabase(int type) {
        Logger2.debug("createDBManager(" + type + ")");
        if (this.database != null) {
            this.database.destroy();
        }
        if (this.resultBuffer != null) {
            this.resultBuffer.destroy();
            this.resultBuffer = null;
        }
        this.resultBuffer = new TempFileStore();
        // Mode 0 builds the contact handler and mode 1 takes the SMS handler from its factory;
        // other values create no new handler.
        switch (type) {
            case 0:
                this.database = new ContactDbManager(this.context);
                break;
            case 1:
                this.database = SmsProviderFactory.createProvider(this.context);
                break;
        }
        if (this.database != null) {
            // requery loads the cursor so that getCount and getBytes reflect the current rows.
            this.database.requery();
        }
    }

    @Override
    public final synchronized boolean isReady() {
        return this.database != null ? this.database.isReady() : false;
    }

    @Override
    public final synchronized void destroy() {
        if (this.database != null) {
            this.database.destroy();
            this.database = null;
        }
        if (this.resultBuffer != null) {
            this.resultBuffer.destroy();
        }
        this.resultBuffer = null;
    }

    @Override
    public final synchronized int getCount() {
        return this.database != null ? this.database.getCount() : 0;
    }

    @Override
    public final synchronized byte[] getBytes(int index) {
        byte[] bytes = null;
        if (this.database != null) {
            Logger2.debug("DBController queryalbe : " + this.database);
            bytes = this.database.getBytes(index);
        }
        return bytes;
    }

    @Override
    public final synchronized boolean restoreRecord(byte[] record) {
        return this.database != null ? this.database.restoreRecord(record) : false;
    }

    private static DatabaseHandler newDatabase(Context context) {
        return new ContactDbManager(context);
    }

    @Override
    public final boolean verify() {
        // Needs createDatabase first, as neither the handler nor the store is null-checked here;
        // copying stops at the first record the store rejects.
        int count = this.database.getCount();
        Logger2.verbose("count(" + count + ")");
        if (!this.resultBuffer.initialize()) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            byte[] record = this.database.getBytes(i);
            if (!this.resultBuffer.append2(record)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean restore() {
        int nRestored = this.resultBuffer.getRestoreCount();
        try {
            boolean prepareResult = this.resultBuffer.openForRestore();
            if (prepareResult) {
                // Chunks are restored in stored index order; a failed record stops the loop and
                // leaves the files in place, and they are deleted only after every chunk succeeds.
                for (int i = 0; i < nRestored; i++) {
                    byte[] chunk = this.resultBuffer.readChunk(i);
                    if (!this.database.restoreRecord(chunk)) {
                        return false;
                    }
                }
                this.resultBuffer.deleteFiles();
                return true;
            }
            Logger2.error("prepareResult : " + prepareResult);
        } catch (Exception e) {
            Logger2.errorException(e);
        }
        return false;
    }
}
