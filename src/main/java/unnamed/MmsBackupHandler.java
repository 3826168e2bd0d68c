package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MmsBackupHandler extends MessageDatabase {	
	/**
	 * Base for every query here; per-message tables such as /{id}/addr and /{id}/part are built by
	 * appending to this string.
	 */
	protected final Uri mmsUri = Uri.parse("content://mms");
	/**
	 * Used only by readPartData, which appends a part id to reach that part's raw bytes.
	 */
	protected final Uri mmsPartUri = Uri.parse("content://mms/part");
	
	public MmsBackupHandler() {
		databaseId = 6;
	}

	private static boolean isAvailable() {
		return true;
	}
	
	/**
	 * Counts a match only when _id, thread_id and date all equal the bundle's header values, and
	 * returns true when the cursor holds any row. It returns false for a null bundle, context,
	 * resolver or cursor.
	 */
	private  boolean existsInMms(MmsBundle mmsBundle) {
		if(mmsBundle == null) {
			Logger2.error("mms item is null");
			return false;
		}
		
		if(mContext == null) {
			return false;
		}
		
		boolean exists = false;
		ContentResolver resolver = mContext.getContentResolver();
		if(resolver == null)
			return false;
		
		Cursor cursor = null;
		String msgId = mmsBundle.get("_id");
		String threadId = mmsBundle.get("thread_id");
		String date	= mmsBundle.get("date");
		String address = mmsBundle.getProperty("address");
		
		String selection = "_id" + "=?"
							+ " AND " + "thread_id" + "=?"
							+ " AND " + "date" + "=?";
		cursor = resolver.query(mmsUri, null, selection, new String[] { msgId, threadId, date }, "date" + " DESC");
		if(cursor == null) {
			return false;
		}
		else {
			exists = (cursor.getCount() > 0);
			return exists;
		}
	}
	
	private String findThreadId(String address, String originThreadId) {
		String threadId = originThreadId;
		Cursor cursor = null;
		try {
			cursor = queryCursor(Uri.parse("content://sms"), new String[] { "thread_id", "address" });
			if(cursor == null) {
				threadId = originThreadId;
				return threadId;
			}
		
			if(cursor.moveToFirst()) {
				do {
					String cmpThreadId = cursor.getString(0);
					String cmpAddr = cursor.getString(1);
					cmpAddr.replace("-", "");
					if(cmpAddr.equals(address)) {
						threadId = cmpThreadId;
						Logger2.info("new threadid chanaged:" + cmpThreadId);
						break;
					}
				} while(cursor.moveToNext());
			}
		}
		catch(Exception e) {
		}
		finally {
			if(cursor != null)
				cursor.close();
		}
		
		return threadId;
	}
	
	private boolean insertAddresses(MmsBundle item, String systemId) {
		if(item == null) {
			Logger2.error("mms item is null");
			return false;
		}
		
		if(mContext == null || systemId == null || systemId.length() <= 0) {
			return false;
		}
		
		ContentResolver resolver = mContext.getContentResolver();
		if(resolver == null)
			return false;
		
		StringBuffer sb = new StringBuffer();
		sb.append("addr info - \n");
		ContentValues values = new ContentValues();
		for(int i = 0; i < item.getPropertyCount(); i++) {
			String key = item.getPropertyName(i);
			String value = item.getProperty(key);
			
			if(key.equals("_id")) {
				continue;
			}
			else {	//key != _id
				if(key.equals("msg_id")) {
					item.setProperty(key, systemId);
					value = systemId;
				}
				values.put(key, value);
				sb.append(key + ":" + value + ", ");
			}
		}
		
		sb.append("\n");
		Logger2.error(sb.toString());
		Uri insertedUri = resolver.insert(Uri.parse(this.mmsUri + "/" + systemId + "/addr"), values);
		Logger2.info("insert addr- id:" + systemId + ",uri:" + insertedUri);
		values.clear();
		
		return true;
	}
	
	/**
	 * Copies the same properties but leaves out both _id and msg_id, so existing rows keep their
	 * ids. It updates rows under /{originId}/addr whose msg_id equals originId, and returns true
	 * only when at least one row changed.
	 */
	private boolean updateAddresses(MmsBundle item, String originId) {
		if(item == null) {
			Logger2.error("mms item is null");
			return false;
		}
		
		if(mContext == null || originId == null || originId.length() <= 0) {
			return false;
		}
		
		ContentResolver resolver = mContext.getContentResolver();
		if(resolver == null)
			return false;
		
		StringBuffer sb = new StringBuffer();
		sb.append("update addr info - \n");
		ContentValues values = new ContentValues();
		for(int i = 0; i < item.getPropertyCount(); i++) {
			String key = item.getPropertyName(i);
			String value = item.getProperty(key);
			
			if(key.equals("_id") || key.equals("msg_id")) {
				continue;
			}
			else {	//key != _id
				values.put(key, value);
				sb.append(key + ":" + value + ", ");
			}
		}
		
		sb.append("\n");
		Logger2.error(sb.toString());
		String selection = "msg_id" + " = ?";
		int updateCount = resolver.update(Uri.parse(mmsUri + "/" + originId + "/addr"), values, selection, new String[] { originId });
		values.clear();
		
		if(updateCount > 0) {
			String id = item.getProperty("_id");
			Logger2.info("update addr- _id:" + id + ",msg_id:" + originId + ", count:" + updateCount);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Restores one message as a new row and returns true only if the row insert and every part
	 * insert produce a URI. Whether the part bytes were written does not affect the result.
	 */
	private boolean insertMessage(MmsBundle item) {
		boolean success = false;
		
		if(item == null) {
			Logger2.error("mms item is null");
			return false;
		}
		
		if(mContext == null)
			return false;
		
		ContentResolver resolver = mContext.getContentResolver();
		if(resolver == null)
			return false;
		
		// The original id and thread id are kept only for logging, because the provider assigns a
		// new _id and the thread is re-resolved by address.
		String originItemId = item.get("_id");
		String originThreadId = item.get("thread_id");
		String address = item.getProperty("address");
		String newThreadId = findThreadId(address, originThreadId);
		
		ContentValues values = new ContentValues();
		for(int i = 0; i < item.getHeaderCount(); i++) {
			String key = item.getHeaderKey(i);
			// _id is left out so the provider allocates a fresh id. thread_id is replaced by the
			// resolved thread and stored back into the item. Headers with null values are not
			// sent.
			if(!key.equals("_id")) {
				String value = (String)item.get(key);
				if(key.equals("thread_id")) {
					value = newThreadId;
					item.put(key, value);
				}
				
				if(value == null) {
					continue;
				}
				
				values.put(key, value);
			}
		}
		
		Uri newItemUri = resolver.insert(mmsUri, values);
		// The same ContentValues object is reused for each part row, so it must be emptied here or
		// header columns would leak into the part inserts.
		values.clear();
		if(newItemUri == null) {	//ERROR, insert failed
			 success = false;
		}
		else {	//success
			Logger2.debug("insert_uri:" + newItemUri);
			String newItemId = newItemUri.getLastPathSegment().trim();
			
			Logger2.error("INSERT - InsertID:" + newItemId + ", address:" + address + ", new item id:" + newItemId + ",new threadid:" + newThreadId + ", old item id:" + originItemId + ", old threadid:" + originThreadId);
			
			success = true;
			ArrayList<AttachmentGroup> pdu = item.getGroups();
			for(AttachmentGroup part_pdu : pdu) {
				if(part_pdu == null) {
					continue;
				}
				
				// Runs once for each non-null group, so a message with several groups inserts its
				// address row that many times.
				insertAddresses(item, newItemId);	//add new address
				
				ArrayList<Attachment> part_data = part_pdu.getAttachments();
				for(Attachment attachment_data : part_data) {
					if(attachment_data == null) {
						continue;
					}
					
					HashMap<String, String> part_db = attachment_data.getAttributes();
					if(part_db == null) {
						continue;
					}
					
					Set<Map.Entry<String, String>> part_db_set = part_db.entrySet();
					for(Map.Entry<String, String> entry : part_db_set) {
						String key = entry.getKey();
						String value = entry.getValue();
						
						// mid links a part to its message, so it is rewritten from the backed-up
						// id to the new one. Every other attribute is copied unchanged.
						if(key.equals("mid")) {
							value = newItemId;
						}
						values.put(key, value);
					}
					
					Uri mmsPartUri = Uri.parse(mmsUri + "/" + newItemId + "/part");
					Logger2.error("current part_uri: " + mmsPartUri.toString());
					Uri newPartUri = resolver.insert(mmsPartUri, values);
					if(newPartUri != null) {
						// success is AND-ed across parts, so one failed part insert makes the
						// whole call return false even though the other parts stay inserted.
						success &= true;
						Logger2.error("mmsPartUri:" + newPartUri.toString());
					}
					else
						success &= false;
					values.clear();
					
					String rawFilePath = (String)part_db.get("_data");
					String originName = (String)part_db.get("name");
					
					writePartData(newPartUri, newItemId, attachment_data);
				}
				
			}	//end of pdu
			
			
		}
		
		return success;
	}
	
	/**
	 * Applies a backed-up message to the existing row matched by its original thread_id and date;
	 * _id is not part of the match. After the null checks it returns true whatever the update
	 * counts are.
	 */
	private boolean updateMessage(MmsBundle item) {
		if(item == null) {
			Logger2.error("mms item is null");
			return false;
		}
		
		if(mContext == null)
			return false;
		
		ContentResolver resolver = mContext.getContentResolver();
		if(resolver == null)
			return false;
		
		String id = item.get("_id");
		String threadId = item.get("thread_id");
		String date = item.get("date");
		String address = item.getProperty("address");
		String newThreadId = findThreadId(address, threadId);		
		
		String selection = "thread_id" + "=?"
							+ " AND " + "date" + "=?";
		String[] selectionArgs = new String[] { threadId, date };
		ContentValues values = new ContentValues();
		// Unlike insertMessage, thread_id is sent with its original value; the resolved thread id
		// only appears in the log.
		for(int i = 0; i < item.getHeaderCount(); i++) {
			String key = item.getHeaderKey(i);
			if(!key.equals("_id")) {
				String value = (String)item.get(key);
				
				if(value == null) {
					continue;
				}
				
				values.put(key, value);
			}
		}
		
		int updateCount = resolver.update(mmsUri, values, selection, selectionArgs);
		if(updateCount >= 0) {
			Logger2.debug("UPDATE - address:" + address + ", id:" + id + "threadid:" + newThreadId + "count:" + updateCount);
		}
		values.clear();
		
		ArrayList<AttachmentGroup> pdu = item.getGroups();
		for(AttachmentGroup part_pdu : pdu) {
			if(part_pdu == null) {
				continue;
			}
			
			{
				updateAddresses(item, id);
				
				ArrayList<Attachment> part_data = part_pdu.getAttachments();
				for(Attachment attachment_data : part_data) {
					if(attachment_data == null) {
						continue;
					}
					
					HashMap<String, String> part_db = attachment_data.getAttributes();
					if(part_db == null) {
						continue;
					}
					
					Set<Map.Entry<String, String>> part_db_set = part_db.entrySet();
					for(Map.Entry<String, String> entry : part_db_set) {
						String key = entry.getKey();
						String value = entry.getValue();
						
						// mid and _id are excluded so the existing part rows keep their identity
						// and their link to the message.
						if(key.equals("mid") || key.equals("_id")) {
							continue;
						}
						values.put(key, value);
					}
					
					Uri mmsPartUri = Uri.parse(this.mmsUri + "/" + id + "/part");
					Logger2.error("current part_uri: " + mmsPartUri.toString());
					int partUpdateCount = resolver.update(mmsPartUri, values, "mid = ?", new String[] { id });
					values.clear();
					
					if(partUpdateCount <= 0) {
						continue;
					}
					
					String originFilePath = (String)part_db.get("_data");
					String originName = (String)part_db.get("name");					
					writePartData(null, id, attachment_data);
				}
			}			
		}	//end of pdu
			
		return true;
	}
	
	private boolean writePartData(Uri partUri, String id, Attachment attachemntData) {
		boolean success = false;
		if(attachemntData == null) {
			return false;
		}
		
		byte[] rawData = attachemntData.getData();
		if(rawData == null) {
			return false;
		}
		
		OutputStream os = null;
		if(partUri == null) {
			partUri = Uri.parse(this.mmsUri + "/part/" + id);
		}
		
		if(rawData.length <= 0) {
			return false;
		}
		
		BufferedOutputStream bos = null;
		Logger2.error("mmsDataPartUri:" + partUri);
		try {
			os = mContext.getContentResolver().openOutputStream(partUri);
			bos = new BufferedOutputStream(os);
			
			int len = 0;
			int total_size = 0;
			int left = rawData.length;
			
			len = rawData.length;
			Logger2.error("total size:" + rawData.length + ", len:" + len);
			// the whole buffer is written in a single pass
			while(left > 0) {
			    bos.write(rawData, 0, rawData.length);
			    bos.flush();
			    total_size += len;
			    left = 0;
			    Logger2.debug("id:" + id + ", total:" + left + ",crrsize:" + total_size + ", len:" + len);
			    if(len <= 0 || rawData.length <= total_size) {
			    	break;
			    }
			}
		    success = rawData.length <= total_size;
		    Logger2.debug("attach file wrote to outstream(total:" + left + ", write size:" + total_size + ")");
		}
		catch(FileNotFoundException e) {
			success = false;
			Logger2.error("PART file(_data column) doesn't exist!!");
		}
		catch(IOException e) {
			Logger2.error("data can't write(" + e.getMessage() + ")");
			success = false;
		}
		finally {
			try {
				// os is closed before the buffered wrapper; the buffer was already flushed after
				// the write, so no bytes remain pending at that point.
				if(os != null)
					os.close();
				if(bos != null)
					bos.close();
			}
			catch(IOException ioe) {
				Logger2.warnException(ioe);
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * Deletes rows matching the bundle's _id, thread_id and date. After the null checks it returns
	 * true for any delete count, including zero matches.
	 */
	private boolean deleteMessage(MmsBundle item) {
		boolean success = false;
		
		if(item == null) {
			Logger2.error("mms item is null");
			return false;
		}
		
		if(mContext == null)
			return false;
		
		ContentResolver resolver = mContext.getContentResolver();
		if(resolver == null)
			return false;
		
		
		String id = item.get("_id");
		String threadId = item.get("thread_id");
		String date = item.get("date");
		String address = item.getProperty("address");
		
		String selection = "_id" + "=?"
						+ " AND " + "thread_id" + "=?"
						+ " AND " + "date" + "=?";
		int deleteCount = resolver.delete(mmsUri, selection, new String[] { id, threadId, date });
		if(deleteCount < 0) {	//ERROR, delete failed
			 success = true;
		}
		else {
			Logger2.debug("DELETE - address:" + address + ", item id:" + id + ", threadid:" + threadId + ", date:" + date + ", count:" + deleteCount);
			success = true;
		}
	
		return success;
	}
	
	
	private static boolean isDisabled() {
		return false;
	}	

	/**
	 * Reads part {id} in 512-byte chunks until read returns -1 and stores the collected bytes on
	 * the attachment. A 1300-byte part arrives as chunks of 512, 512 and 276.
	 */
	private boolean readPartData(String id, Attachment attachemntData) {
		boolean success = false;
		if(attachemntData == null) {
			return false;
		}
		
		Uri uri = Uri.withAppendedPath(mmsPartUri, id);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		
		InputStream is = null;
		try {
			is = mContext.getContentResolver().openInputStream(uri);
			
			byte[] buf = new byte[512];
			int len = is.read(buf);
			
			while(len >= 0) {
				byteStream.write(buf, 0, len);
				len = is.read(buf);
			}
		}
		catch(FileNotFoundException e) {
			Logger2.error("PART file(_data column) doesn't exist!!");
		}
		catch(IOException e) {
			Logger2.warnException(e);
		}
		finally {
			// success depends only on whether the stream was opened. If a read fails midway, the
			// bytes read so far are still stored and true is returned; if the part cannot be
			// opened, no data is set and false is returned.
			try {
				if(is != null) {
					ByteArrayInputStream in = new ByteArrayInputStream(byteStream.toByteArray());
					byte[] rawData = byteStream.toByteArray();
					attachemntData.setData(rawData);
					Logger2.debug("data length:" + rawData.length + ", data:" + in.toString());
					is.close();
					
					in.close();
					success = true;
				}
			}
			catch(IOException ioe) {
				Logger2.warnException(ioe);
			}
		}
		
		return success;
	}
	
	
	/**
	 * Decodes part {id} as a bitmap and saves it as a full-quality PNG named with a per-second
	 * timestamp. Two saves within the same second therefore write to the same file. The name only
	 * decides whether to run; it is not used in the file name.
	 */
	private void saveImage(String id, String name) {
		if(mContext == null || (name == null || name.length() <= 0)) {
			return;
		}	
		
		Uri uri = Uri.parse("content://mms/part/" + id);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String saveFilePath = "/mnt/sdcard/" + "photo_"+ sdf.format(new Date(System.currentTimeMillis())) + ".png";		
		try{
			// BitmapFactory.decodeStream returns null for data it cannot decode, and the resulting
			// failure in compress is caught and logged like any other error.
			Bitmap bit = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri)); 
			OutputStream out = new FileOutputStream(saveFilePath);
			bit.compress(Bitmap.CompressFormat.PNG, 100, out);
			out. flush();
            out. close();
		}
		catch(Exception e) {
			Logger2.warnException(e);
		}
	}
	
	/**
	 * Capability flags read by callers of MessageDatabase. Only canRestoreAll and canBackup return
	 * true, so merge, restore, delete, update and insert are all reported as unsupported.
	 */
	@Override
	public boolean canMerge() {
		return false;
	}
	
	@Override
	public boolean canRestore() {
		return false;
	}
	
	@Override
	public boolean canRestoreAll() {
		return true;
	}
	
	@Override
	public boolean canBackup() {
		return true;
	}
	
	@Override
	public boolean canDelete() {
		return false;
	}
	
	@Override
	public boolean canUpdate() {
		return false;
	}
	
	@Override
	public boolean canInsert() {
		return false;
	}
	
	/**
	 * Queries all MMS rows and builds one bundle per message from its address rows and message
	 * columns. It returns false when the category, context, resolver or cursor is null, or when
	 * any address loop throws.
	 */
	@Override
	public  boolean backup(DatabaseHolder category) { 
		Logger2.error("start querying.. #1");
		if(category == null) {
			Logger2.error("backup category is null");
			return false;
		}
		
		if(mContext == null) {
			return false;
		}
		
		ContentResolver resolver = mContext.getContentResolver();
		if(resolver == null) {
			return false;
		}

		Cursor cursor = resolver.query(mmsUri, null, null, null, null);
		if(cursor == null) {
			return false;
		}
		
		Logger2.error("start querying.. #2");
		boolean success = true;
		try {
			for(boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
				int columnCount = cursor.getColumnCount();
				String itemId = cursor.getString(cursor.getColumnIndex("_id"));
				
				MmsBundle mmsBundle = new MmsBundle(mContext);
				Uri partUri = Uri.withAppendedPath(mmsUri, "/" + itemId + "/addr");
				Cursor cAddr = resolver.query(partUri, null, null, null, null);
				Logger2.error("\nNew Record count:" + cAddr.getCount());
				try {
					// Each address row overwrites properties with the same column names, so the
					// bundle ends up with the last address row's values.
					while(cAddr.moveToNext()) {
						String itemMsgId = cAddr.getString(cAddr.getColumnIndex("msg_id"));
						String itemContactId = cAddr.getString(cAddr.getColumnIndex("contact_id"));
						String itemAddress = cAddr.getString(cAddr.getColumnIndex("address"));
						String type = cAddr.getString(cAddr.getColumnIndex("type"));
						String charset = cAddr.getString(cAddr.getColumnIndex("charset"));
						
						for(int col = 0; col < cAddr.getColumnCount(); col++) {
							String key = cAddr.getColumnName(col);
							String value = cAddr.getString(col);
							mmsBundle.setProperty(key, value);
							Logger2.debug("Addr - key:" + key + ", value:" + value);
						}
					
						// Message columns are copied inside the address loop, so a message with no
						// address rows gets no headers. _id is also kept separately as itemId.
						for(int index = 0; index < columnCount; index++) {
							String colname = cursor.getColumnName(index);
							
							String value = cursor.getString(index);
							mmsBundle.put(colname, value);
							if(colname.equals("_id")) {
								mmsBundle.itemId = value;
							}
							
							Logger2.debug(String.format("%d index, colsname:%s, value:%s", index, colname, value));						
						}
					}
				}
				catch(Exception e) {
					success = false;
				}
				finally {
					if(cAddr != null)
						cAddr.close();
				}
			}
		}
		catch(Exception e) {
			Logger2.warnException(e);
		}
		finally {
			// The message cursor is closed even when the scan throws. Such an exception is only
			// logged and does not change success.
			cursor.close();
		}
		return success;
	}

};
