package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.raltetix.common.misc.BundleUtil;

import java.io.File;
import java.util.ArrayList;

/**
 *
 * MediaScanner 인터페이스를 구현한 클래스
 *
 */
public final class MediaScannerImpl implements MediaScannerConnection.MediaScannerConnectionClient, MediaScanner {

	/**
	 * context
	 */
	private Context context = null;
	
	/**
	 * 조회한 파일 결과 리스트
	 */
	private ArrayList results = null;
	
	/**
	 * MediaScannerConnection member 
	 */
	private MediaScannerConnection scanner = null;
	
	/**
	 * 디렉토리 스캔을 위한 content values, database 에 insert 시에 사용됨
	 */
	private ContentValues values = null;
	
	/**
	 * FileInfo list 를 sqlite 에 저장을 목적으로 member 화
	 */
	private MediaDbManager database = null;

	/**
	 * MediaScannerImpl 생성자
	 * @param context Application Context
	 */
	public MediaScannerImpl(Context context) {
		// Opening the database manager here creates the database and table on first use, so the
		// file exists before any scan or query.
		this.context = context;
		this.results = new ArrayList();
		this.values = new ContentValues();
		this.database = new MediaDbManager(this.context);
	}
	
	/************************************************************************************************
	* MediaScanner 인터페이스 메소드 구현  
	************************************************************************************************/
	@Override
	public final synchronized void destroy() {

		// Each field is released and nulled, so a second destroy does nothing; any other call
		// after destroy reaches a null field.
		if(this.results != null) {
			this.results.clear();
			this.results = null;
		}
		if(this.values != null) {
			this.values.clear();
			this.values = null;
		}	
		
		if(this.scanner != null) {
			this.scanner.disconnect();
			this.scanner = null;
		}

		if(this.database != null) {
			this.database.destroy();
			this.database = null;
		}
	}

	/**
	 * 
	 * 미디어 스캔을 진행한다. MediaStore 를 사용하지 않고, File 을 탐색하는 방식의 구현으로
	 * 
	 * 불필요하게 디렉토리를 여러번 돌지 않고, 한번에 처리되도록 한다. 
	 * 
	 */
	@Override
	public final synchronized void scanStorage() {
		
		long durationtime = System.currentTimeMillis();
		File internalRoot = Environment.getExternalStorageDirectory();

		if(internalRoot != null) {
			/**
			 * 모든 디렉토리를 Scan 해야 되기 때문에 처리하기 전에 table 의 전체 데이터를 제거한다.
			 */
			this.database.clearTable(MediaDbConstants.TABLE_NAME);	
			// The delete runs before the transaction begins; every insert from the whole directory
			// walk is then committed together.
			this.database.beginTransaction();		
			scanDirectory(internalRoot);
			this.database.endTransaction();
		}
		Logger2.debug("onMediaScan duration("+(System.currentTimeMillis() - durationtime)+")");
	}

	/**
	 * 
	 * 파일 시스템의 변경을 시스템에 통보 시, 해당 파일의 스캔을 수행
	 * param path 파일 full path
	 */
	@Override
	public final synchronized void scanFile(String path) {
		
		// The connection is created on the first single-file scan and reused afterwards; this call
		// blocks, polling every 100 ms, until the service connects.
		if( this.scanner == null ) {
			this.scanner = new MediaScannerConnection(this.context, this);
			this.scanner.connect();
			while( !this.scanner.isConnected() ) {
				// An interrupt is logged and the wait goes on; there is no timeout.
				try { Thread.sleep(100);} catch (InterruptedException e) {
					Logger2.warnException(e);
				}
			}
		}
		
		if( this.scanner.isConnected() ) {
			File file = new File(path);
			if( file.exists() ) {
				// The second argument of MediaScannerConnection.scanFile is the MIME type, and the
				// value from getNormalizedPath is passed there.
				this.scanner.scanFile(path, getNormalizedPath(file));
			}	
		}
	}

	/**
	 * 
	 * 해당 타입의 결과 list 를 반환한다.
	 * 
	 * param type 타입 (audio, image, video, app)
	 * 
	 * return ArrayList<FileInfo> 결과 list
	 */
	@Override
	public final synchronized ArrayList queryFiles(int type) {
		
		// The same list object is cleared and returned on every call, so a result held by a caller
		// is emptied by the next query.
		this.results.clear();
		
		MediaCollector collector = null;
		switch( type ) {
		case MediaScanner.TYPE_AUDIO:
		case MediaScanner.TYPE_IMAGE:
		case MediaScanner.TYPE_VIDEO:
			/**
			 * 데이터 베이스에 저장된 값에서 조회 한다.
			 */
			collector = new MediaDbCollector(this.context);
			break;
		case MediaScanner.TYPE_APP :
			collector = new InstalledAppCollector(this.context);
			break;
		}
		// type must be one of the four TYPE_ constants; the collector is released as soon as
		// results are filled.
		collector.collect(this.results, type);
		collector.destroy();
		
		return this.results;
	}

	/************************************************************************************************
	* MediaScannerConnectionClient 인터페이스 메소드 구현 
	************************************************************************************************/
	@Override
	public final void onMediaScannerConnected() {
		Logger2.debug("onMediaScannerConnected");
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		Logger2.debug("onScanCompleted path("+path+")");
	}	

	/************************************************************************************************
	* private 메소드 정의 
	************************************************************************************************/
	
	/**
	 * 
	 * 스캔 진행할 디렉토리를 순회하며 해당 파일을 데이터베이스에 저장한다.
	 * 
	 * @param directory 불특정 디렉토리
	 */
	private void scanDirectory(File directory) {
		
		// listFiles gives null for an unreadable directory, which is then skipped; hidden entries
		// are skipped along with their whole subtree.
		File[] files = directory.listFiles();		
		if(files != null && files.length > 0) {
			int length = files.length;
			for(int i=0; i<length; i++) {
				if(!files[i].isHidden()) {
					if(files[i].isDirectory()) {
						scanDirectory(files[i]);
					}
					else {
						
						String path = getNormalizedPath(files[i]);
						
						// Only the first five characters of the lowercased normalized value are
						// compared with the five-letter MIME_ constants; shorter values are
						// skipped.
						if(path!=null && path.length() >= 5) {
							if(path.toLowerCase().subSequence(0,5).equals(MediaDbConstants.MIME_AUDIO)) {
								insertFile(this.values, files[i], MediaDbConstants.MIME_AUDIO);
							}
							else if(path.toLowerCase().subSequence(0,5).equals(MediaDbConstants.MIME_IMAGE)) {
								insertFile(this.values, files[i], MediaDbConstants.MIME_IMAGE);
							}
							else if(path.toLowerCase().subSequence(0,5).equals(MediaDbConstants.MIME_VIDEO)) {
								insertFile(this.values, files[i], MediaDbConstants.MIME_VIDEO);
							}
						}
					}
				}
			}
		}
	}

	private void insertFile(ContentValues content, File file, String mimetype) {
	
		// One shared ContentValues is reused, so it is cleared first to keep columns from the
		// previous file out of this row.
		content.clear();
		content.put(MediaDbConstants.COLUMN_MIMETYPE, mimetype);
		content.put(MediaDbConstants.COLUMN_PATH,    file.getAbsolutePath());
		content.put(MediaDbConstants.COLUMN_SIZE,    file.length());
		
		/**
		 * database 의 content 추가 부분 
		 */
		Logger2.verbose("insert file : "+file.getAbsolutePath());
		this.database.insert(content);
	}

	private static String getNormalizedPath(File file) {
		return BundleUtil.normalizePath(file.getAbsolutePath());
	}
}
