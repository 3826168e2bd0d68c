package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class SmsDatabase extends MessageDatabase {
    /**
     * Base URI for every query, insert, update and delete in this class.
     */
    private final Uri smsUri = Uri.parse("content://sms");

    public SmsDatabase() {
        // Matches case 7 of MessageDatabase.create.
        this.databaseId = 7;
    }

    @Override
    public final boolean backup(DatabaseHolder database) {
        boolean result = false;
        Logger2.error("start querying.. #1");
        // A null holder, unset context or missing resolver skips the query and returns false.
        if (database == null) {
            Logger2.error("backup category is null");
        } else if (this.mContext != null) {
            ContentResolver resolver = this.mContext.getContentResolver();
            if (resolver != null) {
                // A null projection returns every column, and the date DESC sort puts the newest
                // messages first.
                Cursor cursor = resolver.query(this.smsUri, null, null, null, "date DESC");
                if (cursor != null) {
                    int i;
                    // Column names are logged once per query before any rows are read.
                    for (i = 0; i < cursor.getColumnCount(); i++) {
                        Logger2.debug(String.format("%d index, colsname:%s", Integer.valueOf(i), cursor
                                        .getColumnName(i)));
                    }
                    try {
                        if (cursor.moveToFirst()) {
                            // Each row fills its own SmsRecord, with the _id column also copied
                            // into itemId; a new record is created after each row so values never
                            // carry over between messages.
                            SmsRecord item = new SmsRecord(this.mContext);
                            do {
                                for (i = 0; i < cursor.getColumnCount(); i++) {
                                    String key = cursor.getColumnName(i);
                                    String value = cursor.getString(i);
                                    if (key.equals("_id")) {
                                        item.itemId = value;
                                    }
                                    item.put(key, value);
                                }
                                Logger2.debug(item.toString());
                                item = new SmsRecord(this.mContext);
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        Logger2.warnException(e);
                    } finally {
                        // The cursor is closed even when a row read throws, and the caught
                        // exception does not change the result.
                        cursor.close();
                    }
                    // Any readable cursor counts as a successful backup, even when empty or interrupted
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public final boolean canRestore() {
        if (this.listener != null) {
            StatusListener listener = this.listener;
        }
        // Restore is reported unsupported whether or not a listener is set; merge, update and
        // delete behave the same way.
        return false;
    }

    @Override
    public final boolean canRestoreAll() {
        // Restore-all and backup are the only operations this source reports as supported.
        return true;
    }

    @Override
    public final boolean canInsert() {
        return false;
    }

    @Override
    public final boolean canBackup() {
        return true;
    }

    @Override
    public final boolean canMerge() {
        if (this.listener != null) {
            StatusListener listener = this.listener;
        }
        return false;
    }

    @Override
    public final boolean canUpdate() {
        if (this.listener != null) {
            StatusListener listener = this.listener;
        }
        return false;
    }

    @Override
    public final boolean canDelete() {
        if (this.listener != null) {
            StatusListener listener = this.listener;
        }
        return false;
    }

    // ---- Content provider methods ----

    private boolean exists(SmsRecord item) {
        boolean result = false;
        if (item == null) {
            Logger2.error("sms item is null");
        } else if (this.mContext != null) {
            ContentResolver resolver = this.mContext.getContentResolver();
            if (resolver != null) {
                String itemId = item.get("_id");
                String threadId = item.get("thread_id");
                String date = item.get("date");
                item.get("address");
                // Matches on _id, thread_id and date together; String.valueOf turns a missing
                // field into the text "null", which is then compared literally.
                String where = "_id=? AND thread_id=? AND date=?";
                String[] whereArgs = new String[]{String.valueOf(itemId), String.valueOf(threadId),
                        String.valueOf(date)};
                // The same date DESC order is used, though only the row count is read.
                Cursor cursor = resolver.query(this.smsUri, null, where, whereArgs, "date DESC");
                if (cursor == null) {
                    result = false;
                } else {
                    // Any matching row counts as present; a null cursor counts as absent.
                    if (cursor.getCount() > 0) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    private boolean insertSms(SmsRecord item) {
        boolean result = false;
        if (item == null) {
            Logger2.error("sms item is null");
        } else if (this.mContext != null) {
            ContentResolver resolver = this.mContext.getContentResolver();
            if (resolver != null) {
                String itemId = item.get("_id");
                String threadId = item.get("thread_id");
                // Fourteen columns are copied by name; _id and thread_id are not copied.
                ContentValues values = new ContentValues();
                values.put("address", item.get("address"));
                values.put("person", item.get("person"));
                values.put("date", item.get("date"));
                values.put("protocol", item.get("protocol"));
                values.put("read", item.get("read"));
                values.put("status", item.get("status"));
                values.put("type", item.get("type"));
                values.put("reply_path_present", item.get("reply_path_present"));
                values.put("subject", item.get("subject"));
                values.put("body", item.get("body"));
                values.put("service_center", item.get("service_center"));
                values.put("locked", item.get("locked"));
                values.put("error_code", item.get("error_code"));
                values.put("seen", item.get("seen"));
                // Success means the provider returned a row URI for the insert.
                if (resolver.insert(this.smsUri, values) != null) {
                    result = true;
                    Logger2.debug("INSERT - item id:" + itemId + "threadid:" + threadId + "content:" + item.get("body"));
                }
            }
        }
        return result;
    }

    private boolean updateSms(SmsRecord item) {
        boolean result = false;
        if (item == null) {
            Logger2.error("sms item is null");
        } else if (this.mContext != null) {
            ContentResolver resolver = this.mContext.getContentResolver();
            if (resolver != null) {
                String itemId = item.get("_id");
                String threadId = item.get("thread_id");
                String date = item.get("date");
                item.get("address");
                // Rows are selected by the same three columns as in exists and deleteSms.
                String where = "_id=? AND thread_id=? AND date=?";
                String[] whereArgs = new String[]{String.valueOf(itemId), String.valueOf(threadId),
                        String.valueOf(date)};
                ContentValues values = new ContentValues();
                // Every stored key except _id and thread_id becomes an update value, so the row's
                // identity columns stay unchanged.
                for (int i = 0; i < item.count(); i++) {
                    String key = item.getKey(i);
                    if (!(key.equals("_id") || key.equals("thread_id"))) {
                        values.put(key, item.get(key));
                    }
                }
                int count = resolver.update(this.smsUri, values, where, whereArgs);
                // Any count of zero or more is success, including an update that matched no row.
                if (count >= 0) {
                    result = true;
                    Logger2.debug("UPDATE - item id:" + itemId + "threadid:" + threadId + "content:" + item.get("body")
                                    + "count:" + count);
                }
            }
        }
        return result;
    }

    private boolean deleteSms(SmsRecord item) {
        boolean result = false;
        if (item == null) {
            Logger2.error("sms item is null");
        } else if (this.mContext != null) {
            ContentResolver resolver = this.mContext.getContentResolver();
            if (resolver != null) {
                String itemId = item.get("_id");
                String threadId = item.get("thread_id");
                String date = item.get("date");
                String address = item.get("address");
                String where = "_id=? AND thread_id=? AND date=?";
                String[] whereArgs = new String[]{String.valueOf(itemId), String.valueOf(threadId),
                        String.valueOf(date)};
                int count = resolver.delete(this.smsUri, where, whereArgs);
                // Unlike update, delete succeeds only when at least one row was removed.
                if (count > 0) {
                    result = true;
                    Logger2.debug("DELETE - address:" + address + "item id:" + itemId + "threadid:" + threadId
                            + "content:" + item.get("body") + "count:" + count);
                }
            }
        }
        return result;
    }
}
