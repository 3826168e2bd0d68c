/*
 * Answers storage queries that arrive as opcodes and sends the replies through the DataWriter
 * given to setDataChannel. Opcode 3 reports one storage's total and free bytes, and opcode 11
 * sends the table of mounted storages. writeStorageTable keeps a static map from one-byte storage
 * IDs to mount paths that every instance shares, so an ID sent out in a table is what a later
 * opcode 3 request looks up. The external storage path is put under ID 1 when it is first seen,
 * other paths take IDs from 2 upward, and paths no longer mounted are dropped each time the table
 * is rebuilt.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteEncoder;
import com.raltetix.common.misc.PooledBuffer;
import com.raltetix.common.misc.SDCardSearcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public final class DiskSizeReporter {

	/**
	 * Maps Integer storage IDs to mount paths; it is static, so every instance and
	 * writeStorageTable share one set of IDs.
	 */
	private static final Hashtable storagePaths = new Hashtable();
	/**
	 * ID reserved for the path equal to SDCardSearcher.externalStoragePath, and the ID that opcode
	 * 3 falls back to when nothing is registered under it.
	 */
	private static final int PRIMARY_INDEX = 0x01;
	
	private static final int FIRST_DYNAMIC_INDEX = 0x02;
	private static final int MAX_INDEX = 0xFF;	// 0xFF(255까지 표현가능)
	/**
	 * Next ID to try for a non-primary path; it only grows until it passes MAX_INDEX, then
	 * restarts at 2 and skips IDs still in the map.
	 */
	private static int nextIndex = FIRST_DYNAMIC_INDEX; 
	
	/**
	 * Path list from the previous writeStorageTable call, compared against when checkChanged is
	 * true.
	 */
	private static String[] lastStorages = null;
	
	public static void create(){
		
	}
	
	public static void close(){
		
	}
	
	protected DataWriter dataChannel = null;
	
	/**
	 * Opcode 3 expects the storage ID in data[0]; opcode 11 ignores data.
	 */
	public final void handleProtocol(int opcode, byte[] data){
		switch (opcode) {
		case 3:
			
			String storagePath = null;
			
			long totalSize = 0;
			long freeSize  = 0;
			
			// 17 bytes: one ID byte followed by two 8-byte sizes, filled by the ByteEncoder calls
			// below.
			byte[] rpltTable = new byte[1 + 8 + 8]; // storageID + totalSize + freeSize
			
			// Masked so that a byte such as -1 reads as 255, matching the 0 to 255 ID range.
			int storageId = data[0] & 0xFF;
			storagePath = (String) storagePaths.get(storageId);
			
			// For a registered path, total comes from BundleUtil and free is block size times
			// available blocks, e.g. 4096 bytes times 1000 blocks gives 4,096,000.
			if(storagePath != null){ // 내장, 외장이 각각 항목이 결정되어 있는경우
				totalSize = BundleUtil.getTotalSize(storagePath);
				
				File file = new File(storagePath);
                StatFs stats = new StatFs(file.getPath());
                
                long blockSize = stats.getBlockSize();
                long availableBlocks = stats.getAvailableBlocks();
                freeSize = ( blockSize * availableBlocks ) ;
				
			}else{ // 기본 저장장치(외장)
				// An unregistered ID 1 still reports the default external storage: total is block
				// size times block count when mounted and 0 otherwise, while free comes from
				// BundleUtil either way. Any other unknown ID is answered with both sizes 0.
				if((data[0] & 0xFF) == PRIMARY_INDEX){
					storageId = PRIMARY_INDEX;
					if(BundleUtil.isExternalStorageMounted()){
						File extFile = Environment.getExternalStorageDirectory();
						StatFs stats = new StatFs(extFile.getPath());
						long blockSize = stats.getBlockSize();
						long availableBlocks = stats.getBlockCount();
						totalSize = ( blockSize * availableBlocks );
					}
					
					freeSize  = BundleUtil.getExternalFreeSize();
				}
			}
			
			Logger2.error("(" + storageId + ")" + storagePath + " [totalSize] : " + totalSize);
			Logger2.error("(" + storageId + ")" + storagePath + " [freeSize ] : " + freeSize);
			
            int written = 0;
            
            written = ByteEncoder.writeByte(storageId, rpltTable, written);
            written = ByteEncoder.writeLong( totalSize, rpltTable, written );
            written = ByteEncoder.writeLong( freeSize,  rpltTable, written );
            
            if(dataChannel != null){
            	dataChannel.writeBytes( 236, 4, rpltTable, rpltTable.length );
            	Logger2.error("datachannel write - rpltDeviceDiskSize");
			}
            
			break;
		case 11:
			
			// The table is built in a pooled 512-byte buffer, and the buffer is recycled after
			// sending whether or not a channel is set.
			PooledBuffer mWriterHandler = PooledBuffer.obtain(512);
			byte[] deviceTable = mWriterHandler.getBuffer();
			
			int length = writeStorageTable(deviceTable,false);
			
			if(dataChannel != null){
				dataChannel.writeBytes( 236, 12, deviceTable, length );
			}else{
				Logger2.error("mWriteCallback is null !!!!!!!!!!!");
			}
			
			mWriterHandler.recycle();
			
			break;
		default:
			Logger2.error("not defined protocol");
			break;
		}
	}
	
	/**
	 * Same steps and reply codes as opcode 11.
	 */
	private void sendStorageList(){
		// 저장소 테이블을 만들어 전송
		PooledBuffer mWriterHandler = PooledBuffer.obtain(512);
		byte[] deviceTable = mWriterHandler.getBuffer();
		
		int length = writeStorageTable(deviceTable,false);
		if(dataChannel != null){
			dataChannel.writeBytes( 236, 12, deviceTable, length );
		}else{
			Logger2.error("mWriteCallback is null !!!!!!!!!!!");
		}
		
		mWriterHandler.recycle();
	}
	
	/**
	 * Writes a count byte and then, for each ID in ascending order, the ID byte, an 8-byte total
	 * size and a length-prefixed UTF-16LE path; returns the number of bytes written. With
	 * checkChanged set and a previous list known, it first waits for the list to change.
	 */
	public static int writeStorageTable(byte[] deviceTable,boolean checkChanged){

		//<count> { <storageID> <size> <path> } * count
		String[] storages = SDCardSearcher.getStoragePaths();
		
		// 저장소 목록이 그대로인 동안 500ms 간격으로 최대 20회 다시 확인함.
		if(checkChanged && lastStorages != null){
			int checkCount = 0;
			boolean isChecked = false;
			// Repeats while the list has the previous length and every path was already in it,
			// sleeping 500 ms each time, for at most 20 checks (about 10 s); a new path, a
			// different length or the twentieth check ends the wait, and an empty list ends it on
			// the first pass.
			while(true){
				if(storages.length == lastStorages.length && checkCount < 20 ){
					checkCount++;
					
					for(String newEnt : storages){
						isChecked = false;
						for(String oldEnt : lastStorages){
							if(newEnt.equals(oldEnt)){
								isChecked = true;
							}
						}
						if(!isChecked){
							break;
						}
					}
					if(!isChecked){
						break;
					}
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					String[] recheck = SDCardSearcher.getStoragePaths();
					storages = recheck;
				}else{
					break;
				}
			}
			
		}
		lastStorages = storages;
		
		for(String mount : storages){
			// Hashtable.contains tests values, so a path that already holds an ID keeps it.
			if( !storagePaths.contains(mount) ) {	// 최초 스토리지가 등록되지 않은 경우(= mount Event)
				if( mount.equals( SDCardSearcher.externalStoragePath ) ) {
					// PRIMARY_INDEX 고정
					storagePaths.put(PRIMARY_INDEX, mount);
				} else {
					// After 254 dynamic IDs nextIndex reaches 256; it then restarts at 2 and moves
					// past IDs still assigned.
					if(nextIndex > MAX_INDEX){
						nextIndex = FIRST_DYNAMIC_INDEX;
						while(storagePaths.get(nextIndex) != null){
							nextIndex++;
						}
					}
					// FIRST_DYNAMIC_INDEX부터 순서대로 할당
					storagePaths.put( nextIndex++, mount );
				}
			}
		}
		
		// Keys are copied first so that entries can be removed from the table without enumerating
		// it at the same time.
		ArrayList keyList = new ArrayList();
		for (Enumeration enumKey = storagePaths.keys(); enumKey.hasMoreElements();) {
			keyList.add((Integer)enumKey.nextElement());
		}
		
		// invalid mount-path remove
		for(Integer key : (ArrayList<Integer>)keyList ){
			boolean hasSameMount = false;
			for(String mount : storages){
				if( ((String)storagePaths.get(key)).equals(mount) ){
					hasSameMount = true;
					break;
				}
			}
			
			// A path missing from the current list loses its ID, and if it is mounted again it
			// gets a new one.
			if(!hasSameMount){
				storagePaths.remove(key);
			}
		}
		keyList.clear();
		
		int byteIndex = 0;
		
		byteIndex = ByteEncoder.writeByte(storagePaths.size(), deviceTable, byteIndex);
		
		// Sorting the Integer keys keeps the table order stable, with ID 1 first when present.
		Object[] keys = storagePaths.keySet().toArray();
		Arrays.sort(keys);
		
		for(Object storageId : keys){
			byteIndex = ByteEncoder.writeByte(((Integer)storageId).intValue(), deviceTable, byteIndex);
			long sizesB = BundleUtil.getTotalSize((String)storagePaths.get(storageId));
			byteIndex = ByteEncoder.writeLong(sizesB, deviceTable, byteIndex);
			byteIndex = ByteEncoder.writeLengthPrefixedStringSafe((String)storagePaths.get(storageId), deviceTable, byteIndex, "UTF-16LE");
		}
		
		return byteIndex;
	}
	
	/**
	 * Builds and sends the same reply as opcode 3.
	 */
	private void sendDiskSize(byte[] data){
		String storagePath = null;
		
		long totalSize = 0;
		long freeSize  = 0;
		
		byte[] rpltTable = new byte[1 + 8 + 8]; // storageID + totalSize + freeSize
		
		int storageId = data[0] & 0xFF;
		storagePath = (String) storagePaths.get(storageId);
		
		if(storagePath != null){ // 내장, 외장이 각각 항목이 결정되어 있는경우
			totalSize = BundleUtil.getTotalSize(storagePath);
			
			File file = new File(storagePath);
            StatFs stats = new StatFs(file.getPath());
            
            long blockSize = stats.getBlockSize();
            long availableBlocks = stats.getAvailableBlocks();
            freeSize = ( blockSize * availableBlocks ) ;
			
		}else{ // 기본 저장장치(외장)
			if((data[0] & 0xFF) == PRIMARY_INDEX){
				storageId = PRIMARY_INDEX;
				if(BundleUtil.isExternalStorageMounted()){
					File extFile = Environment.getExternalStorageDirectory();
					StatFs stats = new StatFs(extFile.getPath());
					long blockSize = stats.getBlockSize();
					long availableBlocks = stats.getBlockCount();
					totalSize = ( blockSize * availableBlocks );
				}
				
				freeSize  = BundleUtil.getExternalFreeSize();
			}
		}
		
		Logger2.error("(" + storageId + ")" + storagePath + " [totalSize] : " + totalSize);
		Logger2.error("(" + storageId + ")" + storagePath + " [freeSize ] : " + freeSize);
		
		int written = 0;
        
        written = ByteEncoder.writeByte(storageId, rpltTable, written);
        written = ByteEncoder.writeLong( totalSize, rpltTable, written );
        written = ByteEncoder.writeLong( freeSize,  rpltTable, written );
        
        if(dataChannel != null){
        	dataChannel.writeBytes( 236, 4, rpltTable, rpltTable.length );
        	Logger2.error("datachannel write - rpltDeviceDiskSize");
		}
	}
	
	public final void setDataChannel(DataWriter dataChannel){
		this.dataChannel = dataChannel;
	}
}
