/*
 * Drives the Article screen as it is reached from a Section list. It covers the HTML loaded into
 * the WebView, the video and slideshow buttons called from JavaScript, next, previous and swipe
 * navigation, bookmarks, the upgrade of an old database, and the share dialog. Most tests serve an
 * Algemeen section, open it and tap a row. The Article is then built from the intent that tap
 * started, and the test idles so loading finishes.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTestSupport {

	/** Opens the Algemeen section on the given articles and taps the row at position. */
	private Article openFromSection(String articles, int position) throws Exception {
		// Position 1 is the first article, because row 0 of the section list is its header.
		serve("app.news.example/android-v310/index?section=Algemeen", "{\"sections\":[{\"articles\":[" + articles + "]}]}");
		Section section = Robolectric.buildActivity(Section.class, new Intent().putExtra("section-name", "Algemeen")).setup().get();
		idle();
		shadowOf(section.getListView()).performItemClick(position);
		// Using the intent Section started gives the Article the same extras a real tap would.
		return open(shadowOf(section).getNextStartedActivity());
	}

	private Article open(Intent intent) {
		Article article = Robolectric.buildActivity(Article.class, intent).setup().get();
		idle();
		return article;
	}

	private static WebView webView(Article article) {
		// The WebView is read as the first child of its container.
		return (WebView) ((ViewGroup) article.findViewById(R.id.ArticleLinearLayoutForWebView)).getChildAt(0);
	}

	private static String html(Article article) {
		// Robolectric records the last loadDataWithBaseURL call; its data is the article page.
		return shadowOf(webView(article)).getLastLoadDataWithBaseURL().data;
	}

	private static Intent next(Article article, int button) {
		article.findViewById(button).performClick();
		return shadowOf(article).getNextStartedActivity();
	}

	@Test
	public void showsTheStoredArticleAndStartsItsVideoAndSlideshow() throws Exception {
		String media = article(1, "Met beeld");
		// Drops the closing brace so that video and slideshow fields can be added to the same JSON
		// object.
		media = media.substring(0, media.length() - 1) + ",\"videoUrl\":\"http://video.news.example/1.mp4\",\"slideshowId\":1882001}";
		Article article = openFromSection(media, 1);

		assertEquals("Algemeen", ((TextView) article.findViewById(R.id.TextViewActionBarTitle)).getText().toString());
		String html = html(article);
		// One assertion checks the title, the excerpt in bold, the body, the update line and the
		// video icon, so a failure message prints the whole page.
		assertTrue(html, html.contains("<h3>Met beeld</h3>") && html.contains("<b>Kort 1</b>") && html.contains("<p>Tekst 1</p>")
				&& html.contains("Laatste update: 17-11-2010") && html.contains("file:///android_res/drawable/icon_article_video.png"));

		// The page calls back into Java through the interface registered as buttons, so calling it
		// directly acts like a click inside the page.
		Article.ButtonsJavaScriptInterface buttons = (Article.ButtonsJavaScriptInterface) shadowOf(webView(article)).getJavascriptInterface("buttons");
		buttons.clickOnVideoButton();
		Intent video = shadowOf(article).getNextStartedActivity();
		// The video opens as ACTION_VIEW on the stream URL, for whichever app handles it.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://video.news.example/1.mp4", video.getDataString());
		buttons.clickOnSlideshowButton();
		Intent slideshow = shadowOf(article).getNextStartedActivity();
		assertEquals(Slideshow.class.getName(), slideshow.getComponent().getClassName());
		assertEquals(1882001, slideshow.getIntExtra("slideshow_id", 0));
	}

	@Test
	public void quotesInTheTitleAndExcerptStayInsideTheScriptsStrings() throws Exception {
		// The JSON escapes decode to plain quotes, so the title is Minister: "Nee". The check
		// expects the page to escape each quote again as backslash-quote inside its script
		// strings.
		String html = html(openFromSection(article(2, "Minister: \\\"Nee\\\"").replace("Kort 2", "Zij zei \\\"ja\\\""), 1));
		assertTrue(html, html.contains("title:\"Minister: \\\"Nee\\\"\"") && html.contains("excerpt:\"Zij zei \\\"ja\\\"\""));
	}

	@Test
	public void nextAndPreviousAndSwipeOpenTheAdjacentArticleAcrossTheAdRow() throws Exception {
		StringBuilder articles = new StringBuilder();
		for (int id = 1; id <= 7; id++) articles.append(id > 1 ? "," : "").append(article(id, "Artikel " + id));
		Article fifth = openFromSection(articles.toString(), 5);
		assertTrue(html(fifth).contains("Artikel 5"));

		Intent sixth = next(fifth, R.id.nextArticle);
		// Next carries the neighbour's id. Article 6, opened from that intent, gives 5 as previous
		// and 7 after a left swipe.
		assertEquals(6, sixth.getIntExtra("id", 0));
		Article article = open(sixth);
		assertEquals(5, next(article, R.id.previousArticle).getIntExtra("id", 0));

		View web = webView(article);
		long t = SystemClock.uptimeMillis();
		// Down at x=400 and up at x=100 on the same y gives dx=-300 and dy=0 over 40 ms, about
		// 7500 pixels per second. That clears SwipeGestureListener's 120 pixel and 200 velocity
		// limits in the left direction.
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(7, shadowOf(article).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void theBookmarkItemAddsThenRemovesTheArticleAndBookmarksOpensIt() throws Exception {
		Article article = openFromSection(article(3, "Bewaard"), 1);
		RoboMenu menu = new RoboMenu(article);
		article.onPrepareOptionsMenu(menu);
		// The test expects this item to toggle: the first selection adds the article, the second
		// removes it, and each starts Bookmarks.
		MenuItem bookmark = menu.findItem(OptionsMenu.MENU_ITEM_BOOKMARK);

		article.onMenuItemSelected(0, bookmark);
		Bookmarks bookmarks = Robolectric.buildActivity(Bookmarks.class, shadowOf(article).getNextStartedActivity()).setup().get();
		ListView list = bookmarks.getListView();
		// The saved article is at row 1. After removal the count is 1, so one row remains that is
		// not an article.
		assertEquals("Bewaard", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ListItemTitleTextView)).getText().toString());
		shadowOf(list).performItemClick(1);
		assertTrue(html(open(shadowOf(bookmarks).getNextStartedActivity())).contains("<h3>Bewaard</h3>"));

		article.onMenuItemSelected(0, bookmark);
		bookmarks = Robolectric.buildActivity(Bookmarks.class, shadowOf(article).getNextStartedActivity()).setup().get();
		assertEquals(1, bookmarks.getListView().getAdapter().getCount());
	}

	@Test
	public void previousInAnArticleOpenedFromBookmarksOpensTheBookmarkAbove() throws Exception {
		Article first = openFromSection(article(1, "Eerste") + "," + article(2, "Tweede"), 1);
		Article second = open(next(first, R.id.nextArticle));
		for (Article article : new Article[] { first, second }) {
			RoboMenu menu = new RoboMenu(article);
			article.onPrepareOptionsMenu(menu);
			article.onMenuItemSelected(0, menu.findItem(OptionsMenu.MENU_ITEM_BOOKMARK));
		}
		// The newest bookmark comes first.
		Bookmarks bookmarks = Robolectric.buildActivity(Bookmarks.class, shadowOf(second).getNextStartedActivity()).setup().get();
		// Row 2 is article 1, bookmarked first. Previous then gives id 2, the bookmark above it,
		// rather than a section neighbour.
		shadowOf(bookmarks.getListView()).performItemClick(2);
		assertEquals(2, next(open(shadowOf(bookmarks).getNextStartedActivity()), R.id.previousArticle).getIntExtra("id", 0));
	}

	@Test
	public void bookmarksOpenOnTheDatabaseOfAnOlderVersion() {
		// Builds a version 1 database named NUv2 with only an empty bookmarks table; opening
		// Bookmarks must upgrade it rather than fail.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("NUv2", 0, null);
		old.execSQL("create table bookmarks (_id integer primary key autoincrement, article_id integer not null, title text not null, "
				+ "body text not null, url text not null, date text not null)");
		old.setVersion(1);
		old.close();
		// With no bookmarks the list still has its one non-article row.
		assertEquals(1, Robolectric.buildActivity(Bookmarks.class).setup().get().getListView().getAdapter().getCount());
	}

	private Intent share(Article article, int row) {
		((ViewGroup) article.findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The tests expect row 0 to send the shortened link, row 1 to try a wall post, row 2 to
		// send the full link and row 3 to open a chooser.
		shadowOf(dialog).clickOnItem(row);
		return shadowOf(article).getNextStartedActivity();
	}

	@Test
	public void theShareDialogHandsTheMessageToTwitterFacebookHyvesAndOtherApps() throws Exception {
		Article article = openFromSection(article(4, "Gedeeld"), 1);

		Intent twitter = share(article, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delen via", shadowOf(dialog).getTitle().toString());
		ListView rows = dialog.getListView();
		assertEquals("Andere apps", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.list_item_title)).getText().toString());
		assertEquals(Intent.ACTION_SEND, twitter.getAction());
		assertEquals("Gedeeld http://short.url.example/1", twitter.getStringExtra(Intent.EXTRA_TEXT));

		share(article, 1);
		// No post is made, so the SDK's log line is the only observable result.
		assertTrue(ShadowLog.getLogsForTag("Facebook-SDK").toString().contains("No wall post made"));
		assertEquals("Gedeeld http://www.news.example/4", share(article, 2).getStringExtra(Intent.EXTRA_TEXT));
		Intent chooser = share(article, 3);
		// Other apps goes through a chooser that wraps the same send intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Gedeeld http://www.news.example/4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// With the server stopped, shortening fails: row 0 falls back to the full article URL and
		// a toast reports the failure.
		stopServer();
		assertEquals("Gedeeld http://www.news.example/4", share(article, 0).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(article.getString(R.string.urlshortner_unable_to_short), ShadowToast.getTextOfLatestToast());
	}
}
