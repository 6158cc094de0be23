/*
 * Stands in for the device: a person's phone with the app on it, its screen, keys and touch
 * screen, and its media store (MediaStoreProvider). Run by stubs/run, not by the tests: it starts
 * the stub server on the data folder, starts an activity under Robolectric, prints the screen as
 * text and takes a person's commands from standard input until quit.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.dordator.android.swipe.SwipeWebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// A tall screen, so that every row of a list is laid out and shown; native graphics, so that
// pictures are decoded as on a device (the photo screen's thumbnail).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

	private static final String HELP = "commands: tap <text|id|#row>, type <id> <text>, menu, menu <title>, back, "
			+ "swipe left|right, start <Activity> [extra=value ...], screen, quit";

	/** stubs/run: java stubs.Device [Activity] [extra=value ...], with -Dstubs.data=DIR. */
	public static void main(String[] args) {
		System.setProperty("stubs.start", String.join("\n", args));
		Result result = new JUnitCore().run(Device.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** An activity on the device's back stack. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Screen caller;
		int requestCode;
		boolean resumed = true;
		boolean stopped;
	}

	/** One printed line of the screen, and what a tap on it reaches. */
	private static class Item {
		View view;
		String id;
		String text;
		String line;
		String action;
	}

	private PrintStream out;
	private final List<Screen> stack = new ArrayList<Screen>();
	private int toasts;

	@Test
	public void session() throws Exception {
		out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		File data = new File(System.getProperty("stubs.data", "stubs/data")).getAbsoluteFile();
		StubServer server = StubServer.start(data, 80);
		try {
			MediaStoreProvider.register(data);
			out.println(HELP);
			String start = System.getProperty("stubs.start", "");
			Intent intent;
			try {
				// No activity named: the one that the manifest's MAIN/LAUNCHER entry names, as the launcher does.
				intent = start.isEmpty() ? RuntimeEnvironment.getApplication().getPackageManager()
						.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
						: intent(Arrays.asList(start.split("\n")));
			} catch (Exception e) {
				out.println(e.getMessage());
				return;
			}
			launch(intent, -1);
			settle();
			show();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			boolean terminal = System.console() != null;
			while (!stack.isEmpty()) {
				if (terminal) {
					out.print("> ");
					out.flush();
				}
				String line = in.readLine();
				if (line == null || line.trim().equals("quit")) break;
				line = line.trim();
				if (line.isEmpty()) continue;
				if (!terminal) out.println("> " + line);
				try {
					if (command(line)) {
						settle();
						if (stack.isEmpty()) out.println("(the app has closed)");
						else show();
					}
				} catch (Throwable t) {
					report(t);
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Runs one command; true when the screen is to be printed after it. */
	private boolean command(String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String verb = words[0];
		String rest = words.length > 1 ? words[1].trim() : "";
		if (verb.equals("screen")) {
			return true;
		} else if (verb.equals("tap") && !rest.isEmpty()) {
			return tap(rest);
		} else if (verb.equals("type") && rest.contains(" ")) {
			String[] parts = rest.split("\\s+", 2);
			return type(parts[0], parts[1]);
		} else if (verb.equals("menu")) {
			return menu(rest);
		} else if (verb.equals("back")) {
			back();
			return true;
		} else if (verb.equals("swipe") && (rest.equals("left") || rest.equals("right"))) {
			swipe(rest.equals("left"));
			return true;
		} else if (verb.equals("start") && !rest.isEmpty()) {
			launch(intent(Arrays.asList(rest.split("\\s+"))), -1);
			return true;
		}
		out.println(HELP);
		return false;
	}

	// ---- activities

	/** An explicit intent for an activity named as in the start command, with its extras. */
	private Intent intent(List<String> words) throws ClassNotFoundException {
		String name = words.get(0);
		Class<?> cls = null;
		for (String prefix : new String[] { "", "nl.dordator.android.nu.activity.", "nl.dordator.android.nufoto." }) {
			try {
				cls = Class.forName(prefix + name, false, Device.class.getClassLoader());
				break;
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		if (cls == null) throw new ClassNotFoundException("no activity " + name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (String word : words.subList(1, words.size())) {
			int eq = word.indexOf('=');
			if (eq < 0) throw new IllegalArgumentException("not key=value: " + word);
			String key = word.substring(0, eq);
			String value = word.substring(eq + 1);
			if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
			else if (value.startsWith("content://")) intent.putExtra(key, Uri.parse(value));
			else intent.putExtra(key, value);
		}
		return intent;
	}

	/** Starts the intent's activity on top of the stack, or says where an intent for another app goes. */
	private void launch(Intent intent, int requestCode) {
		Class<? extends Activity> cls = null;
		if (intent.getComponent() != null) {
			try {
				cls = Class.forName(intent.getComponent().getClassName(), false, Device.class.getClassLoader()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				// not in this app
			}
		}
		if (cls == null) {
			// An intent without a component, or one naming a class not found here, is only
			// printed. Unlike a device, nothing resolves it, not even an implicit intent for one
			// of the app's own activities, and no result ever comes back to the caller.
			out.println("-> leaves the app: " + describe(intent));
			return;
		}
		// Only FLAG_ACTIVITY_CLEAR_TOP is looked at, and the matching activity itself is closed
		// and built anew. On a device, FLAG_ACTIVITY_SINGLE_TOP or a singleTop launch mode would
		// keep it and deliver the intent to onNewIntent. Other flags, such as
		// FLAG_ACTIVITY_NEW_TASK, have no effect here.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).activity.getClass() == cls) {
					while (stack.size() > i) close(stack.remove(stack.size() - 1));
					break;
				}
			}
		}
		Screen top = top();
		if (top != null && top.resumed) {
			top.controller.pause();
			top.resumed = false;
		}
		Screen screen = new Screen();
		screen.controller = Robolectric.buildActivity(cls, intent).setup();
		screen.activity = screen.controller.get();
		screen.caller = top;
		screen.requestCode = requestCode;
		stack.add(screen);
		if (top != null && !top.stopped) {
			top.controller.stop();
			top.stopped = true;
		}
	}

	private void close(Screen screen) {
		if (screen.resumed) screen.controller.pause();
		if (!screen.stopped) screen.controller.stop();
		screen.controller.destroy();
	}

	private Screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The activity that has the screen: inside an ActivityGroup (tabs), its current child. */
	private Activity current() {
		List<Activity> path = path();
		return path.get(path.size() - 1);
	}

	/** The top activity, then down through each ActivityGroup (tabs) to the current child. */
	private List<Activity> path() {
		List<Activity> path = new ArrayList<Activity>();
		for (Activity activity = top().activity; activity != null; activity = activity instanceof ActivityGroup
				? ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity() : null) {
			path.add(activity);
		}
		return path;
	}

	/**
	 * Runs the app until nothing is left to do: the main looper and background work, then the
	 * activities it started and the ones it finished, the way the system would.
	 */
	private void settle() throws InterruptedException {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		for (int round = 0; round < 50; round++) {
			idle();
			boolean changed = false;
			List<IntentForResult> started = new ArrayList<IntentForResult>();
			IntentForResult next;
			while ((next = application.getNextStartedActivityForResult()) != null) started.add(0, next);
			application.clearNextStartedActivities();
			for (IntentForResult start : started) {
				launch(start.intent, start.requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen screen = stack.get(i);
				if (!screen.activity.isFinishing()) continue;
				stack.remove(i);
				close(screen);
				if (screen.requestCode >= 0 && stack.contains(screen.caller)) {
					shadowOf(screen.caller.activity).callOnActivityResult(screen.requestCode,
							shadowOf(screen.activity).getResultCode(), shadowOf(screen.activity).getResultIntent());
				}
				changed = true;
			}
			Screen top = top();
			if (top != null && !top.resumed) {
				if (top.stopped) top.controller.restart();
				top.stopped = false;
				top.controller.resume();
				top.resumed = true;
				changed = true;
			}
			if (!changed) return;
		}
	}

	/**
	 * Runs the main looper, moving its clock along with real time, until neither it nor the
	 * AsyncTask threads have had work for 300 ms (at most about 30 s). Work is what is due without
	 * the clock moving: tasks from other threads and tasks that post themselves again at once (a
	 * gallery scrolling). Tasks that wait for the clock (timers, animation frames) run as the clock
	 * steps, but do not keep the device busy.
	 */
	private void idle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		// The device clock moves only inside this loop, 20 ms a step. Between commands it stands
		// still, unlike a device, so a timer that falls due while the screen is being read runs
		// only at the next command.
		for (int i = 0; i < 1000 && quiet < 300; i++) {
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !looper.isIdle();
			runDue(looper);
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			runDue(looper);
			quiet = busy ? 0 : quiet + 20;
			Thread.sleep(20);
		}
	}

	/** Runs the tasks that are due, at most 100, so that a task posting itself again cannot hold the loop. */
	private void runDue(ShadowLooper looper) {
		for (int task = 0; task < 100 && !looper.isIdle(); task++) looper.runOneTask();
	}

	// ---- commands

	private boolean tap(String what) throws Exception {
		List<Item> items = items();
		Matcher row = Pattern.compile("(?:#|row\\s+)(\\d+)").matcher(what);
		if (row.matches()) {
			int position = Integer.parseInt(row.group(1));
			for (Item item : items) {
				if (item.view instanceof AdapterView && !(item.view instanceof Spinner)
						&& position < ((AdapterView<?>) item.view).getCount()) {
					clickRow((AdapterView<?>) item.view, position);
					return true;
				}
			}
			out.println("no list with a row " + position);
			return false;
		}
		Item item = find(items, what);
		if (item == null) {
			out.println("nothing to tap: " + what);
			return false;
		}
		if (item.action != null) {
			web((WebView) item.view, item.action);
		} else {
			click(item.view);
		}
		return true;
	}

	/** A click on the view, or on the nearest clickable view or list row that holds it; else a touch. */
	private void click(View view) {
		// performClick is called directly, so a disabled view's click listener still runs. On a
		// device, a disabled view takes the touch without clicking. Where the view lies on screen,
		// and whatever covers it, is not looked at either.
		for (View v = view; v != null; ) {
			ViewParent parent = v.getParent();
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				clickRow(list, list.getPositionForView(v));
				return;
			}
			v = parent instanceof View ? (View) parent : null;
		}
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	private void clickRow(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (list instanceof Gallery && row != null) {
			// The gallery handles the tap itself (the slideshow shows or hides its overlay).
			touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		} else {
			// performItemClick does not ask the adapter whether the row is enabled, so a row a
			// device would ignore on touch is clicked here too.
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}

	private void touch(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A JavaScript call (interface.method) or a link (a URL) of a web view's page. */
	private void web(WebView view, String action) throws Exception {
		ShadowWebView shadow = Shadow.extract(view);
		if (action.contains("://")) {
			WebViewClient client = shadow.getWebViewClient();
			if (client == null || !client.shouldOverrideUrlLoading(view, action)) view.loadUrl(action);
		} else {
			String[] call = action.split("\\.");
			Object target = shadow.getJavascriptInterface(call[0]);
			// The interface method is called from Java on the main thread rather than from the
			// page's JavaScript, which on a device runs it on the WebView's own thread. Only a
			// method without parameters is found.
			Method method = target.getClass().getDeclaredMethod(call[1]);
			method.setAccessible(true);
			method.invoke(target);
		}
	}

	private boolean type(String id, String text) {
		for (Item item : items()) {
			if (!id.equalsIgnoreCase(item.id)) continue;
			if (item.view instanceof Spinner) {
				Spinner spinner = (Spinner) item.view;
				Adapter adapter = spinner.getAdapter();
				StringBuilder choices = new StringBuilder();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (String.valueOf(adapter.getItem(i)).equalsIgnoreCase(text)) {
						spinner.setSelection(i);
						return true;
					}
					choices.append(i == 0 ? "" : " | ").append(adapter.getItem(i));
				}
				out.println("choices: " + choices);
				return false;
			}
			if (item.view instanceof TextView) {
				((TextView) item.view).setText(text);
				return true;
			}
		}
		out.println("no text field " + id);
		return false;
	}

	private boolean menu(String title) {
		Activity activity = current();
		// A fresh menu is built for each menu command, so onCreateOptionsMenu runs every time,
		// whereas a device creates the options menu once and only prepares it again. The result of
		// onPrepareOptionsMenu and each item's enabled state are not checked, so a disabled item
		// can still be chosen.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		List<MenuItem> items = new ArrayList<MenuItem>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) items.add(menu.getItem(i));
		}
		if (!title.isEmpty()) {
			for (int exact = 1; exact >= 0; exact--) {
				for (MenuItem item : items) {
					String itemTitle = String.valueOf(item.getTitle()).toLowerCase();
					if (exact == 1 ? itemTitle.equals(title.toLowerCase()) : itemTitle.contains(title.toLowerCase())) {
						activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
						return true;
					}
				}
			}
			out.println("no menu item " + title);
		}
		StringBuilder titles = new StringBuilder();
		for (MenuItem item : items) titles.append(titles.length() == 0 ? "" : " | ").append(item.getTitle());
		out.println("menu: " + (items.isEmpty() ? "(none)" : titles));
		return false;
	}

	/** The back key: to an open dialog, else to the activity that has the screen, then the groups above it. */
	private void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			// onBackPressed is called straight away, so an OnKeyListener set on the dialog never
			// sees the back key, as it would on a device.
			dialog.onBackPressed();
			return;
		}
		List<Activity> path = path();
		for (int i = path.size() - 1; i >= 0; i--) {
			Activity activity = path.get(i);
			KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
			if (new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity)) {
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
				// Embedded activities have no parent here: hand a finish up the groups as finishFromChild does.
				for (int j = i; j > 0 && path.get(j).isFinishing(); j--) path.get(j - 1).finishFromChild(path.get(j));
				return;
			}
		}
	}

	/** A fast horizontal fling on the screen's main view; left: the finger moves to the left. */
	private void swipe(boolean left) {
		View target = null;
		for (Item item : items()) {
			if (item.view instanceof SwipeWebView || item.view instanceof Gallery) {
				target = item.view;
				break;
			}
		}
		if (target == null) target = top().activity.getWindow().getDecorView();
		float width = target.getWidth() > 0 ? target.getWidth() : 480;
		float y = target.getHeight() > 0 ? target.getHeight() / 2f : 200;
		float from = left ? width * 0.8f : width * 0.2f;
		float to = left ? width * 0.2f : width * 0.8f;
		long time = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 3; i++) {
			int action = i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			target.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, action, from + (to - from) * i / 3, y, 0));
		}
	}

	// ---- the screen

	private Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) return dialogs.get(i);
		}
		return null;
	}

	/** What is on the screen, in order: an open dialog first (it takes the taps), then the activity. */
	private List<Item> items() {
		List<Item> items = new ArrayList<Item>();
		Dialog dialog = dialog();
		if (dialog != null) collect(dialog.getWindow().getDecorView(), 1, items);
		View content = top().activity.findViewById(android.R.id.content);
		if (content != null) collect(content, 0, items);
		return items;
	}

	private void show() {
		StringBuilder title = new StringBuilder();
		for (Activity activity : path()) title.append(title.length() == 0 ? "" : " > ").append(name(activity));
		out.println("== " + title + " ==");
		Dialog dialog = dialog();
		List<Item> items = new ArrayList<Item>();
		View content = top().activity.findViewById(android.R.id.content);
		if (content != null) collect(content, 0, items);
		if (dialog != null) {
			items.add(line(null, 0, "-- dialog --"));
			collect(dialog.getWindow().getDecorView(), 1, items);
		}
		for (Item item : items) out.println(item.line);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			// Only the latest toast's text is printed. When several toasts came since the last
			// screen, the earlier ones are never shown, unlike a device, which shows each in turn.
			out.println("toast: " + oneLine(ShadowToast.getTextOfLatestToast()));
		}
	}

	private Item line(View view, int depth, String text) {
		Item item = new Item();
		item.view = view;
		StringBuilder indent = new StringBuilder();
		for (int i = 0; i < depth; i++) indent.append("  ");
		item.line = indent + text;
		return item;
	}

	private void collect(View view, int depth, List<Item> items) {
		if (view.getVisibility() != View.VISIBLE) return;
		String id = idName(view);
		boolean framework = view.getClass().getName().startsWith("android.") || view.getClass().getName().startsWith("com.android.");
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			items.add(item(view, depth, id));
			if (view instanceof Spinner) return;
			for (int i = 0; i < list.getChildCount(); i++) row(list, list.getChildAt(i), depth + 1, items);
		} else if (view instanceof WebView) {
			items.add(item(view, depth, id));
			page((WebView) view, depth + 1, items);
		} else if (view instanceof ViewGroup) {
			// Layout containers of the framework without an id of the app's own are not shown.
			boolean shown = !framework || (id != null && (view.getId() >>> 24) != 1);
			if (shown) items.add(item(view, depth, id));
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), shown ? depth + 1 : depth, items);
		} else if (id != null || view.isClickable() || (view instanceof TextView && text((TextView) view).length() > 0)
				|| (view instanceof ImageView && ((ImageView) view).getDrawable() != null) || !framework) {
			items.add(item(view, depth, id));
		}
	}

	/** A list row: one line with its texts, or, when it holds buttons, the row's views. */
	private void row(AdapterView<?> list, View row, int depth, List<Item> items) {
		if (row.getVisibility() != View.VISIBLE) return;
		int position = list.getPositionForView(row);
		String mark = "#" + position + (list instanceof Gallery && list.getSelectedItemPosition() == position ? "*" : "");
		if (hasClickable(row)) {
			items.add(line(row, depth, mark));
			if (row instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) row;
				for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), depth + 1, items);
			}
			return;
		}
		List<String> texts = new ArrayList<String>();
		summary(row, texts, false);
		if (texts.isEmpty()) summary(row, texts, true);
		Item item = line(row, depth, mark + " " + String.join(" | ", texts));
		item.text = String.join(" | ", texts);
		item.id = idName(row);
		items.add(item);
	}

	private boolean hasClickable(View view) {
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && (child.isClickable() || hasClickable(child))) return true;
			}
		}
		return false;
	}

	/** The texts in a row, and its named pictures, or all pictures. */
	private void summary(View view, List<String> texts, boolean allImages) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			String text = text((TextView) view);
			if (view instanceof Checkable) texts.add((((Checkable) view).isChecked() ? "[x] " : "[ ] ") + text);
			else if (text.length() > 0) texts.add(text);
		} else if (view instanceof ImageView) {
			String image = image(((ImageView) view).getDrawable());
			if (image != null && (allImages || idName(view) != null)) texts.add("img=" + image);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) summary(group.getChildAt(i), texts, allImages);
		}
	}

	/** The text of a web view's page, with its JavaScript buttons and links. */
	private void page(WebView view, int depth, List<Item> items) {
		ShadowWebView shadow = Shadow.extract(view);
		ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
		if (data == null) {
			if (shadow.getLastLoadedUrl() != null) items.add(line(view, depth, "url: " + shadow.getLastLoadedUrl()));
			return;
		}
		// The page's scripts never run: they are dropped, and the rest goes through Html.fromHtml,
		// which knows far fewer tags than a browser. Only a page given by loadDataWithBaseURL is
		// shown as text; a page from loadUrl shows as its URL alone.
		String html = data.data.replaceAll("(?is)<script.*?</script>", "");
		for (String text : Html.fromHtml(html).toString().replace('\uFFFC', ' ').split("\n")) {
			if (text.trim().length() > 0) items.add(line(view, depth, oneLine(text)));
		}
		Matcher calls = Pattern.compile("(?i)onClick=\"window\\.(\\w+)\\.(\\w+)\\(\\)").matcher(html);
		while (calls.find()) {
			Item item = line(view, depth, "[" + calls.group(2) + "]");
			item.text = calls.group(2);
			item.action = calls.group(1) + "." + calls.group(2);
			items.add(item);
		}
		Matcher links = Pattern.compile("(?is)<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").matcher(html);
		while (links.find()) {
			String text = oneLine(Html.fromHtml(links.group(2)).toString());
			Item item = line(view, depth, "link \"" + text + "\" " + links.group(1));
			item.text = text;
			item.action = links.group(1);
			items.add(item);
		}
	}

	private Item item(View view, int depth, String id) {
		StringBuilder line = new StringBuilder(id == null ? "-" : id).append(' ').append(name(view));
		Item item = line(view, depth, "");
		item.id = id;
		if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			item.text = text(textView);
			if (item.text.length() > 0) line.append(" \"").append(item.text).append('"');
			else if (view instanceof EditText && textView.getHint() != null) line.append(" (hint: ").append(oneLine(textView.getHint().toString())).append(')');
		}
		if (view instanceof ImageView) {
			item.text = image(((ImageView) view).getDrawable());
			if (item.text != null) line.append(" img=").append(item.text);
		}
		if (view instanceof Spinner) {
			item.text = String.valueOf(((Spinner) view).getSelectedItem());
			line.append(" \"").append(item.text).append('"');
		} else if (view instanceof AdapterView) {
			line.append(" (").append(((AdapterView<?>) view).getCount()).append(" rows)");
		}
		if (!view.isEnabled()) line.append(" (disabled)");
		item.line += line;
		return item;
	}

	/** The resource name of a drawable, or its size when it is a picture from elsewhere. */
	private String image(android.graphics.drawable.Drawable drawable) {
		if (drawable == null) return null;
		Object shadow = Shadow.extract(drawable);
		if (shadow instanceof ShadowDrawable && ((ShadowDrawable) shadow).getCreatedFromResId() > 0) {
			try {
				return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(((ShadowDrawable) shadow).getCreatedFromResId());
			} catch (Resources.NotFoundException e) {
				// fall through to the size
			}
		}
		return drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
	}

	private Item find(List<Item> items, String what) {
		String wanted = what.toLowerCase();
		for (int pass = 0; pass < 3; pass++) {
			for (Item item : items) {
				if (item.view == null) continue;
				String text = item.text == null ? "" : item.text.toLowerCase();
				if (pass == 0 && wanted.equalsIgnoreCase(item.id)
						|| pass == 1 && text.equals(wanted)
						|| pass == 2 && text.contains(wanted)) {
					return item;
				}
			}
		}
		return null;
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID) return null;
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private static String name(Object object) {
		String name = object.getClass().getName();
		return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
	}

	/** A TextView's text on one line, with its inline images as [name]. */
	private static String text(TextView view) {
		CharSequence text = view.getText();
		StringBuilder result = new StringBuilder(text);
		if (text instanceof Spanned) {
			final Spanned spanned = (Spanned) text;
			ImageSpan[] spans = spanned.getSpans(0, text.length(), ImageSpan.class);
			Arrays.sort(spans, new Comparator<ImageSpan>() {
				@Override
				public int compare(ImageSpan a, ImageSpan b) {
					return spanned.getSpanStart(b) - spanned.getSpanStart(a);
				}
			});
			for (ImageSpan span : spans) {
				result.replace(spanned.getSpanStart(span), spanned.getSpanEnd(span), "[" + span.getSource() + "]");
			}
		}
		return oneLine(result.toString());
	}

	private static String oneLine(String text) {
		return text == null ? "" : text.replace('\u00A0', ' ').replace("\uFFFC", "").replaceAll("\\s*\n\\s*", " / ").replaceAll("[ \t]+", " ").trim();
	}

	/** An intent for another app, as a line: its action, data, type and extras. */
	private String describe(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			return "chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for " + (inner == null ? "?" : describe(inner));
		}
		StringBuilder line = new StringBuilder(intent.getAction() == null ? "intent" : intent.getAction().replace("android.intent.action.", ""));
		if (intent.getData() != null) line.append(' ').append(intent.getData());
		if (intent.getType() != null) line.append(" (").append(intent.getType()).append(')');
		if (intent.getComponent() != null) line.append(' ').append(intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				line.append(' ').append(key.replace("android.intent.extra.", "")).append("=\"").append(oneLine(String.valueOf(extras.get(key)))).append('"');
			}
		}
		return line.toString();
	}

	private void report(Throwable t) {
		if (t.getStackTrace().length > 0 && t.getStackTrace()[0].getClassName().equals(Device.class.getName())) {
			out.println(t.getMessage());
			return;
		}
		Throwable root = t;
		while (root.getCause() != null && root.getCause() != root) root = root.getCause();
		out.println("error: " + t);
		if (root != t) out.println("caused by: " + root);
		StackTraceElement[] trace = root.getStackTrace();
		for (int i = 0; i < Math.min(5, trace.length); i++) out.println("    at " + trace[i]);
	}
}
