/*
 * Lists the media files of one category from MediaStore's external content tables into a
 * FileListItem, with type 9 reading images, 8 audio and 11 video. Each cursor row becomes a
 * FileEntry, and an entry is added only when its path exists on disk. Every capability flag
 * returns false.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
* This class backups the image, audio and video files
* from the phone's external storage.
*/
public final class MediaFilesBackup extends MessageDatabase {
	/**
	 * Parses a decimal string and returns 0 for null, empty or unparsable input; for example,
	 * "1024" gives 1024, while "12kb" logs a warning and gives 0.
	 */
	private static long parseLongOrZero(String intString) {
		long retValue = 0L;
		try {
			if (intString != null && !intString.equals("")) {
				retValue = Long.parseLong(intString);
			}
		} catch (Exception e) {
			Logger2.warn(Log.getStackTraceString(e));
		}
		return retValue;
	}

	@Override
	public final boolean backup(DatabaseHolder category) {
		boolean result = false;

		try {
			Uri uri = null;
			// For any other type, or a null category, the code throws before the loop, and the
			// catch makes the result false.
			if (category.getType() == 9) {
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

			} else if (category.getType() == 8) {
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

			} else if (category.getType() == 11) {
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

			}

			ContentResolver cr = mContext.getContentResolver();
			Cursor c = cr.query(uri, null, null, null, null);
			Logger2.debug("--------------- query ----------------");
			FileListItem files = new FileListItem(mContext, category.getType());
			while(c.moveToNext()) {
				FileEntry mediaFileInfo = new FileEntry();

				String path = getColumnString(c, MediaStore.MediaColumns.DATA);
				String name = getColumnString(c, MediaStore.MediaColumns.DISPLAY_NAME);
				String title = getColumnString(c, MediaStore.MediaColumns.TITLE);
				long size = parseLongOrZero(getColumnString(c, MediaStore.MediaColumns.SIZE));
				String date = getColumnString(c, MediaStore.MediaColumns.DATE_ADDED);
				String type = getColumnString(c, MediaStore.MediaColumns.MIME_TYPE);

				mediaFileInfo.path = path;
				mediaFileInfo.name = name;
				// The entry's fields are filled from other columns than their names suggest:
				// parentPath holds the title and checksum holds DATE_ADDED.
				mediaFileInfo.parentPath = title;
				mediaFileInfo.size = size;
				mediaFileInfo.checksum = date;
				mediaFileInfo.mimeType = type;

				File file = new File(mediaFileInfo.path);
				if (!file.exists()) {
					Logger2.warn("mediaFileInfo.path not exists");
					Logger2.debug("-------------------------------------");
				} else {
					Logger2.debug("mediaFileInfo.path : " + mediaFileInfo.path);
					Logger2.debug("mediaFileInfo.size : " + mediaFileInfo.size);
					Logger2.debug("-------------------------------------");

					files.addEntry(mediaFileInfo);
				}
			}
			
			// True once the loop finishes, even when no entry was added.
			result = true;
		} catch (Exception e) {
			Logger2.warnException(e);
		}
		
		return result;
	}

	/**
	 * getColumnIndex returns -1 for a missing column, which makes getString throw and ends the
	 * backup through the catch in backup.
	 */
	private static String getColumnString(Cursor c, String key) {
		return c.getString(c.getColumnIndex(key));
	}

	/**
	 * None of the capability flags is enabled for this kind.
	 */
	@Override
	public final boolean canRestoreAll() {return false;}

	@Override
	public final boolean canRestore() {return false;}

	@Override
	public final boolean canBackup() {return false;}

	@Override
	public final boolean canUpdate() {return false;}

	@Override
	public final boolean canInsert() {return false;}

	@Override
	public final boolean canDelete() {return false;}

	@Override
	public final boolean canMerge() {return false;}
}
