package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Application 정보를 조회하는 구현 클래스
 * 
 */
public final class InstalledAppCollector extends AbstractCollector {
	
	/**
	 * app list 조회에 사용하는 context
	 */
	protected Context context = null;

	/**
	 * 애플리케이션 정보 조회를 위한 생성자
	 * 
	 * param context Application context
	 */
	public InstalledAppCollector(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * 종료 루틴
	 * 
	 */
	@Override
	public final void destroy() {
		// After destroy the context is null, so collect cannot run again.
		this.context = null;
	}
	
	private static boolean canReadFile(String fpath) {
		File file = new File(fpath);
		return file.canRead();
	}
	
	/**
	 * 
	 * 설치 된 application list 를 api 를 호출해서 조회한다.
	 * 
	 */
	@Override
	public final void collect(ArrayList results, int type) {
		
		final PackageManager pm = this.context.getPackageManager();
		
		List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		
        for(ApplicationInfo info : applications) {
            
        	/**
			 * 첫번째 필터 self package 
        	 */
        	if(!this.context.getPackageName().equals(info.packageName)) {
        			
				/**
				 * 두번째 접근이 가능한가
				 */
        		if(InstalledAppCollector.canReadFile(info.sourceDir)) {
					/**
					 * 세번째 : source 부분 필터 (첫번째 디렉토리가 system 인 경우 제외)
					 */
        			String sourceDir = info.sourceDir;
        			// The segment between the first and second separator is checked:
        			// "/system/app/a.apk" gives start 1 and "system", so it is skipped. sourceDir
        			// needs at least two separators.
        			int start = sourceDir.indexOf(File.separator)+1;
        			if(!sourceDir.substring(start, sourceDir.indexOf(File.separator, start)).trim().toLowerCase().equals("system")) {
        				
        				InstalledAppInfo dao = new InstalledAppInfo();
        				dao.path = info.sourceDir;
        				
        				dao.packageName = info.packageName;
        				try {
        					// If the package lookup fails, versionCode stays -1 and the entry is
        					// still added.
        					dao.versionCode = pm.getPackageInfo(info.packageName, PackageManager.GET_META_DATA).versionCode;
        				} catch (PackageManager.NameNotFoundException e) {
        					
        					Logger2.warnException(e);
        				}    				
        				results.add(dao);
        			}
        		}
        	}
        }		
	}
}
