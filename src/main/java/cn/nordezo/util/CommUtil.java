/*
 * Static helpers shared by the screens: input checks by regular expression, yuan-to-fen
 * conversion, SMS code extraction, network and storage state, yyyyMMdd date arithmetic and
 * formatting, and capturing a window or web view as a bitmap. No method keeps state. Each date
 * helper makes its own SimpleDateFormat, which is not thread-safe, so calls do not interfere with
 * each other. shareImg chains convertViewToBitmap, the media store and a send intent.
 */
package cn.nordezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Checks, date and amount formats, and screen captures shared by the screens. */
public class CommUtil {

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMp(String mobile) {
		// matches needs the whole string to fit, so "13800138000" passes and the same number with
		// a trailing space fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** A login password: 6 to 16 letters and digits, with at least one of each. */
	public static boolean isVerificationCode(String pwd) {
		// The two lookaheads demand a digit and a letter anywhere in the text. "abc123" passes,
		// "abcdef" and "123456" fail, and "abc12" is too short.
		return pwd != null && pwd.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}");
	}

	/** An amount in yuan: digits with at most two decimals. */
	public static boolean isNumberCanWithDot(String amount) {
		// Example: "12", "12.5" and "12.50" pass, while ".5", "12." and "12.505" fail.
		return amount != null && amount.matches("\\d+(\\.\\d{1,2})?");
	}

	/** The amount in fen of an amount in yuan, without separators or unit ("12.5元" gives "1250"). */
	public static String getCurrencyFormt(String amount) {
		// Example: "1,234.565元" is stripped to "1234.565", then moved to 123456.5 and rounded half
		// up to "123457". A null amount, or text that is not a number after stripping, throws.
		String plain = amount.replace(",", "").replace("元", "").trim();
		return new BigDecimal(plain).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** The first code of 4 to 6 digits in an SMS text, or "". */
	public static String patternCode(String content) {
		if (content == null) {
			return "";
		}
		// The lookarounds keep a longer run of digits from matching in part. In "order 12345678
		// code 4821" the eight digits are skipped and "4821" is returned.
		Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(content);
		return m.find() ? m.group() : "";
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If there is no ConnectivityManager or no active network, the answer is false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Gives the same answer as isConnected.
	 */
	public static boolean checkNetState(Context context) {
		return isConnected(context);
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Today as yyyyMMdd. */
	public static String getDate() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	/** The yyyyMMdd date that lies days after (or before, when negative) the given one. */
	public static String getNextDate(String date, int days) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date));
			// Calendar carries over month and year ends, so the last day of a month plus 1 gives
			// the first day of the next.
			c.add(Calendar.DAY_OF_MONTH, days);
			return f.format(c.getTime());
		} catch (Exception e) {
			// An unparsable date comes back unchanged instead of throwing.
			return date;
		}
	}

	/** Whole days from one date to another; negative when the second is earlier. */
	public static int getGapCount(Date from, Date to) {
		// Rounding the difference in days absorbs a daylight-saving hour. 23 h gives 1, and 36 h
		// (1.5 days) rounds up to 2.
		return (int) Math.round((to.getTime() - from.getTime()) / 86400000.0);
	}

	/** Now as yyyyMMddHHmmssSSS, the request serial number. */
	public static String getTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	/** yyyyMMdd as yyyy-MM-dd. */
	public static String addBarToDateString(String date) {
		// Anything other than eight characters, null included, comes back as it is.
		if (date == null || date.length() != 8) {
			return date;
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
	}

	/** HHmmss as HH:mm:ss. */
	public static String addColonToTimeString(String time) {
		// The same rule as addBarToDateString: only a six-character text is split.
		if (time == null || time.length() != 6) {
			return time;
		}
		return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
	}

	public static String getFileProviderName(Context context) {
		return context.getPackageName() + ".fileprovider";
	}

	/** The activity's whole window drawn into a bitmap. */
	public static Bitmap convertViewToBitmap(Context context, Activity activity) {
		// The context argument is not read. The decor view is the window's whole view tree.
		View view = activity.getWindow().getDecorView();
		return drawView(view);
	}

	/** What the web view shows, drawn into a bitmap. */
	public static Bitmap captureWebView(WebView webView) {
		return drawView(webView);
	}

	private static Bitmap drawView(View view) {
		// A view that has not been laid out has size 0, which createBitmap rejects, so the bitmap
		// is at least 1x1 and then stays blank.
		int w = Math.max(view.getWidth(), 1);
		int h = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// draw paints only what the view holds now, onto a transparent bitmap.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Shares a capture of the activity's screen with the text through the system share sheet. */
	public static void shareImg(Activity activity, String text) {
		// insertImage stores the capture in the shared media store and returns its URI as text, or
		// null on failure. Without it, only the text is shared.
		String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
				convertViewToBitmap(activity, activity), null, null);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		if (path != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
