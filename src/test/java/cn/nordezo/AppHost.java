package cn.nordezo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import backend.Backend;
import cn.nordezo.activity.LoginActivity;
import cn.nordezo.activity.MainAct;
import cn.nordezo.util.Constants;

/** What the host does for the app under Robolectric: the backend stand-in, waiting, and opening started screens. */
public final class AppHost {

	/** Starts the backend stand-in on a free loopback port and points the app at it. */
	public static Backend startBackend() throws Exception {
		Backend b = new Backend(0).start();
		Constants.server_host = b.url();
		return b;
	}

	/**
	 * Waits for the app's background tasks to end, then stops the backend stand-in, so that no
	 * task of this test finishes in the next one.
	 */
	public static void stop(Backend backend) {
		settle();
		backend.stop();
	}

	/** Waits until the app's background tasks have ended and their results are delivered. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, advancing its clock 10 ms a round, until the condition holds
	 * (background work included), or fails after 30 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs in from the login screen as the user does, and opens the main screen it leads to. */
	public static MainAct login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.jsf_login_et_tel)).setText(phone);
		((EditText) login.findViewById(R.id.jsf_login_et_pwd)).setText(password);
		login.findViewById(R.id.jsf_login_tv_login).performClick();
		return next(login);
	}

	/** Waits for the next screen the activity starts and opens it, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<T> cls = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			return Robolectric.buildActivity(cls, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the visible text views under a view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t.length() == 0) {
				t = ((TextView) view).getHint();
			}
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
