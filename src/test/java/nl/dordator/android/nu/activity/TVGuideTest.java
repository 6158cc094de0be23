/*
 * Drives the TV guide screen through Robolectric against a canned feed of one film and two
 * channels, each channel holding two current, two primetime and one day programme. Every test
 * starts the activity with start(), switches tabs with tab() and reads rows by position. The tests
 * rely on row 1 of every list being the ad row and the item rows starting at 2. The Zenders tab
 * hosts an activity group, so a channel tap is checked by comparing the group's shown content with
 * the window of the channel or list activity. Refresh and failure cases go through the action
 * bar's first button and a file named 503 under the host's directory.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ListActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The very tall screen lets each list lay out all its rows as children, which every getChildAt by
 * position depends on.
 */
@Config(qualifiers = "h2500dp")
public class TVGuideTest extends AppTestSupport {

	/**
	 * Every programme runs 20:00 to 21:00, so rows are told apart only by their titles, and the
	 * description is always "Over" followed by the title.
	 */
	private static String program(String title) {
		return "{\"starttime\":\"20:00\",\"endtime\":\"21:00\",\"title\":\"" + title + "\",\"description\":\"Over " + title + "\"}";
	}

	private static String channel(String name) {
		// The currently and primetime arrays hold two programmes each and programs holds one; each
		// title gets the channel name plus the suffix a tab is expected to show: nu/straks, om
		// acht/om negen, or vandaag.
		return "{\"name\":\"" + name + "\",\"currently\":[" + program(name + " nu") + "," + program(name + " straks") + "],\"primetime\":["
				+ program(name + " om acht") + "," + program(name + " om negen") + "],\"programs\":[" + program(name + " vandaag") + "]}";
	}

	private static final String FEED = "app.news.example/android-v310/tv-guide";

	@Before
	public void serveGuide() throws Exception {
		nl.dordator.android.nu.domain.TVGuide.getNewInstance();
		// The film has the only times that differ from the programmes' 20:00 to 21:00, so its row
		// must read "20:30 - 22:15".
		serve(FEED, "{\"movies\":[{\"title\":\"De film\",\"description\":\"Over de film\",\"starttime\":\"20:30\","
				+ "\"endtime\":\"22:15\",\"channel\":\"RTL 4\"}],\"channels\":[" + channel("Nederland 1") + "," + channel("RTL 4") + "]}");
	}

	private TVGuide start() {
		TVGuide guide = Robolectric.buildActivity(TVGuide.class).setup().get();
		idle();
		return guide;
	}

	/** Opens a tab and gives the list activity shown in it. */
	private ListActivity tab(TVGuide guide, int index) {
		// idle runs the posted work so the switched tab's activity is created and its list filled
		// before it is read.
		guide.getTabHost().setCurrentTab(index);
		idle();
		Activity shown = guide.getLocalActivityManager().getCurrentActivity();
		// The Zenders tab shows an ActivityGroup whose current child is the list, so one level is
		// unwrapped; the other tabs show their list activity directly.
		return (ListActivity) (shown instanceof ActivityGroup ? ((ActivityGroup) shown).getLocalActivityManager().getCurrentActivity() : shown);
	}

	private static View shownInZenders() {
		// TVGuideChannelGroup.group is a static field; the first child of its content view is the
		// decor view of whichever child activity is shown, which the tests compare with
		// assertSame.
		return ((ViewGroup) TVGuideChannelGroup.group.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertAdHeads(ListView list) {
		// Position 1 of every list, channel programme lists included, holds the ad container, and
		// its first child carries the ad text.
		ViewGroup ad = (ViewGroup) list.getChildAt(1).findViewById(R.id.ListItemMads);
		assertEquals("Adverteren in TV Gids? Bel 020-1234567", ((TextView) ad.getChildAt(0)).getText().toString());
	}

	private TVGuideChannel tapChannel(ListView channels, int position) {
		shadowOf(channels).performItemClick(position);
		idle();
		// Gives whatever the group shows after the click, which is the tapped channel's activity
		// only if the tap opened one.
		return (TVGuideChannel) TVGuideChannelGroup.group.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void zendersListsTheChannelsAndShowsOneInsideTheTabUntilBack() throws Exception {
		// Tab 0 is Zenders; channel rows start at position 2, so position 3 is the second channel,
		// RTL 4.
		ListActivity channels = tab(start(), 0);
		ListView list = channels.getListView();
		assertAdHeads(list);
		assertEquals("RTL 4", text(list.getChildAt(3), R.id.ListItemTitleTextView));
		assertNotNull(((ImageView) list.getChildAt(3).findViewById(R.id.ListImage)).getDrawable());

		TVGuideChannel channel = tapChannel(list, 3);
		assertSame(channel.getWindow().getDecorView(), shownInZenders());
		assertAdHeads(channel.getListView());
		View programme = channel.getListView().getChildAt(2);
		// Row 2 of the channel's list is its first programme from the programs array, with start
		// and end time put before the title.
		assertEquals("20:00 - 21:00 RTL 4 vandaag", text(programme, R.id.program1));
		shadowOf(channel.getListView()).performItemClick(2);
		// The click expands the programme's description inside the same row view.
		assertEquals(View.VISIBLE, programme.findViewById(R.id.program1_desc).getVisibility());

		// Back returns to the channel list within the tab instead of leaving the guide.
		channel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(channels.getWindow().getDecorView(), shownInZenders());
	}

	@Test
	public void nuStraksAndPrimetimeShowTwoProgrammesPerChannelAndFilmsTheirTimeAndChannel() throws Exception {
		TVGuide guide = start();
		// Tab 1 shows each channel's currently array and tab 2 its primetime array, picked here by
		// type - 1.
		String[][] shown = {{"nu", "straks"}, {"om acht", "om negen"}};
		for (int type = 1; type <= 2; type++) {
			ListView list = tab(guide, type).getListView();
			assertAdHeads(list);
			View row = list.getChildAt(2);
			assertEquals("Nederland 1", text(row, R.id.channel_name));
			assertEquals("20:00 - 21:00 Nederland 1 " + shown[type - 1][0], text(row, R.id.program1));
			assertEquals("20:00 - 21:00 Nederland 1 " + shown[type - 1][1], text(row, R.id.program2));
			// The first click on a row expands it and the second collapses it again; program2_desc
			// is checked after opening, program1_desc after closing.
			shadowOf(list).performItemClick(2);
			assertEquals(View.VISIBLE, row.findViewById(R.id.program2_desc).getVisibility());
			shadowOf(list).performItemClick(2);
			assertEquals(View.GONE, row.findViewById(R.id.program1_desc).getVisibility());
		}

		// Tab 3 lists the films, one row per movie in the feed.
		ListView films = tab(guide, 3).getListView();
		assertAdHeads(films);
		View film = films.getChildAt(2);
		assertEquals("De film", text(film, R.id.movie_name));
		assertEquals("20:30 - 22:15", text(film, R.id.movie_time));
		assertNotNull(((ImageView) film.findViewById(R.id.image)).getDrawable());
		shadowOf(films).performItemClick(2);
		assertEquals("Over de film", text(film, R.id.movie_desc));
		assertEquals(View.VISIBLE, film.findViewById(R.id.movie_desc).getVisibility());
	}

	@Test
	public void theAdRowIsInsertedOnceHoweverOftenATabResumes() throws Exception {
		TVGuide guide = start();
		// Visiting all four tabs three times resumes each list activity over and over; the counts
		// then expected are the items plus two leading rows, 2 + 2 = 4 for channels and 1 + 2 = 3
		// for the film, so the ad row was added once.
		for (int round = 0; round < 3; round++) {
			for (int index = 0; index < 4; index++) tab(guide, index);
		}
		assertEquals(4, tab(guide, 0).getListAdapter().getCount());
		assertEquals(4, tab(guide, 1).getListAdapter().getCount());
		assertEquals(4, tab(guide, 2).getListAdapter().getCount());
		assertEquals(3, tab(guide, 3).getListAdapter().getCount());
	}

	@Test
	public void aTappedChannelIsTheOneShownAlsoWithAGuideLoadedSinceTheList() throws Exception {
		TVGuide guide = start();
		ListActivity channels = tab(guide, 0);
		// The refresh button is the first child of the action bar's actions layout.
		View refresh = ((ViewGroup) guide.findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0);
		refresh.performClick();
		idle();
		// After a successful refresh, position 2 still opens the first channel, Nederland 1.
		TVGuideChannel channel = tapChannel(channels.getListView(), 2);
		assertEquals("20:00 - 21:00 Nederland 1 vandaag", text(channel.getListView().getChildAt(2), R.id.program1));

		channel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// While the 503 file exists the refresh fails; it is deleted right after, and the tap on
		// position 3 must still open RTL 4 from the guide loaded earlier.
		File unavailable = new File(data, "app.news.example/503");
		unavailable.createNewFile();
		refresh.performClick();
		idle();
		unavailable.delete();
		channel = tapChannel(channels.getListView(), 3);
		assertEquals("20:00 - 21:00 RTL 4 vandaag", text(channel.getListView().getChildAt(2), R.id.program1));
	}

	@Test
	public void theAdRowOpensNoChannelAndAChannelWhoseGuideFailsToLoadSaysSo() throws Exception {
		TVGuide guide = start();
		ListActivity channels = tab(guide, 0);
		// Tapping the ad row opens nothing, so the channel list stays shown.
		shadowOf(channels.getListView()).performItemClick(1);
		idle();
		assertSame(channels.getWindow().getDecorView(), shownInZenders());

		// The 503 file stays in place, so the refreshed guide fails to load and tapping a channel
		// gives the unavailable toast instead of a programme list.
		new File(data, "app.news.example/503").createNewFile();
		((ViewGroup) guide.findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0).performClick();
		idle();
		tapChannel(channels.getListView(), 2);
		assertEquals(guide.getString(R.string.dialog_service_temporaly_unavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecycledRowShowsItsItemCollapsedAndTheAdGoesWithTheAdRow() throws Exception {
		// Reads back the feed that serveGuide stored and puts a second film in front, so the films
		// tab, like tab 1, has an item at position 3 for the recycling steps.
		String feed = new String(Files.readAllBytes(new File(data, FEED).toPath()), StandardCharsets.UTF_8);
		serve(FEED, feed.replace("\"movies\":[", "\"movies\":[{\"title\":\"Vroeg\",\"description\":\"Over vroeg\",\"starttime\":\"18:00\","
				+ "\"endtime\":\"20:00\",\"channel\":\"RTL 4\"},"));
		TVGuide guide = start();
		for (int tab : new int[] {1, 3}) {
			ListView list = tab(guide, tab).getListView();
			ListAdapter adapter = list.getAdapter();
			// Row 2 is expanded before its view is reused, so the rebinding must reset it.
			View ad = list.getChildAt(1), row = list.getChildAt(2);
			shadowOf(list).performItemClick(2);
			// Scrolling on: the expanded row's view shows the next item, the ad row's view an item,
			// and the ad row comes back in the expanded row's view.
			adapter.getView(3, row, list);
			// Rebinding the expanded row's view to position 3 must show that item collapsed, with
			// its arrow visible.
			assertEquals(View.GONE, row.findViewById(tab == 1 ? R.id.program1_desc : R.id.movie_desc).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.listArrow).getVisibility());
			adapter.getView(2, ad, list);
			adapter.getView(1, row, list);
			ViewGroup shown = (ViewGroup) row.findViewById(R.id.ListItemMads);
			// Once the row view is bound to the ad position it must hold exactly one ad, neither
			// missing nor doubled.
			assertEquals(1, shown.getChildCount());
			assertEquals("Adverteren in TV Gids? Bel 020-1234567", ((TextView) shown.getChildAt(0)).getText().toString());
		}
	}
}
