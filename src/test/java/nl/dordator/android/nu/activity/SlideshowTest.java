/*
 * Covers the image galleries. The tests check the slideshow's overlay and swipes, an empty
 * slideshow, a slideshow opened from an article's page button, and the comics gallery. One test
 * also counts this process's open files and connections to prove that image loads release them.
 * servePng and swipe are shared helpers, and swipe feeds the main looper by hand so that the
 * gallery's fling animation runs.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.parser.ArticlesParser;
import nl.dordator.android.nu.storage.ArticleDataHelper;
import nl.dordator.android.utils.SlideshowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SlideshowTest extends AppTestSupport {

	/** Writes a 1x1 PNG that the server answers at http://host/path. */
	static void servePng(File data, String hostAndPath) throws IOException {
		// mkdirs is needed so nested paths such as images/thumb.png can be written; the PNG bytes
		// come from the Base64 literal.
		File file = new File(data, hostAndPath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
	}

	private static String slide(int n) {
		return "{\"title\":\"Dia " + n + "\",\"copyright\":\"Fotograaf " + n + "\",\"created\":1300092800,"
				+ "\"imageUrl480\":\"http://app.news.example/images/" + n + "-480.png\",\"imageUrl960\":\"http://app.news.example/images/" + n + "-960.png\"}";
	}

	private static String text(View slide, int id) {
		return ((TextView) slide.findViewById(id)).getText().toString();
	}

	/**
	 * An ACTION_UP event at x, with y fixed at 100.
	 */
	private static MotionEvent touch(float x) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 100, 0);
	}

	/**
	 * The cast is unchecked, so the caller's variable type picks the gallery subclass. The gallery
	 * is the first child of the slideshow layout.
	 */
	private static <T extends Gallery> T gallery(android.app.Activity activity) {
		return (T) ((ViewGroup) activity.findViewById(R.id.SlideshowLinearLayout)).getChildAt(0);
	}

	/** Flings from x1 to x2 and lets the gallery's scroll run to its end. */
	private static void swipe(Gallery gallery, float x1, float x2) {
		// The velocity is the distance times 20: from 300 to 100 gives -4000, a leftward fling to
		// the next item.
		gallery.onFling(touch(x1), touch(x2), (x2 - x1) * 20, 0);
		// 40 steps of 20 ms and one main-looper task each give the scroll about 800 ms of clock to
		// settle.
		for (int step = 0; step < 40; step++) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void showsOneSlideATapTogglesTheOverlayAndASwipeMovesOne() throws Exception {
		serve("app.news.example/android-v310/slideshow/index?id=1881665", "[" + slide(1) + "," + slide(2) + "," + slide(3) + "]");
		// The slideshow_id extra picks which served URL the activity requests.
		Slideshow slideshow = Robolectric.buildActivity(Slideshow.class, new Intent().putExtra("slideshow_id", 1881665)).setup().get();
		idle();

		Slideshow.NuGallery gallery = gallery(slideshow);
		View slide = gallery.getSelectedView();
		assertEquals("Dia 1", text(slide, R.id.SlideshowOverlayTitleTextView));
		assertEquals("Foto: Fotograaf 1", text(slide, R.id.SlideshowOverlayTCopyrightTextView));
		assertEquals("1/3", text(slide, R.id.SlideshowOverlaySlideCountTextView));

		// Each single tap flips the overlay between invisible and visible.
		gallery.onSingleTapUp(touch(100));
		assertEquals(View.INVISIBLE, slide.findViewById(R.id.SlideshowOverlayLinearLayout).getVisibility());
		gallery.onSingleTapUp(touch(100));
		assertEquals(View.VISIBLE, slide.findViewById(R.id.SlideshowOverlayLinearLayout).getVisibility());

		swipe(gallery, 300, 100);
		assertEquals("2/3", text(gallery.getSelectedView(), R.id.SlideshowOverlaySlideCountTextView));
	}

	@Test
	public void aSlideshowWithoutSlidesShowsAnEmptyGallery() throws Exception {
		serve("app.news.example/android-v310/slideshow/index?id=1882009", "[]");
		Slideshow slideshow = Robolectric.buildActivity(Slideshow.class, new Intent().putExtra("slideshow_id", 1882009)).setup().get();
		idle();
		// An empty array yields a gallery with zero items.
		assertEquals(0, gallery(slideshow).getCount());
	}

	/** This process's descriptors open on the file, plus its connections still open to port 80. */
	private static int open(File file) throws IOException {
		int count = 0;
		// Counts descriptors whose link target is the file. A descriptor closed between listing
		// and reading throws, and it is skipped.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				count += Files.readSymbolicLink(fd.toPath()).equals(file.toPath()) ? 1 : 0;
			} catch (IOException closed) {
			}
		}
		// Adds rows whose remote address ends in the port-80 suffix with state 01. The header's
		// third field is "rem_address", which never matches, and only the change from a baseline
		// matters.
		for (String table : new String[] { "/proc/net/tcp", "/proc/net/tcp6" }) {
			for (String line : Files.readAllLines(Paths.get(table))) {
				String[] fields = line.trim().split("\\s+");
				count += fields[2].endsWith(":0050") && fields[3].equals("01") ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void aSlideLoadedFromTheNetworkAndThenTheCacheLeavesNothingOpen() throws Exception {
		servePng(data, "app.news.example/images/s1.png");
		android.content.Context context = RuntimeEnvironment.getApplication();
		File cached = new File(context.getCacheDir(), "s1.png");
		int before = open(cached);
		// Load 0 fetches over the network, and load 1 reads the cached s1.png from the cache dir.
		// After each, the count must be back at the baseline, so nothing stays open.
		for (int load = 0; load < 2; load++) {
			ImageView image = new ImageView(context);
			SlideshowManager.getInstance().fetchSlideshowOnThread(context, "http://app.news.example/images/s1.png", image);
			idle();
			assertNotNull(image.getDrawable());
			assertEquals(before, open(cached));
		}
	}

	@Test
	public void anArticlesSlideshowOpensUnderTheArticlesSection() throws Exception {
		// Adds a slideshowId by replacing the article JSON's closing brace.
		JSONObject feed = new JSONObject("{\"articles\":[" + article(7, "Met foto's").replaceFirst("}$", ",\"slideshowId\":1882001}") + "]}");
		List<nl.dordator.android.nu.domain.Article> articles = ArticlesParser.getArticles(feed, "articles");
		// Storing the article under Algemeen lets Article load id 7 with that frontpage-section.
		new ArticleDataHelper(org.robolectric.RuntimeEnvironment.getApplication()).insert(articles.get(0), "Algemeen");
		serve("app.news.example/android-v310/slideshow/index?id=1882001", "[" + slide(1) + "," + slide(2) + "]");

		Article article = Robolectric.buildActivity(Article.class, new Intent().putExtra("id", 7).putExtra("frontpage-section", "Algemeen")).setup().get();
		idle();
		// The page's "buttons" JavaScript interface is called directly, which starts Slideshow.
		WebView page = (WebView) ((ViewGroup) article.findViewById(R.id.ArticleLinearLayoutForWebView)).getChildAt(0);
		((Article.ButtonsJavaScriptInterface) shadowOf(page).getJavascriptInterface("buttons")).clickOnSlideshowButton();

		// Builds the slideshow from the intent the button started, so it carries the article's
		// slideshow id.
		Slideshow slideshow = Robolectric.buildActivity(Slideshow.class, shadowOf(article).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("1/2", text(gallery(slideshow).getSelectedView(), R.id.SlideshowOverlaySlideCountTextView));
		// The last ATTag line must name the lowercase section and the first slide's title.
		List<ShadowLog.LogItem> tags = ShadowLog.getLogsForTag("ATTag");
		assertTrue(tags.get(tags.size() - 1).msg.startsWith("page hit algemeen::slideshow_dia_1"));
	}

	@Test
	public void fcKnuddeShowsTheComicsOnePerSwipe() throws Exception {
		// Three comics are listed, but only k1's image is served, which is enough for the first
		// slide.
		serve("app.news.example/android-v310/fc-knudde?timestamp=0", "[{\"url\":\"http://app.news.example/images/k1.png\",\"date\":\"1299974400\"},"
				+ "{\"url\":\"http://app.news.example/images/k2.png\",\"date\":\"1300060800\"},{\"url\":\"http://app.news.example/images/k3.png\",\"date\":\"1300147200\"}]");
		servePng(data, "app.news.example/images/k1.png");
		FCKnudde knudde = Robolectric.buildActivity(FCKnudde.class).setup().get();
		idle();

		FCKnudde.NuGallery gallery = gallery(knudde);
		assertEquals(3, gallery.getCount());
		// Child 1 of the selected item is its ImageView.
		assertNotNull(((ImageView) ((ViewGroup) gallery.getSelectedView()).getChildAt(1)).getDrawable());
		// A right-to-left swipe moves to item 1, and the reverse swipe returns to item 0.
		swipe(gallery, 300, 100);
		assertEquals(1, gallery.getSelectedItemPosition());
		swipe(gallery, 100, 300);
		assertEquals(0, gallery.getSelectedItemPosition());
	}
}
