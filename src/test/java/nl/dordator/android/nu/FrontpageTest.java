/*
 * Drives the Frontpage activity against a served front page feed. It covers summary bar values,
 * section headers and article rows in feed order, item clicks, a load that ends while the page is
 * paused, and the unavailable-service dialog. Each test serves the feed first, then starts the
 * activity and idles so the background load finishes before any assertion.
 */
package nl.dordator.android.nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvirio.sdk.MadsHttpClient;
import com.lanvirio.sdk.MadsHttpResponse;

import java.io.File;

import nl.dordator.android.nu.activity.Article;
import nl.dordator.android.nu.activity.Frontpage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class FrontpageTest extends AppTestSupport {

	private void serveFrontpage() throws Exception {
		StringBuilder sections = new StringBuilder();
		// Five sections of five articles each, with ids 100 to 104, 200 to 204 and so on up to 500
		// to 504.
		for (int s = 0; s < 5; s++) sections.append(s > 0 ? "," : "").append(section(100 * (s + 1), 5));
		// The usps object feeds the summary bar row. stockup 1 is expected to select the
		// rising-stock icon, and the temperature and counts come back with units added.
		serve("app.newsfeed.example/android-v310/index?section=Voorpagina", "{\"usps\":{\"weather\":{\"temp\":\"12\",\"type\":\"a\"},"
				+ "\"traffic\":\"3\",\"stockexchange\":{\"last\":\"345,67\",\"stockup\":1},\"livematches\":2},\"sections\":[" + sections + "]}");
		// The content block feeds the last part of the list, which the test below expects under
		// the Advertorial header.
		serve("app.newsfeed.example/android-v310/content-block", "{\"sections\":[" + section(900, 1) + "]}");
	}

	private Frontpage start() {
		// setup runs create, start and resume. The idle after it lets the load queued during those
		// steps finish.
		ActivityController<Frontpage> controller = Robolectric.buildActivity(Frontpage.class).setup();
		idle();
		return controller.get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "h2500dp")
	public void showsTheSummaryBarAndTheSectionsInFeedOrder() throws Exception {
		serveFrontpage();
		Frontpage frontpage = start();
		ListView list = frontpage.getListView();
		ListAdapter adapter = list.getAdapter();

		View usps = adapter.getView(0, null, list);
		assertEquals("12˚C", text(usps, R.id.USPButtonBarWeatherTextView));
		assertEquals("3 files", text(usps, R.id.USPButtonBarTrafficTextView));
		assertEquals("345,67", text(usps, R.id.USPButtonBarStockTextView));
		assertEquals(R.drawable.icon_stock_up, shadowOf(((ImageView) usps.findViewById(R.id.USPButtonBarStockImageView)).getDrawable()).getCreatedFromResId());
		assertEquals("2 live", text(usps, R.id.USPButtonBarSoccerTextView));

		// Header positions return their caption from getItem, and article positions render a
		// title. Row 0 is the summary bar, so the first header is at 1.
		assertEquals("Algemeen", adapter.getItem(1));
		assertEquals("Artikel 100", text(adapter.getView(2, null, list), R.id.ListItemTitleTextView));
		assertEquals("Economie", adapter.getItem(8));
		assertEquals("Sport", adapter.getItem(15));
		assertEquals("Artikel 504", text(adapter.getView(32, null, list), R.id.ListItemTitleTextView));
		assertEquals("Advertorial", adapter.getItem(33));
		assertEquals(35, adapter.getCount());

		// getChildAt counts laid-out rows, not adapter positions. It reads the row laid out eighth
		// and the ad text placed in that row's header slot.
		ViewGroup ad = (ViewGroup) list.getChildAt(7).findViewById(R.id.ListItemHeaderMads);
		assertEquals("Adverteren in Voorpagina? Bel 020-1234567", ((TextView) ad.getChildAt(0)).getText().toString());
	}

	@Test
	public void anAdServerAnswerWithoutABodyGivesNoAd() {
		// When the ad server's answer has no body, getAd returns some view other than the TextView
		// used for a text ad.
		View ad = Mads.getInstance().getAd("", 0, RuntimeEnvironment.getApplication());
		assertFalse(ad instanceof TextView);
		// The raw client confirms the cause: status 204 and a null stream.
		MadsHttpResponse response = new MadsHttpClient().getUrl("http://" + MadsHttpClient.BASE_HOST + MadsHttpClient.BASE_REQUESTPATH, 0);
		assertEquals(204, response.getStatus());
		assertNull(response.getResponseAsStream());
	}

	@Test
	public void tappingAnArticleOpensItWithItsPlaceOnTheFrontpage() throws Exception {
		serveFrontpage();
		Frontpage frontpage = start();

		// The extras below show what a tap hands to Article: the article id, an index and the
		// front page section it sits under.
		shadowOf(frontpage.getListView()).performItemClick(9);

		Intent intent = shadowOf(frontpage).getNextStartedActivity();
		assertEquals(Article.class.getName(), intent.getComponent().getClassName());
		assertEquals(200, intent.getIntExtra("id", 0));
		assertEquals(5, intent.getIntExtra("index", -1));
		assertEquals("Economie", intent.getStringExtra("frontpage-section"));
	}

	@Test
	public void aLoadThatEndsWhileThePageIsPausedIsShownOnResume() throws Exception {
		serveFrontpage();
		// loadWhilePaused covers both pause cases. After the final resume the list must still show
		// the first article.
		ListView list = loadWhilePaused(Robolectric.buildActivity(Frontpage.class).setup()).getListView();
		assertEquals("Artikel 100", text(list.getAdapter().getView(2, null, list), R.id.ListItemTitleTextView));
	}

	@Test
	public void anUnavailableServiceShowsTheDialogAndKeepsTheStoredArticles() throws Exception {
		serveFrontpage();
		Frontpage frontpage = start();
		// The file is created after the first load, so stored articles exist before the host
		// starts failing.
		new File(data, "app.newsfeed.example/503").createNewFile();

		ViewGroup actions = (ViewGroup) frontpage.findViewById(R.id.LinearLayoutActionBarActions);
		// The first action bar button starts a reload of the front page.
		actions.getChildAt(0).performClick();
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(frontpage.getString(R.string.dialog_service_temporaly_unavailable), shadowOf(dialog).getMessage().toString());
		ListView list = frontpage.getListView();
		// Row 2 still shows article 100, so the failed reload left the stored articles in place.
		assertEquals("Artikel 100", text(list.getAdapter().getView(2, null, list), R.id.ListItemTitleTextView));
	}
}
