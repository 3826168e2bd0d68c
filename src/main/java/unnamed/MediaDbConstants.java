package unnamed;

import android.provider.BaseColumns;

/**
 * 
 * MediaDbHelper 에 사용되는 상수를 정의한 interface
 */
public interface MediaDbConstants {

	public static final String DB_NAME = "mobizen.media.db";
	public static final String TABLE_NAME = "media";
	
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_MIMETYPE = "mimetype";
	public static final String COLUMN_PATH = "path";	
	public static final String COLUMN_SIZE = "size";
	
	/**
	 * Each value is exactly five characters because scanDirectory compares five-character
	 * prefixes; a new type must keep that length.
	 */
	public static final String MIME_AUDIO = "audio";
	public static final String MIME_IMAGE = "image";
	public static final String MIME_VIDEO = "video";	
}
