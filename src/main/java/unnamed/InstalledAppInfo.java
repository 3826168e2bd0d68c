package unnamed;

/**
 * 설치된 애플리케이션 정보를 가지는 클래스 
 * 
 */
public final class InstalledAppInfo extends FileInfo {
	
	/** 
	 * 패키지 명
	 */
	public String packageName = null;
	
	/**
	 * 설치된 버전코드
	 */
	public int versionCode = -1;

	/**
	 * Fields are appended without separators, e.g. "packageName : avsersionCode : 3" follows the
	 * parent text.
	 */
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();	
		buffer.append(super.toString())
		.append("packageName : ").append(this.packageName).append("versionCode : ").append(this.versionCode);
		
		return buffer.toString();
	}
}
