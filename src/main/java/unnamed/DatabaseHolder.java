/*
 * Opens one MessageDatabase for its type on the first getDatabase call and caches it in mDB. close
 * releases it and forgets it, so the next getDatabase creates a fresh one.
 */
package unnamed;

import android.content.Context;

public abstract class DatabaseHolder {
	protected Context mContext = null;
	protected int type = -1;
	protected MessageDatabase mDB = null;

	protected DatabaseHolder(Context context) {
		mContext = context;
	}

	private static BackupItem createEmptyItem() {
		return null;
	}

	private void close() {
		if (mDB != null) {
			mDB.close();
			mDB = null;
		}
	}

	public final int getType() {
		return type;
	}

	/**
	 * The database is created with the type in effect at the first call, so type must be set
	 * before then.
	 */
	private MessageDatabase getDatabase() {
		if (mDB == null) {
			mDB = MessageDatabase.create(type);
			mDB.setContext(mContext);
		}
		return mDB;
	}

}
