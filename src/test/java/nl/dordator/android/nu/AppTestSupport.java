/*
 * A base class for Robolectric tests. Before each test it makes a fresh temporary folder, starts
 * the stub server on it and routes AsyncTask work to a paused executor; after each test it stops
 * both. Tests write responses with serve, then drive the app with idle, which alternates between
 * the main looper and queued background tasks until both are empty. loadWhilePaused reproduces a
 * load that finishes while an activity is paused. article and section build feeds with predictable
 * ids and titles.
 */
package nl.dordator.android.nu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;

/**
 * Starts the stub server on a data folder of the test's own, and runs the app's background work
 * in step with the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected File data;
	private StubServer server;
	private PausedExecutorService background;

	@Before
	public void startServer() throws IOException {
		// A new folder for each test keeps files served by one test from answering requests in
		// another.
		data = Files.createTempDirectory("data").toFile();
		server = StubServer.start(data, 80);
		background = new PausedExecutorService();
		// From here on, background tasks run only when the test calls runAll, so the test decides
		// their order against the looper.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopServer() {
		server.stop();
		background.shutdownNow();
	}

	/** Writes a document that the server answers at http://host/path. */
	protected void serve(String hostAndPath, String content) throws IOException {
		// The host, path and any query form a relative path under data, for example
		// app.news.example/android-v310/stock-exchange.
		File file = new File(data, hostAndPath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper and the AsyncTasks until neither has work left. */
	protected void idle() {
		// Looper work can queue tasks, and tasks can post results back to the looper, so the loop
		// repeats until a pass runs no task.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/**
	 * Loads while the activity is paused: its first load before the feed is parsed, then a refresh
	 * after the feed is parsed but before it is shown. Returns the resumed activity.
	 */
	protected <T extends Activity> T loadWhilePaused(ActivityController<T> controller) {
		controller.pause();
		idle();
		controller.resume();
		((ViewGroup) controller.get().findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0).performClick();
		// Only the background task runs here, so its result is posted but not yet delivered when
		// the activity pauses again.
		background.runAll();
		controller.pause();
		idle();
		controller.resume();
		return controller.get();
	}

	/** A JSON article as the feeds give it. */
	/** Selects the options menu item with the given title, as a tap on it does. */
	protected static void choose(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Every item whose title matches is selected, not only the first.
			if (item.getTitle().equals(activity.getString(title))) activity.onMenuItemSelected(0, item);
		}
	}

	protected static String article(int id, String title) {
		// The id appears in the url, the excerpt and the body, so assertions can find an article
		// by its number.
		return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"url\":\"http://www.news.example/" + id + "\",\"excerpt\":\"Kort " + id
				+ "\",\"body\":\"<p>Tekst " + id + "</p>\",\"created\":1290000000,\"updated\":1290003600,\"referenceSection\":\"Algemeen\"}";
	}

	/** A JSON section of count articles numbered from firstId. */
	protected static String section(int firstId, int count) {
		StringBuilder json = new StringBuilder("{\"articles\":[");
		for (int i = 0; i < count; i++) {
			// Example: section(100, 2) gives articles 100 and 101, titled Artikel 100 and Artikel
			// 101, separated by a comma.
			json.append(i > 0 ? "," : "").append(article(firstId + i, "Artikel " + (firstId + i)));
		}
		return json.append("]}").toString();
	}
}
