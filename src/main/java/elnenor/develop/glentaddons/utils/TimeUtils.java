package elnenor.develop.glentaddons.utils;

public class TimeUtils {
	/**
	 * The seconds as text, so 60 gives "60".
	 */
	public static String getTimeInSeconds(long seconds) {
		return String.valueOf(seconds);
	}
}
