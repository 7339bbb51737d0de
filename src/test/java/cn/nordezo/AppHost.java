/*
 * Gives each Robolectric test a fresh backend on a free port and static helpers that drive the
 * app's screens much as a user would. before() points Constants.server_host at the new backend.
 * after() waits for settle(), then clears bus subscribers, the image loader and HTTP cookies and
 * stops the backend, so one test leaves nothing behind for the next. The waiting helpers (started,
 * next, expect, dialogWith) all go through waitFor, which steps the main looper in 10 ms rounds
 * and polls a condition against a 30 s wall-clock deadline. The screen helpers find, read and
 * click views by their visible text.
 */
package cn.nordezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.nordezo.activity.LoginActivity;
import cn.nordezo.activity.MainAct;
import cn.nordezo.http.HttpRequest;
import cn.nordezo.util.Constants;

/**
 * What the host does for the app under Robolectric, as a rule ({@code @Rule public final AppHost host = new AppHost();}):
 * the backend stand-in for each test, waiting for background work, and opening started screens.
 */
public final class AppHost extends ExternalResource {
	/** The backend stand-in of this test, on a free loopback port; the app points at it. */
	public Backend backend;

	@Override
	protected void before() throws Exception {
		// Subscribers left by an earlier test in the same process are dropped before any screen of
		// this test registers.
		forgetScreens();
		// Port 0 lets the backend pick a free port, and url() then reports the port it got, so the
		// host can only be read after start().
		backend = new Backend(0).start();
		// This must be set before any activity is built, so that requests made in this test reach
		// this test's backend.
		Constants.server_host = backend.url();
	}

	/**
	 * Waits for the app's background tasks to end, then forgets this test's screens and session and
	 * stops the backend stand-in, so that nothing of this test lands in the next one.
	 */
	@Override
	protected void after() {
		// Settling first lets tasks still in flight finish against a running backend and deliver
		// their results here, not into the next test.
		settle();
		forgetScreens();
		// the avatar loader: its running loads are interrupted; the next test's App sets it up again
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// The cookie store belongs to a static client shared by all tests, so a session cookie
		// would otherwise carry over.
		HttpRequest.httpClient.getCookieStore().clear();
		backend.stop();
	}

	/** Screens stay subscribed to the process-wide bus: drop every subscriber. */
	@SuppressWarnings("unchecked")
	private static void forgetScreens() {
		try {
			// EventBus has no public way to list its subscribers, so the private map is read
			// instead; if the field is missing, the lookup throws and is turned into an
			// AssertionError.
			Field f = EventBus.class.getDeclaredField("typesBySubscriber");
			f.setAccessible(true);
			// The keys are copied first because unregister removes entries from this same map
			// while the loop runs.
			for (Object s : new ArrayList<Object>(((Map<Object, ?>) f.get(EventBus.getDefault())).keySet())) {
				EventBus.getDefault().unregister(s);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until the app's background tasks have ended and their results are delivered, including
	 * the tasks that those results start.
	 */
	public static void settle() {
		// The loop repeats because idling the looper can deliver a result that starts a new task,
		// and a finished task can post more work. It ends only when no task is busy and the looper
		// has nothing left to run.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		do {
			waitFor(() -> !busy());
			main.idle();
		} while (busy() || !main.isIdle());
	}

	/** Whether an AsyncTask runs or waits: in the serial queue that execute() uses, or in the pool. */
	private static boolean busy() {
		// The executor is locked while both private fields are read, so the active task and the
		// queue are seen together and not in the middle of a handoff.
		Object serial = AsyncTask.SERIAL_EXECUTOR;
		try {
			synchronized (serial) {
				Field active = serial.getClass().getDeclaredField("mActive");
				Field tasks = serial.getClass().getDeclaredField("mTasks");
				active.setAccessible(true);
				tasks.setAccessible(true);
				if (active.get(serial) != null || !((ArrayDeque<?>) tasks.get(serial)).isEmpty()) {
					return true;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Work handed from the serial queue to the pool, or started on the pool directly, counts
		// while a pool thread runs it.
		return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
	}

	/**
	 * Runs the main looper, advancing its clock 10 ms a round, until the condition holds
	 * (background work included), or fails after 30 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is real time, while the looper's clock moves only through idleFor, so a
		// condition that never holds fails after 30 s of wall time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round runs the main-thread messages due within the next 10 ms of looper time,
			// so delayed posts eventually fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a condition that holds on the last
			// round still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The real sleep gives background threads, such as HTTP calls to the backend, time
				// to make progress between rounds.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Logs in from the login screen as the user does, and opens the main screen it leads to; the
	 * permission requests that screen sends at its start are dropped.
	 */
	public static MainAct login(String phone, String password) {
		// setup() takes the screen through create, start and resume, as a real launch would.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.jsf_login_et_tel)).setText(phone);
		((EditText) login.findViewById(R.id.jsf_login_et_pwd)).setText(password);
		// The click only starts the login request; the main screen is started after the backend
		// answers.
		login.findViewById(R.id.jsf_login_tv_login).performClick();
		// next() waits for that start, which bounds the whole login by waitFor's deadline.
		MainAct main = next(login);
		// Clearing here means a test's next started() or next() sees only what that test itself
		// causes.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Waits for the next screen the app starts and returns its intent. */
	public static Intent started() {
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand out the intent it took.
		// getNextStartedActivity removes the intent from the queue, so each call uses up one
		// start.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the next screen the activity starts (the started list is the app's) and opens it, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = started();
		try {
			// The class is looked up from the component name the app set.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// The intent is passed on so that its extras reach the new screen's onCreate.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the screen with the intent its callers build. */
	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The intent a chooser (the system share sheet) offers. */
	public static Intent offered(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real intent in EXTRA_INTENT; the assert above fails first if the
		// app started its target directly.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Types the text into the screen's text field. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits for the toast with the message. */
	public static void expect(String message) {
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a showing dialog whose texts hold the text. */
	public static Dialog dialogWith(String text) {
		final Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Dialogs that were dismissed stay in getShownDialogs, so only those still showing
				// count. If several match, the last one wins.
				if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Clicks the visible text (a button or a row's label) that reads the label, or fails. */
	public static void click(View root, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any text that contains the label, ignoring case, so the
		// exact comparison below keeps only the label itself.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (label.equals(((TextView) v).getText().toString())) {
				v.performClick();
				// Idling runs whatever the click posted to the main thread, such as a dismiss or a
				// new dialog.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no " + label);
	}

	public static void click(Dialog dialog, String label) {
		click(dialog.getWindow().getDecorView(), label);
	}

	/** Types what a scan reads into the scan screen's fields, in order, and presses 确定. */
	public static void scanReads(Activity scan, String... values) {
		// Fields are taken in layout order, so values[i] goes into the i-th EditText; more values
		// than fields throws IndexOutOfBoundsException.
		List<EditText> fields = views(scan.getWindow().getDecorView(), EditText.class);
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		click(scan.getWindow().getDecorView(), "确定");
	}

	/** The views of the type under the view, in layout order. */
	public static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		// The ViewGroup check in the loop condition ends the recursion at leaf views. A parent is
		// listed before its children, depth first.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(views(((ViewGroup) v).getChildAt(i), type));
		}
		return out;
	}

	/** A finger drag on the view from y0 to y1. */
	public static void drag(View v, float y0, float y1) {
		// All events share the down time t, and each of the ten moves comes 10 ms later and a
		// tenth further on. For y0=100 and y1=600 the moves go to 150, 200, … 600, and the up
		// comes at t+120.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
	}

	/**
	 * A pull-down: SwipeRefreshLayout tells its listener once the spinner's view animation ends,
	 * which Robolectric does not run, so the listener is called as that end would.
	 */
	public static void pullDown(View layout) throws Exception {
		// The private listener is read and called directly; a layout without one gives null here
		// and a NullPointerException on the call.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	/** The texts of the visible text views of the screen, one per line. */
	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the visible text views under a view, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t.length() == 0) {
				// An empty field falls back to its hint, so placeholder text appears in texts() as
				// well.
				t = ((TextView) view).getHint();
			}
			// The hint may be null, and empty texts add no line.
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
