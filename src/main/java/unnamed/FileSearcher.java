/*
 * Serves file-browser requests: encodeDirectoryListing writes one directory's entries into a reply
 * table, and search walks a tree on a two-thread pool for file names that match a wildcard
 * pattern. init must run before search or getResult, because it creates the filter, entry buffer,
 * pending list, comparator and lock; release stops the pool and drops them. During a search, the
 * FileSearchTask stripes call back into searchDirectory and addFile. These collect matches in
 * pendingFiles and call the listener's sendBrowserResult every 100 files, and onThreadDone sends
 * finish once both stripes end.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;
import com.raltetix.common.misc.SDCardSearcher;
import com.raltetix.common.threadpool.ThreadPool;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class FileSearcher {
	protected final String tag;
	protected final String separator		= "/";
	/**
	 * Request path that resolvePath replaces, ignoring case, with the external storage directory.
	 */
	protected final String sdcardToken		= "%sd%";
	/**
	 * Sets the pool size, the length of threadDone and the stride of each FileSearchTask, so all
	 * three stay in step.
	 */
	protected final int threadCount			= 2;
	/**
	 * pendingFiles is sent and cleared when it reaches exactly this many files.
	 */
	protected final int batchSize			= 100;
	
	protected Context mContext 		= null;
	protected ProtocolHandler2 	listener 		= null;
	
	private WildcardFileFilter filter				= null;
	protected NamedEntryRecord 		entryBuffer 	= null;
	protected ThreadPool 				threadPool		= null;
	/**
	 * One flag per stripe, set by onThreadDone under lock.
	 */
	private boolean[] 					threadDone 		= null;
	/**
	 * Checked only on entry to searchDirectory, so a stop takes effect at the next directory each
	 * thread opens.
	 */
	private boolean	 					stopped	 		= false;
	
	protected Comparator               comparator             = null;
	// 일시적으로 검색된 결과를 보관하고있다가 일정량(100개단위)를 listener를 통해 전달함
	private ArrayList 					pendingFiles  	= null;
	
	private Object lock = null;
	
	/**
	 * FileSearcher 클래스의 생성자
	 * @param context	application context
	 * @param tag		로그 앞에 붙는 문자열
	 */
	public FileSearcher(Context context ,ProtocolHandler2 listener,String tag) {
		this.mContext 		= context;
		this.listener		= listener;
		this.tag 			= tag;
	}

	/**
	 * 클래스 초기화 함수
	 * @return true
	 */
	public final boolean init(){
		// The thread pool is not made here but on the first search.
		this.filter 		= new WildcardFileFilter(this);
		this.entryBuffer 	= new NamedEntryRecord();
		this.pendingFiles 	= new ArrayList();
		this.comparator       = new DirectoriesFirstComparator(this);
		this.lock = new Object();
		
		return true;
	}
	
	/**
	 * 클래스 소멸자 함수
	 * @return true
	 */
	public final boolean release(){
		// 스레드 Pool 종료
		if(threadPool != null) threadPool.stop();
		// The pool is stopped before buffers are dropped; init must run again before any later
		// search.
		if(entryBuffer != null) entryBuffer.clear();
		if(pendingFiles != null)	pendingFiles.clear();
		this.mContext		= null;
		this.listener		= null;
		this.filter			= null;
		this.entryBuffer	= null;
		this.threadPool		= null;
		this.threadDone		= null;
		this.pendingFiles	= null;
		this.comparator       = null;
		this.lock = null;
		return true;
	}
	
	/**
	 * Built at construction rather than in init, so its exclusion list carries over between
	 * listings.
	 */
	public ExcludeFilter sdcardFilter = new ExcludeFilter(this);
	/**
	 * Reads a path from data[0..size) and writes a 2-byte LE path length, the path, a 4-byte LE
	 * item count, then a 4-byte LE size and tail for each entry; returns the bytes written, the
	 * size needed if table is too small, or -1 on any other error.
	 */
	public final int encodeDirectoryListing(byte[] data, int size, byte[] table) {

		int index 	= 0;
					
		String 	path			= BundleUtil.bytesToString(data, 0, size);
		
		path = resolvePath(path);
		
		// At the external storage root, the paths of other mounted storages (every entry after the
		// first) are hidden from the listing.
		if(SDCardSearcher.hasMultipleStorages){
			if(path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
				sdcardFilter.setExcludedPaths(SDCardSearcher.getStoragePaths());
			}
		}
		File[] files 		= BundleUtil.listFiles( path, sdcardFilter );
		// An unreadable or missing directory is listed as empty.
		if( files == null ) {
			files = new File[0];
		}
			
		PathEntry[] entries = toEntries(files);
		byte[]           pathBinary 	= BundleUtil.stringToBytes(path);
		
	    try {
	        
			int     itemCount   = entries.length;
			// 디렉토리 path 길이 String Data 송신
			byte[] b = ByteConverter.shortToBytesLE( (short)pathBinary.length );
			System.arraycopy(b, 0, table, index, 2); 
			index += 2;
			//real path
			System.arraycopy(pathBinary, 0, table, index, pathBinary.length); 
			index += pathBinary.length;
			
			// 총 item 숫자가 송신
			b = ByteConverter.intToBytesLE( itemCount );
			System.arraycopy(b, 0, table, index, 4);
			index += 4;

			// side info
			for( int i = 0; i < itemCount; i++ ) {
				b = ByteConverter.intToBytesLE( entries[i].size() );

				System.arraycopy(b, 0, table, index, 4);
				index += 4;
				entries[i].writeTail( table, index );
				index += entries[i].size();
				
				// path 영역 다시 clear
				entries[i].clear();
			}

		} catch(ArrayIndexOutOfBoundsException e) {
			// 버퍼가 부족한 경우 필요한 크기를 계산해서 돌려줌
			PathEntry[] sizedEntries = toEntries(files);
			// For example, a 10-byte path with entries of 30 and 40 bytes needs 12 + 4 + 34 + 44 =
			// 94 bytes.
			Logger2.error( tag + "ArrayIndexOutOfBoundsException" );
			return calcReplySize(pathBinary.length, sizedEntries);
		}catch (Exception e) {
			Logger2.error( Log.getStackTraceString(e) );
			return -1;
		}
		
		// Drops references to the files and entries after a successful write.
		for(int i = 0; i < files.length ;i++){
			files[i] = null;
			entries[i].clear();
			entries[i] = null;
		}
		
		return index;
	}

	/**
	 * Never returns null: when external storage is unmounted, and when the path is empty, the
	 * result is "/".
	 */
	private String resolvePath(String path){
		if(path.toLowerCase().equals(sdcardToken)){
			if(BundleUtil.isExternalStorageMounted()){
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}else{
				Logger2.error( tag + " : SDCARD UNMOUNTED");
				path = separator;
			}
			
		}else if ( path.equals("") ){
			path = separator;
		}
		
		return path;
	}
	
	/**
	 * Follows the listing layout: 2 plus the path length, 4 for the count, then 4 plus the size of
	 * each entry.
	 */
	private static int calcReplySize(int pathLength,PathEntry[] entries){
		int replySize = 0;
		// TOTAL NAME SIZE
		replySize += pathLength + 2;
		
		// ITEM NUM
		replySize += 4;
		
		for(PathEntry entry : entries){
			// MATA SIZE
			replySize += 4;
			
			replySize += entry.size();
		}
		
		return replySize;
	}
	/**
	 * startTime gets the file length, endTime the converted modification time, resultCode the
	 * flags from ProtocolHandler2, and path the bare name.
	 */
	private static PathEntry[] toEntries(File[] files){
		PathEntry[] entries = new PathEntry[files.length];
		PathEntry file 	= null;
		File 				currentFile = null;
		
		for( int i = 0; i < files.length; i++ ) {
			currentFile 	= files[i];
			file  			= new PathEntry();
			file.startTime 	= currentFile.length();
			file.endTime 	= BundleUtil.toFileTime( currentFile.lastModified() );
			file.resultCode	= ProtocolHandler2.getFileFlags(currentFile);
			file.path 		= currentFile.getName();
			entries[i] = file;
		}
		
		return entries;
	}
	private static PathEntry toEntry(File file){
		PathEntry pathEntry 	= new PathEntry();
		pathEntry.startTime 	= file.length();
		pathEntry.endTime 	= BundleUtil.toFileTime( file.lastModified() );
		pathEntry.resultCode	= ProtocolHandler2.getFileFlags(file);
		pathEntry.path 		= file.getName();
		
		return pathEntry;
	}
	
	/**
	 * Writes the same 2-byte length, path and 4-byte count header as encodeDirectoryListing and
	 * returns the offset after it.
	 */
	private static int writeHeader(byte[] path,byte[] table,int itemCount){
		int index = 0;
		
		// 디렉토리 path 길이 String Data 송신
		System.arraycopy(ByteConverter.shortToBytesLE((short)( path.length )), 0, table, index, 2); 
		index += 2;

		//real path
		System.arraycopy(path, 0, table, index, path.length); 
		index += path.length;
		
		// 총 item 숫자가 송신
		System.arraycopy(ByteConverter.intToBytesLE( itemCount ), 0, table, index, 4);
		index += 4;
		
		return index;
	}
	
	/**
	 * Appends each entry as a 4-byte LE size followed by its tail, clears it, and returns the next
	 * free offset.
	 */
	private static int writeEntries(PathEntry[] entries , byte[] table , int index){
		for(PathEntry entry : entries){
			System.arraycopy(ByteConverter.intToBytesLE(entry.size()), 0, table, index, 4);
			index += 4;
			entry.writeTail(table, index);
			index += entry.size();
			entry.clear();
		}
		
		return index;
	}
	
	/**
	 * Payload: 2-byte LE directory length, directory, 4-byte LE count, then for each file a 2-byte
	 * LE name length and name joined to the directory. Because &= does not short-circuit, every
	 * file is tried even after a failure; the result is true only if every deletion succeeds, and
	 * a count of 0 gives true.
	 */
	private static boolean deleteFiles(byte[] data) {
		int     numFiles;
		File[]  files;
		boolean result = false;

		int 	i, dirLen, nameLen, index;
		String  dirName = null;
		String 	fileName = null;

		index 	= 0;

		dirLen 	= ByteConverter.bytesToShortLE(data, index ) & 0xFFFF;
		index 	+= 2;

		dirName = BundleUtil.bytesToString( data, index, dirLen );
		index 	+= dirLen;

		numFiles = ByteConverter.bytesToIntLE(data, index);
		files 	 = new File[numFiles];
		index 	+= 4;
		for (i=0; i<numFiles; i++) {

			nameLen  = ByteConverter.bytesToShortLE(data, index );
			index    += 2;
			fileName = BundleUtil.bytesToString( data, index, nameLen );
			index += nameLen;
			files[i] = new File( dirName + File.separator + fileName );
		}
		
		// delete가 모두되었는지 체크
		result = true;
		for( File file:files ) {
			result &= BundleUtil.deleteFile(file);
		}
		return result;
	}

	/**
	 * The payload holds the directory, old name and new name, each after a 2-byte LE length; both
	 * names resolve in that directory, and the result is that of File.renameTo.
	 */
	private static boolean renameFile(byte[] data) {
		boolean 		result 	= false;
		int             idx    	= 0;
			
		int     dirLen  = ByteConverter.bytesToShortLE(data, idx ) & 0xFFFF;
		idx += 2;
			
		String  dirName = BundleUtil.bytesToString( data, idx, dirLen );
		idx += dirLen;
			
		// originalFlle Path
		int     originalFileNameLen       = ByteConverter.bytesToShortLE(data, idx );
		idx         += 2;
		String  originalFileName          = BundleUtil.bytesToString( data, idx, originalFileNameLen );
		idx += originalFileNameLen;
			
		int     changingFileNameLen       = ByteConverter.bytesToShortLE(data, idx );
		idx         += 2;
		String  changingFileName          = BundleUtil.bytesToString( data, idx, changingFileNameLen );

		String  originalFile_pull_path  = dirName + File.separator + originalFileName;
		String  changingFile_pull_path  = dirName + File.separator + changingFileName;
			
		File    originalFile = new File( originalFile_pull_path );
		File    changingFile = new File( changingFile_pull_path );
			
		Logger2.info("renameFile : originalFile_pull_path : " + originalFile.getAbsolutePath());
		Logger2.info("renameFile : changingFile_pull_path : " + changingFile.getAbsolutePath());
		result = originalFile.renameTo(changingFile);
		
		return result;
	}
	
	/**
	 * The payload is a 2-byte LE length and the full path, which BundleUtil.deletePath removes.
	 */
	private static boolean deleteFile(byte[] data) {
		
		
		int     fileNameLen = ByteConverter.bytesToShortLE(data, 0) & 0xFFFF;
		int     idx    	= 0;
			
		String  fileName = BundleUtil.bytesToString( data, idx + 2, fileNameLen );
		
		boolean result   = BundleUtil.deletePath(fileName);
		
		return result;
	}
	
	/**
	 * Same payload layout as deleteFile; the folder is created through BundleUtil.makeDirs.
	 */
	private static boolean makeDir(byte[] data){
		int     folderNameLen = ByteConverter.bytesToShortLE(data, 0) & 0xFFFF;
		int     idx    	= 0;
		
		String  folderName = BundleUtil.bytesToString( data, idx + 2, folderNameLen );
		
		boolean result   = BundleUtil.makeDirs(folderName);
		
		return result;

	}
	
	public final void search (byte[] data) {
		// The pool and its flags are made on the first search and reused afterwards.
		if(threadPool == null){
			threadPool = new ThreadPool(threadCount);
			threadDone = new boolean[threadCount];
		}
		
		for( int i = 0; i < threadDone.length; i++ )
			threadDone[i] = false;
		pendingFiles.clear();
		stopped = false;

		int     rootLen  = 0;
		int     idx      = 0;
		
		// Payload: 2-byte LE root length, root path, 2-byte LE pattern length, pattern.
		rootLen  = ByteConverter.bytesToShortLE(data, idx ) & 0xFFFF;
		idx         += 2;
		String  path          = BundleUtil.bytesToString( data, idx, rootLen );
		idx += rootLen;

		int     filterLen = ByteConverter.bytesToShortLE(data, idx ) & 0xFFFF;
		idx += 2;
		String filter = BundleUtil.bytesToString( data, idx, filterLen);
			
		// %sd% 토큰을 실제 sdcard 경로로 변경함
		path = resolvePath(path);
		if( path != null ) {
			// Both tasks and all their recursion share this one filter, so the pattern must be set
			// before any task is submitted.
			this.filter.setPattern( filter );
			File rootFile = new File( path );

			File[] 	files = rootFile.listFiles( this.filter );
			if( files == null ) {
				files = new File[0];
			}
			
			// Directories sort first, so striping deals them out alternately and each thread gets
			// part of the deep work.
			Arrays.sort( files, comparator );
			for( int i = 0; i < threadCount; i++ )
				threadPool.submit( new FileSearchTask(this,"FileSearchThread(" + i + ")", files, i,this.filter));
		} else {
			notifyFinished();
		}
	}

	private void startThread( File[] files, FileFilter filter, int startFrom ) {
		threadPool.submit( new FileSearchTask(this,"FileSearchThread(" + startFrom + ")", files, startFrom,filter) );
	}
	
	/**
	 * The checks are serialised by lock, so only the caller that sets the last flag gets past the
	 * loop, and notifyFinished then runs outside the lock.
	 */
	protected final void onThreadDone( int index ) {
		synchronized (lock) {
			threadDone[index] = true;
			
			for( boolean done:threadDone ) {
				if(!done){
					return;
				}
			}
		}
		
		// 모두 종료된 상태이므로 finished를 보냄
		notifyFinished();
	}
	
	/**
	 * Shares the monitor with addFile, so the final partial batch cannot interleave with a file
	 * being added.
	 */
	private synchronized void notifyFinished() {
		// 송신큐에 남은 데이터 flush
		if( pendingFiles.size() > 0 ) {
			listener.sendBrowserResult();
			pendingFiles.clear();
		}
		// finished 송신
		listener.sendFinish();
	}
	
	/**
	 * Walks depth-first and skips directories that cannot be listed; the filter passes every
	 * non-hidden directory, so the walk reaches all of them.
	 */
	void searchDirectory( File dir, FileFilter filter ) {
		if( stopped )
			return;
		File[] files = dir.listFiles( filter );
		if( files == null )
			return;
		
		for( File file:files ) {
			if( file.isDirectory() ) {
				searchDirectory( file, filter );
			} else {
					addFile( file );
			}
		}
	}
	
	protected final synchronized void addFile (File file){
		pendingFiles.add (file);
		// With batchSize 100, the 100th file triggers the send, and the list then starts over
		// empty.
		if( pendingFiles.size() == batchSize ) {
			listener.sendBrowserResult();
			pendingFiles.clear();
		}
	}	
	
	private void flushFiles () {
		listener.sendBrowserResult();
	}

	/**
	 * Writes pendingFiles into table; if the list does not fit it returns the size needed, and on
	 * any other error it clears the list and writes an empty 4-byte result.
	 */
	public final int getResult( byte[] table ) {
		int index = 0;
		try{
			index = writeList( pendingFiles, table );
		}catch(ArrayIndexOutOfBoundsException e){
			Logger2.error( tag + "ArrayIndexOutOfBoundsException" );
			return calcListSize( pendingFiles );
		}catch(Exception e){
			Logger2.error( Log.getStackTraceString(e) );
			pendingFiles.clear();
			return writeList( pendingFiles, table );
		}
		
		return index;
	}
	
	/**
	 * Sums entryBuffer.size() for each file with its parent and name set, then adds 4 for the
	 * count; unlike the directory listing, entries have no size prefix.
	 */
	private int calcListSize( ArrayList files ) {
		int calcedSize = 0;
		
		Iterator iterator = files.iterator();
		while( iterator.hasNext() ) {
			File file = (File)iterator.next();
			entryBuffer.name = file.getParent();
			entryBuffer.path = file.getName();
			int 		       size = entryBuffer.size();
			calcedSize += size;
		}

		entryBuffer.clear();
		
		calcedSize += 4;// numOfItems perByte

		
		return calcedSize;
	}
	
	/**
	 * The count is written into the first 4 bytes after the loop; entries follow back to back,
	 * each encoded through the single shared entryBuffer.
	 */
	private int writeList( ArrayList result, byte[] table ) {
		// 앞의 4바이트는 item 개수
		int 		   index = 4;
		File 		   file;
	
		Iterator iterator = result.iterator();
		while( iterator.hasNext() ) {
			file = (File)iterator.next();
			entryBuffer.name      = file.getParent();
			entryBuffer.startTime = file.length();
			entryBuffer.endTime   = BundleUtil.toFileTime( file.lastModified() );
			entryBuffer.resultCode = ProtocolHandler2.getFileFlags(file);
			entryBuffer.path      = file.getName();
			
			entryBuffer.writeTail( table, index );
		    index += entryBuffer.size();
		}

		entryBuffer.clear();
		
		System.arraycopy( ByteConverter.intToBytesLE(result.size()), 0, table, 0, 4 );

		return index;
	}
	
	private void reset () {
		for( int i = 0; i < threadDone.length; i++ ) {
			threadDone[i] = false;
		}
		pendingFiles.clear();
		stopped = false;
	}
	
	/**
	 * Sets stopped so that each thread's walk halts at its next directory, and sends the pending
	 * batch and finish at once.
	 */
	public final void stopSearch () {
		stopped = true;
		notifyFinished();
	}

	private static File[] listFiles2(String dir, FileFilter filter){
		return new File( dir ).listFiles(filter);
	}
}
