package com.raltetix.common.misc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class SystemStatusMonitor
{
	/**
	 * These flags are static and shared by every instance. While any monitor is started, a second
	 * monitor's start() creates no BatteryInfo and registers nothing.
	 */
	private static boolean				initialized = false;
	private static boolean				receiverRegistered = false;
	private Context						mContext			=	null;
	BatteryInfo							batteryInfo			=	null;
	protected MessageCallback			callback			=	null;
	
	byte								mountState			= -1;//-1: 미확인, 0: 제거됨, 1: 마운트됨
    private BroadcastReceiver storageReceiver  = new SystemEventReceiver(this);
    
    public SystemStatusMonitor(Context context) {
    	mContext = context;
    }
    
    /**
     * Always returns true. The receiver is registered at most once across instances, and only when
     * a context is present.
     */
    public final boolean start() {
    	if( !SystemStatusMonitor.initialized ) {
    		batteryInfo = new BatteryInfo(this);
    	}
 
    	if( !receiverRegistered && mContext != null ) {
    		receiverRegistered = true;
	        IntentFilter intentfilter = new IntentFilter();
	        intentfilter.addAction( Intent.ACTION_MEDIA_MOUNTED );
	        intentfilter.addAction( Intent.ACTION_MEDIA_REMOVED );
	        intentfilter.addAction( Intent.ACTION_MEDIA_EJECT );
	        intentfilter.addDataScheme( "file" );
	        mContext.registerReceiver( storageReceiver, intentfilter );
	        mContext.registerReceiver( storageReceiver, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
    	}
        SystemStatusMonitor.initialized = true;

		return true;
    }

	/**
	 * Clearing the static flag makes the next start() on any instance create a fresh BatteryInfo.
	 * Battery values received before then are lost.
	 */
	public final void close() {
		if( receiverRegistered && mContext != null ) {
    		receiverRegistered = false;
	        mContext.unregisterReceiver( storageReceiver );
		}
		
		batteryInfo = null;
		SystemStatusMonitor.initialized = false;
    }

	public final void setCallback( MessageCallback viewCallback )
	{
		callback = viewCallback;
	}

	/**
	 * 주어진 절대 경로가 파일시스템에 실제 존재하는지 여부를 판단하여 결과를
	 * 반환한다.
	 *
	 * @param path 존재 여부를 판단할 절대 경로.
	 *
	 * @return 만일 실제 존재할경우 true, 아니면 false를 반환.
	 */
	private static boolean fileExists( String path )
	{
		// Any exception, including the one from a null path, yields false.
		boolean	exist = false;

		try {
			exist = new File(path).exists();
		} catch( Exception ignore ) {
			// No action.
		}
		return exist;
	}

	/**
	 * 주어진 디렉토리에 대한 저장공간 용량과 남은크기를 구하여 반환한다.
	 *
	 * @param path 용량을 확인할 디렉토리
	 * @return 디렉토리를 구성하는 전체 및 남은 크기를 long[] 형태로 반환한다.
	 *         [0]이 전체 크기, [1]이 남은 크기(free space)가 저장된다.
	 */
	private long[] getStorageStats(File path)
	{
		// Returns null when there is no context or path, or when StatFs fails. Callers then leave
		// their arrays unchanged.
		long[] storageStat = null;

		if( mContext != null && path != null ) {
			try {
				StatFs statFs		= new StatFs(path.getAbsolutePath());
				long   blocksize	= statFs.getBlockSize();
				// Sizes are in bytes: block count times block size. For example, 1000 blocks of
				// 4096 bytes give 4,096,000.
				long   totalsize	= statFs.getBlockCount() * blocksize;
				long   availsize	= statFs.getAvailableBlocks() * blocksize;
	
				storageStat = new long[] { totalsize, availsize };
			} catch( Exception ignore ) {
				// No action.
			}
		}

		return storageStat;
	}

	/**
	 * 이중 저장공간을 지원하는 기기의 저장소 용량을 구하기 위해서 별도로 구현된 함수로,
	 * 두 디렉토리의 용량 정보를 조합하여 전체 및 Free space 값을 반환한다.
	 *
	 * @param mainPath 첫번째로 읽을 디렉토리
	 * @param subPath 두번째로 읽을 디렉토리. 두 디렉토리 중 하나라도 널이면 null을 반환한다.
	 * @return 디렉토리를 구성하는 전체 및 남은 크기를 long[] 형태로 반환한다.
	 *         [0]이 전체 크기, [1]이 남은 크기(free space)가 저장된다.
	 */
	private long[] getCombinedStorageStats( File mainPath, File subPath )
	{
		long[] storageStat = null;

		if( mContext != null && mainPath != null && subPath != null ) {
			try {
				// 첫번째 디렉토리의 저장소 용량정보를 구한다.
				StatFs  statFs = new StatFs(mainPath.getAbsolutePath());
				long blocksize = statFs.getBlockSize();
				long mainTotal = statFs.getBlockCount() * blocksize;
				long mainAvail = statFs.getAvailableBlocks() * blocksize;
	
				// 두번째 디렉토리의 저장소 용량 정보를 구한다.
				statFs				= new StatFs(subPath.getAbsolutePath());
				blocksize			= statFs.getBlockSize();
				long subTotal		= statFs.getBlockCount() * blocksize;
				long subAvail		= statFs.getAvailableBlocks() * blocksize;

				// 전체 크기와 남은 공간을 계산하여 long 형태로 반환한다.
				if( mainTotal == subTotal && mainAvail == subAvail) {
					storageStat = new long[] { mainTotal, mainAvail };
				} else {
					storageStat = new long[] {
						mainTotal + subTotal, mainAvail + subAvail
					};
				}
			} catch( Exception ignore ) {
				// No action.
			}
		}
		
		return storageStat;
	}

	/**
	 * 내장 스토리지(/data)의 전체 크기와 남은 크기를 주어진 배열에 입력한다.
	 *
	 * @param total [0]에 전체 크기, [1]에 남은 크기를 입력받는 배열
	 */
	private void fillInternalStorage( long[] total )
	{
		// /data 디렉토리의 크기를 측정하여 반환한다.
		long[] values = getStorageStats( Environment.getDataDirectory() );

		// A null result leaves the caller's array as it was.
		if( values != null && total != null ) {
			total[1] = values[1];
			total[0] = values[0];
		}
	}

	/**
	 * 외부 스토리지가 마운트되어 있으면 그 전체 크기와 남은 크기를 주어진 배열에 입력한다.
	 *
	 * @param total [0]에 전체 크기, [1]에 남은 크기를 입력받는 배열
	 */
	private void fillExternalStorage( long[] total )
	{
		if( total != null ) {
			String	exstorage = Environment.getExternalStorageState();
			// Unlike isExternalMounted(), a read-only mount also counts here.
			if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(exstorage) ||
				 Environment.MEDIA_MOUNTED.   equals(exstorage) ) {

				// 외부 저장소 디렉토리의 크기를 측정한다.
				File		 file	= Environment.getExternalStorageDirectory();
				long[]		values	= getStorageStats(file);
				final String HTCSD	= "/mnt/sdcard/_ExternalSD";
				
				// 이중 저장소 디렉토리가 확인될 경우, 해당 디렉토리를 조합하여 저장소 용량을 반환한다.
				if( fileExists(HTCSD) ) {
					values = getCombinedStorageStats( file, new File(HTCSD) );
				}

				if( values != null ) {
					total[1] = values[1];
					total[0] = values[0];
				}
			}
		}
	}

	/**
	 * 외부 저장장치가 읽기/쓰기 가능한 상태로 마운트되어 있는지 여부를 반환한다.
	 *
	 * @return 장치가 마운트된 상태이면 true를, 아니면 false를 반환한다.
	 */
	private static boolean isExternalMounted()
	{
		// Only MEDIA_MOUNTED returns true; a read-only mount returns false.
		boolean	running = false;
		String	exstorage = Environment.getExternalStorageState();
		if( !exstorage.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			if( exstorage.equals(Environment.MEDIA_MOUNTED) ) {
				running = true;
			}
		}

		return running;
	}
	
	/**
	 * 접근한 기기에 등록된 계정들의 이메일 주소를 ", "(콤마와 스페이스)로 구분하여
	 * 반환한다.
	 *
	 * @return 등록된 계정의 이메일 주소를 ", "(콤마와 스페이스)로 구분하여 반환한다.
	 *         계정이 없으면 "EMPTY"를 반환한다.
	 */
	private String getAccountsSummary()
	{
		// Returns "" with no context and "EMPTY" with no accounts. It also returns "" when every
		// account name lacks "@".
		String buffer = "";
		
		if( mContext == null ) {
			buffer = "";
		} else {
			AccountManager am		= AccountManager.get(mContext);
			Account[]	   accounts	= am.getAccounts();
	
			if( accounts == null || accounts.length == 0 ) {
				buffer = "EMPTY";
			} else {
				StringBuffer current = new StringBuffer("");
				for( Account currentAccount : accounts ) {
					// @가 없는 계정은 건너뛴다.
					if( !currentAccount.name.contains("@") ) {
						continue;
					} else {
						current.append(currentAccount.name + ", ");
					}
				}
	
				// Removes the ", " left after the last name. Each appended name adds at least
				// three characters, so length > 2 holds whenever anything was appended.
				int length = current.length();
				if( length > 2 )
					current.delete( length-2, length );
				buffer = current.toString();
			}
		}

		return buffer;
	}

	/**
	 * 전화벨크기 볼륨 정보를 읽어들여서 현재 크기를 0~100 사이의 값으로
	 * 구하여 반환한다.
	 *
	 * @return 전화벨 크기가 0-100 사이의 값으로 반환된다.
	 */
	private int getCallVolumePercent()
	{
		// -1 means there is no context; it lies outside the 0 to 100 range.
		if( mContext == null ) {
			return -1;
		} else {
			AudioManager audioMgr = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			int value = audioMgr.getStreamVolume( AudioManager.STREAM_RING );
	
			// Integer division truncates: volume 3 of max 7 gives 300 / 7 = 42.
			return (value * 100) / audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
		}
	}

	/**
	 * 미디어 볼륨 정보를 읽어들여서 현재 크기를 0~100 사이의 값으로
	 * 구하여 반환한다.
	 *
	 * @return 미디어 크기가 0-100 사이의 값으로 반환된다.
	 */
	private int getMusicVolumePercent()
	{
		if( mContext == null ) {
			return -1;
		} else { 
			AudioManager audioMgr = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			int value = audioMgr.getStreamVolume( AudioManager.STREAM_MUSIC );
	
			return (value * 100) / audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
	}

	private void setCallVolume(int volume, int flags) {
		if( mContext != null && volume >= 0 ) {
			AudioManager audioMgr = (AudioManager) mContext.getSystemService( Context.AUDIO_SERVICE );
			audioMgr.setStreamVolume(AudioManager.STREAM_RING, volume, flags);
		}
	}

	private void setMusicVolume(int volume, int flags) {
		if( mContext != null && volume >= 0 ) {
			AudioManager audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, flags);
		}
	}

	private boolean isMusicActive2()
	{
		boolean isActive = false;
		if( mContext != null ) {
			AudioManager	audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			isActive = audioMgr.isMusicActive();
		}
		return isActive;
	}

	// 스트림 타입 0~5만 허용한다.
	private void setStreamMute(int stream, boolean state) {
		if( mContext != null && stream >= 0 && stream <= 5 ) {
			AudioManager audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			audioMgr.setStreamMute(stream, state);
		}
	}

	private BatteryInfo getBatteryInfo() {
		return batteryInfo;
	}
	
	/**
	 * Unlike start(), this does not check receiverRegistered, so callers must do that themselves.
	 */
	private void registerReceiver() {
        if( mContext != null ) {
        	receiverRegistered = true;
	        IntentFilter intentfilter = new IntentFilter();
	        intentfilter.addAction( Intent.ACTION_MEDIA_MOUNTED );
	        intentfilter.addAction( Intent.ACTION_MEDIA_REMOVED );
	        intentfilter.addAction( Intent.ACTION_MEDIA_EJECT );
	        intentfilter.addDataScheme( "file" );
	        mContext.registerReceiver( storageReceiver, intentfilter );
	        mContext.registerReceiver( storageReceiver, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
        }
	}

	/**
	 * Also unchecked. Context.unregisterReceiver throws IllegalArgumentException for a receiver
	 * that is not registered.
	 */
	private void unregisterReceiver() {
        if( mContext != null ) {
        	receiverRegistered = false;
	        mContext.unregisterReceiver( storageReceiver );
        }
	}
}
