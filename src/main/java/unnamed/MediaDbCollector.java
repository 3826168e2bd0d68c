package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * Micro Media DB 를 검색할 수 있는 클래스 정의
 * 
 */
public final class MediaDbCollector implements MediaCollector {

	/**
	 * MediaDbCollector context
	 */
	private Context context = null;
	
	/**
	 * MediaDbManager member     
	 */
	private MediaDbManager database = null;
	
	/**
	 * MediaDbCollector 생성자 
	 * @param context
	 */
	public MediaDbCollector(Context context) {
		this.context = context;
		// Each collector opens its own manager on the same database file; destroy must be called
		// to close it.
		this.database = new MediaDbManager(this.context);
	}

	/*
	 *  (non-Javadoc)
	 * @see unnamed.MediaCollector#destroy()
	 */
	@Override
	public final void destroy() {
		
		if(this.database != null) {
			this.database.destroy();
			this.database = null;
		}
		
		this.context = null;
	}

	/*
	 *  (non-Javadoc)
	 * @see unnamed.MediaCollector#collect(java.util.ArrayList, int)
	 */
	@Override
	public final void collect(ArrayList results, int type) {
		
		// The MIME value is bound through the ? placeholder, not joined into the SQL text.
		String selection = MediaDbConstants.COLUMN_MIMETYPE+"=?";
		String[] selectionArgs = null;
		
		/**
		 * sqlite 쿼리를 위해 where 문에 사용된 ? 값을 판별한다.
		 */
		switch (type) {
		case MediaScanner.TYPE_AUDIO :
			selectionArgs = new String[] {MediaDbConstants.MIME_AUDIO};
			break;
		case MediaScanner.TYPE_IMAGE :
			selectionArgs = new String[] {MediaDbConstants.MIME_IMAGE};
			break;
		case MediaScanner.TYPE_VIDEO :
			selectionArgs = new String[] {MediaDbConstants.MIME_VIDEO};
			break;
		}
		
		try {
			/**
			 * 검색
			 */
			Cursor cursor = this.database.query(MediaDbConstants.TABLE_NAME, selection, selectionArgs);
			// On an empty result the cursor lands after the last row, so the loop body never runs.
			cursor.moveToFirst();
			
			while (cursor.isAfterLast() == false) {
				
				FileInfo info = new FileInfo();
				info.path = getColumnString(cursor, MediaDbConstants.COLUMN_PATH);
				info.size = parseSize(getColumnString(cursor, MediaDbConstants.COLUMN_SIZE));
				// Rows whose file is gone are skipped here, but they stay in the table until the
				// next full scan clears it.
				if(new File(info.path).exists()) {
					results.add(info);
				}
				cursor.moveToNext();

			}
			/**
			 * 마지막 close 를 해 주어야 한다.
			 */
			cursor.close();		
		} catch (Exception e) {
			// Any exception is logged; entries added before it stay in results.
			Logger2.warnException(e);
		}	
	}
	
	/************************************************************************************************
	 * private 메소드 
	 ************************************************************************************************/
	private void queryInto(ArrayList results, String table, String selection, String[] selectionArgs) {

		// Same row loop as collect, but the table and selection are supplied by the caller.
		try {
			/**
			 * 검색
			 */
			Cursor cursor = this.database.query(table, selection, selectionArgs);
			cursor.moveToFirst();
			
			while (cursor.isAfterLast() == false) {
				
				FileInfo info = new FileInfo();
				
				info.path = getColumnString(cursor, MediaDbConstants.COLUMN_PATH);
				info.size = parseSize(getColumnString(cursor, MediaDbConstants.COLUMN_SIZE));
	
				if(new File(info.path).exists()) {
					results.add(info);
				}
				cursor.moveToNext();
				
			}
			/**
			 * 마지막 close 를 해 주어야 한다.
			 */
			cursor.close();		
		} catch (Exception e) {
			Logger2.warnException(e);
		}	
	}

	/************************************************************************************************
	 *
	 *
	 *
	 * Static Functions defined. 
	 *
	 *
	 *
	 ***********************************************************************************************/	

	private static String getColumnString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	/**
	 * null, empty or non-numeric text gives 0; "1024" gives 1024.
	 */
	private static long parseSize(String column) {

		long size = 0;
		try {
			if(column != null && !column.equals("")) {
				size = Long.parseLong(column);
			}
		}
		catch(Exception e) {
			size = 0;
		}
		
		return size;
	}
}
