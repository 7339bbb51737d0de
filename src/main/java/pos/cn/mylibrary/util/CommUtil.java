/*
 * Formats feed times: "0930" becomes "09:30", and null or text not four characters long comes back
 * unchanged.
 */
package pos.cn.mylibrary.util;

/** Text helpers of the article feed. */
public class CommUtil {

	/** HHmm as HH:mm; any other text as it is. */
	public static String addColonToTimeStrings(String time) {
		if (time == null || time.length() != 4) {
			return time;
		}
		return time.substring(0, 2) + ":" + time.substring(2);
	}
}
