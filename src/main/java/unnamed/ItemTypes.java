/*
 * Classifies item type codes: a file item shares any bit with one mask set, while a list item must
 * equal one of four exact values.
 */
package unnamed;

public final class ItemTypes {
	private static final int[] flagTypes = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x400, 0x800};
	private static final int[] listTypes = {0x40, 0x80, 0x100, 0x200};
	
	public static boolean isFileItem(int InType) {
		boolean flag = false;
		
		for(int mask : flagTypes) {
			// The test is per bit, so 0x41 is a file item through 0x01 but not a list item.
			if((mask & InType) > 0) {
				flag = true;
			} else {
				continue;
			}
			
			break;
		}
		
		return flag;
	}
	
	public static boolean isListItem(int InType) {
		boolean flag = false;
		
		for(int Type : listTypes) {
			if(InType == Type) flag = true;
			else continue;
			
			break;
		}
		
		return flag;
	}
}
