package solsavo.tool;

import java.net.URL;

/**
 * Holds the index and data locations of a compiler environment.
 */
public class CompilerEnvironmentLocation {

	private URL index;
	private URL data;
	private static String[] strings = {			
		xorToString(xorChars("")),
		xorToString(xorChars("")),

	};	
	
	public CompilerEnvironmentLocation(URL index, URL data) {
		this.index = index;
		this.data = data;
	}
	
	/**
	 * @return The index location
	 */
	public URL getIndex() {
		return index;
	}
	
	/**
	 * @return The data location
	 */
	public URL getData() {
		return data;
	}
	
	/**
	 * @return A description of the index and data locations
	 */
	@Override
	public String toString() {		
				
		return strings[0] + index + strings[1] + data;
		
	}	
	
	private static char[] xorChars(String string) {
		
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 123;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		
		for(int i = 0; i < chars.length; i++) {
			
			switch(i % 5) {
				case 0:
					chars[i] ^= 125;
					break;
				case 1:
					chars[i] ^= 80;
					break;
				case 2:
					chars[i] ^= 123;
					break;
				case 3:
					chars[i] ^= 16;
					break;
				default:
					chars[i] ^= 123;
					break;
			}
		}
		return new String(chars).intern();
	}
	
}
