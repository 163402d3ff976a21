package nortenia.remotemouse;

/**
 * Cipher that SocketClient passes every line through. Turned on, it shifts each printable ASCII
 * character by 13 places within the 95 printable ones, so an encoded line is still one line of
 * text; other characters pass as they are. Turned off, lines pass unchanged.
 */
public class SimpleCipher {
	private final static int shift = 13;
	private final static int printable_count = 95;
	private static boolean enabled = true;

	public static void setEnabled(boolean value){
		enabled = value;
	}

	public static String encode(String line){
		return shift(line, shift);
	}

	/**
	 * Gives back null for null, which listen() reads at end of stream.
	 */
	public static String decode(String line){
		return shift(line, printable_count - shift);
	}

	private static String shift(String line, int places){
		if(!enabled || line == null){
			return line;
		}
		StringBuilder shifted = new StringBuilder(line.length());
		for(char c : line.toCharArray()){
			if(c >= ' ' && c <= '~'){
				c = (char)(' ' + (c - ' ' + places) % printable_count);
			}
			shifted.append(c);
		}
		return shifted.toString();
	}
}
