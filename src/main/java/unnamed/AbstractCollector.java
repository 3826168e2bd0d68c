package unnamed;

import java.io.File;

/**
 * 
 * MediaCollector 의 추상 구현 클래스
 * 
 */
public abstract class AbstractCollector implements MediaCollector {

	/**
	 * 
	 * visual 편의성을 위해 아래 path 가 포함 되어 있으면 list 에서 제거한다.
	 * 
	 * param spath file source path
	 * return 첫번째 디렉토리가 system 이면 true
	 */
	private static boolean isSystemPath(String spath) {

		// "/system/app/a.apk" yields "system" and returns true; "/data/app/a.apk" yields "data"
		// and returns false. The check is trimmed and case-insensitive.
		int start = spath.indexOf(File.separator)+1;
		String value = spath.substring(start, spath.indexOf(File.separator, start)).trim().toLowerCase();

		if(value.equals("system"))
		{
			return true;
		}
		return false;
	}
}
