package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * MediaScanner 를 위한 데이터 베이스 헬퍼 클래스
 * 
 */
public final class MediaDbHelper extends SQLiteOpenHelper implements MediaDbConstants {

	/**
	 * Raising this number makes onUpgrade drop the table and every scanned row.
	 */
	private static int version = 1;

	/**
	 * MediaDbHelper 클래스 생성자
	 *
	 * @param context
	 */
	public MediaDbHelper(Context context) {
		super(context, MediaDbConstants.DB_NAME, null, MediaDbHelper.version);
	}

	/*
	 *  (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		MediaDbHelper.createTable(db);
	}

	/*
	 *  (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		/**
		 * 업그레이드 정책은 모두 삭제 후 새로 만드는 것으로 한다.
		 */
		db.execSQL("DROP TABLE IF EXISTS "+MediaDbConstants.TABLE_NAME);
		// The table comes back empty; rows return only with the next scanStorage.
		MediaDbHelper.createTable(db);
	}
	
	/************************************************************************************************
	* media table 생성 
	************************************************************************************************/
	private static void createTable(SQLiteDatabase db) {

		// LONG has no SQLite type keyword, so size gets numeric affinity; MediaDbCollector reads
		// it back as text and parses it.
		String sb = "CREATE TABLE "+MediaDbConstants.TABLE_NAME+"("+
				MediaDbConstants.COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
				MediaDbConstants.COLUMN_MIMETYPE+ " TEXT" + ", " +
				MediaDbConstants.COLUMN_PATH + " TEXT" + ", " +
				MediaDbConstants.COLUMN_SIZE + " LONG" + 
				");";
		db.execSQL(sb);	
	}
}
