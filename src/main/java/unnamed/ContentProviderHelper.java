/*
 * Builds content-provider operations from parameters held in fields. A type-coded setter, keyed by
 * the PARAM constants, assigns each field. Query, insert, update and delete then read those fields
 * and run through the Context's ContentResolver. Each operation catches and logs exceptions
 * instead of throwing, and clear restores the defaults between uses. The constructor is private,
 * so instances come only from within the class.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ContentProviderHelper {
	/**
	 * These codes choose which field a setter assigns; a setter given a code it does not handle
	 * leaves every field unchanged.
	 */
	public static final int PARAM_WHERE = 6;
	public static final int PARAM_VALUES = 7;
	public static final int PARAM_URI = 1;
	public static final int PARAM_PROJECTION = 2;
	public static final int PARAM_SELECTION = 3;
	public static final int PARAM_SELECTION_ARGS = 4;
	public static final int PARAM_SORT_ORDER = 5;
	
	protected Context mContext = null;
	protected Uri uri = null;
	protected String[] projection = null;
	protected String selection = "";
	protected String[] selectionArgs = null;
	protected String sortOrder = "";
	
	protected String whereClause = "";
	protected ContentValues values = null;
	
	private ContentProviderHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns null and logs when there is no context, so each operation checks the result before
	 * use.
	 */
	private ContentResolver getResolver() {
		ContentResolver cs = null;
		
		if(mContext == null) {
			Logger2.error("context is null");
		} else {
			cs = mContext.getContentResolver();
		}
		
		return cs;
	}
	
	/**
	 * Resets to the same values as the field initializers, so one operation's arguments do not
	 * carry into the next.
	 */
	private void clear() {
		uri = null;
		projection = null;
		selection = "";
		selectionArgs = null;
		sortOrder = "";
		
		whereClause = "";
		values = null;
	}
	
	private static void closeCursor(Cursor cursor) {
		if(cursor != null) cursor.close();
	}
	
	private void setUri(int uriType, Uri param) {
		switch (uriType) {
		case PARAM_URI:
			uri = param;
			break;
		default:
			break;
		}
	}
	
	private void setValues(int valuesType, ContentValues param) {
		switch (valuesType) {
		case PARAM_VALUES:
			values = param;
			break;
		default:
			break;
		}
	}
	
	private void setStringParam(int param, String msg) {
		switch (param) {
		case PARAM_SELECTION:
			selection = msg;
			break;
		case PARAM_SORT_ORDER:
			sortOrder = msg;
			break;
		case PARAM_WHERE:
			whereClause = msg;
			break;
		default:
			break;
		}
	}
	
	private void setArrayParam(int paramType, String[] param) {
		switch (paramType) {
		case PARAM_PROJECTION:
			projection = param;
			break;
		case PARAM_SELECTION_ARGS:
			selectionArgs = param;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null when there is no resolver or the query throws; a non-null cursor must be closed
	 * by the caller, for example through closeCursor.
	 */
	private Cursor query() {
		Cursor cursor = null;
		ContentResolver cs = getResolver();
		if (cs != null) {
			try {
				cursor = cs.query(uri, projection, selection, selectionArgs, sortOrder);
			} catch (Exception e) {
				Logger2.error("Query: " + e.getLocalizedMessage());
			}
		}
		
		return cursor;
	}
	
	private Uri insert() {
		ContentResolver cs = getResolver();
		Uri resultUri = null;
		if (cs != null) {
			try {
				resultUri = cs.insert(uri, values);
			} catch (Exception e) {
				Logger2.error("Insert: " + e.getLocalizedMessage());
			}
		}
		
		return resultUri;
	}
	
	/**
	 * Returns -1 only when there is no resolver; an exception is logged and returns 0, the same
	 * value as no matching rows. The where clause is used with the selectionArgs shared with
	 * query.
	 */
	private int update() {
		int count = 0;
		ContentResolver cs = getResolver();
		if (cs == null) return -1;
		try {
			count = cs.update(uri, values, whereClause, selectionArgs);
		} catch (Exception e) {
			Logger2.error("Update: " + e.getLocalizedMessage());
		}
		
		return count;
	}
	
	/**
	 * The result turns false only with no resolver or a negative count; an exception is logged and
	 * leaves it true.
	 */
	private boolean delete() {
		ContentResolver cs = getResolver();
		boolean isSuccess = true;
		if (cs == null) return false;
		try {
			int deletedCount = 0;
			deletedCount = cs.delete(uri, whereClause, selectionArgs);
			if (deletedCount >= 0) {
				Logger2.debug("delete item(count:" + deletedCount + ")");
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			Logger2.error("Delete: " + e.getLocalizedMessage());
		}
				
		return isSuccess;
	}
	
	private static void doNothing() {
		
	}
}
