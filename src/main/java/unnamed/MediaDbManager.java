package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * MediaScanner 를 위한 데이터 베이스 매니저 클래스
 * 
 */
public final class MediaDbManager {

	private Context context = null;
	
	private MediaDbHelper helper = null;
	private SQLiteDatabase writableDb = null;
	private SQLiteDatabase readableDb = null;
	
	/**
	 * MediaDbManager 생성자 
	 * @param context
	 */
	public MediaDbManager(Context context) {
		
		this.context = context;
		this.helper = new MediaDbHelper(context);
		// The writable database is opened first, so the readable call can reuse the database that
		// is already open.
		this.writableDb = this.helper.getWritableDatabase();
		this.readableDb = this.helper.getReadableDatabase();
	}

	/**
	 * 종료처리  
	 */
	public final void destroy() {

		// The helper is closed first, then both database handles.
		if(this.helper != null) {
			this.helper.close();
			this.helper = null;
		}
		
		if(this.writableDb != null) {
			this.writableDb.close();
			this.writableDb = null;
		}
		
		if(this.readableDb != null) {
			this.readableDb.close();
			this.readableDb = null;
		}		
		
		this.context = null;
	}
	
	/**
	 * 
	 * @param values ContentValues Object
	 * @return The newly inserted row. 
	 */
	public final long insert(ContentValues values) {
		// Returns the new row id, or -1 if the insert fails.
		return this.writableDb.insert(MediaDbConstants.TABLE_NAME, null, values);
	}
	
	public final Cursor query(String table, String selection, String[] selectionArgs) {
		return this.readableDb.query(table, null, selection, selectionArgs, null, null, null);
	}
	
	public final int clearTable(String table) {

		// Passing no WHERE clause deletes every row of the table.
		return this.writableDb.delete(table, null, null);
	}
	
	/**
	 * 
	 * DB transaction 의 시작을 외부에서 호출 받는다. 
	 * 
	 */
	public final void beginTransaction() {
		this.writableDb.beginTransaction();
	}

	/**
	 * 
	 * DB transaction 의 종료를 외부에서 호출 받는다. 
	 * 
	 */
	public final void endTransaction() {
		// Every call marks the transaction successful before ending it, so all inserts since
		// beginTransaction are committed; calls must pair one-to-one with beginTransaction.
		this.writableDb.setTransactionSuccessful();
		this.writableDb.endTransaction();
	}
}
