package unnamed;

import java.util.ArrayList;

/**
 * 
 * 미디어 파일의 스캔 및 리스트의 결과를 제공하는 인터페이스 
 * 
 */
public interface MediaScanner {
	
	/**
	 * Values passed to queryFiles: the first three read the scanned table, TYPE_APP lists
	 * installed packages.
	 */
	public static final int TYPE_AUDIO = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_APP = 3;

	/**
	 * 
	 * 종료루틴. destroy 메소드 호출 후 MediaScanner 의 모든 동작은 보장되지 않는다.
	 * 
	 */
	public void destroy();

	/**
	 * 
	 * Storage 의 전체 Path 를 돌면서 scan 을 진행한다.
	 * 
	 */
	public void scanStorage();

	/**
	 * 
	 * MediaScanner 를 통해 scan 을 진행하기 위한 메소드. 파일 하나에 대해서 스캔을 진행시에만 사용한다.
	 * 
	 * param path scan 진행할 file path
	 */
	public void scanFile(String path);

	/**
	 * 
	 * 해당 타입의 파일을 조회한다.
	 * 
	 * 미디어 타입은 Table 데이터를 이용한다.
	 * 
	 * param type TYPE_AUDIO/TYPE_IMAGE/TYPE_VIDEO/TYPE_APP
	 * return list search 로 부터의 조회 결과
	 */
	public ArrayList queryFiles(int type);
}
