package unnamed;

import java.util.ArrayList;

/**
 * 
 *
 * 미디어 파일 조회를 위한 인터페이스 
 * 
 */
public interface MediaCollector {
	
	public void destroy();

	/**
	 * Appends matching entries to results; type is one of the MediaScanner TYPE_ constants.
	 */
	public void collect(ArrayList results, int type);
}
