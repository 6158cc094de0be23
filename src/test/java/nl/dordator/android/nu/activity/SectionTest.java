/*
 * Drives the Section list under Robolectric. open serves a section's feed at its encoded URL and
 * starts Section for that name. The tests check the rows, the ad after the fifth article, a
 * refresh, the extras of a tapped article, a load ending while paused, and the layouts of special
 * sections. The tall-screen qualifier keeps every row laid out, so getChildAt reaches the ad row.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2500dp")
public class SectionTest extends AppTestSupport {

	/**
	 * The name is URL-encoded with UTF-8 so that names with spaces or accents, such as "Werk en
	 * privé", match the request Section makes.
	 */
	private Section open(String name, String section) throws Exception {
		serve("app.news.example/android-v310/index?section=" + URLEncoder.encode(name, "UTF-8"), "{\"sections\":[" + section + "]}");
		Section activity = Robolectric.buildActivity(Section.class, new Intent().putExtra("section-name", name)).setup().get();
		idle();
		return activity;
	}

	/**
	 * getView with a null convertView builds a fresh row whether or not it is laid out.
	 */
	private static View row(Section section, int position) {
		ListView list = section.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Section section, int position, int id) {
		return ((TextView) row(section, position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheFeedWithAnAdAfterTheFifthArticleRefreshesAndOpensAnArticle() throws Exception {
		// Seven articles titled from "Artikel 1". Position 0 holds no article, so article k sits
		// at position k until the ad.
		Section section = open("Algemeen", section(1, 7));

		assertEquals("Algemeen", ((TextView) section.findViewById(R.id.TextViewActionBarTitle)).getText().toString());
		assertEquals("Artikel 5", text(section, 5, R.id.ListItemTitleTextView));
		// The ad text is read from the laid-out row at position 6, right after the fifth article.
		ViewGroup ad = (ViewGroup) section.getListView().getChildAt(6).findViewById(R.id.ListItemMads);
		assertEquals("Adverteren in Algemeen? Bel 020-1234567", ((TextView) ad.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, row(section, 6).findViewById(R.id.ListItemMads).getVisibility());
		// The ad shifts the sixth article down to position 7.
		assertEquals("Artikel 6", text(section, 7, R.id.ListItemTitleTextView));

		// The refreshed feed starts at id 11, so position 1 must show "Artikel 11".
		serve("app.news.example/android-v310/index?section=Algemeen", "{\"sections\":[" + section(11, 7) + "]}");
		((ViewGroup) section.findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0).performClick();
		idle();
		assertEquals("Artikel 11", text(section, 1, R.id.ListItemTitleTextView));

		// Position 7 is the sixth article of the refreshed feed: id 11 + 5 = 16, and index 5,
		// counting without the leading row and the ad.
		shadowOf(section.getListView()).performItemClick(7);
		Intent intent = shadowOf(section).getNextStartedActivity();
		assertEquals(Article.class.getName(), intent.getComponent().getClassName());
		assertEquals(16, intent.getIntExtra("id", 0));
		assertEquals(5, intent.getIntExtra("index", -1));
		assertEquals("Algemeen", intent.getStringExtra("section"));
	}

	@Test
	public void aLoadThatEndsWhileTheSectionIsPausedIsShownOnResume() throws Exception {
		serve("app.news.example/android-v310/index?section=Tech", "{\"sections\":[" + section(1, 3) + "]}");
		// The test expects the rows of a load that finished while paused to appear once the
		// activity resumes.
		Section section = loadWhilePaused(Robolectric.buildActivity(Section.class, new Intent().putExtra("section-name", "Tech")).setup());
		assertEquals("Artikel 1", text(section, 1, R.id.ListItemTitleTextView));
	}

	@Test
	public void showsTop10PositionsNetBinnenTimesAndTheAchmeaRow() throws Exception {
		// Top 10 rows carry a position label; row 2 shows "2".
		assertEquals("2", text(open("Top 10", section(1, 3)), 2, R.id.ListItemPositionTextView));

		// 310 seconds ago, in epoch seconds; whole minutes of that give 5.
		long fiveMinutesAgo = System.currentTimeMillis() / 1000 - 5 * 60 - 10;
		// Swaps the article's timestamp literal for that time, so the row reads "5 minuten
		// geleden" followed by the section.
		String netBinnen = "{\"articles\":[" + article(1, "Nieuw").replace("1290000000", String.valueOf(fiveMinutesAgo)) + "]}";
		assertEquals("5 minuten geleden in Algemeen", text(open("Net binnen", netBinnen), 1, R.id.ListItemNetBinnenTextView));

		Section werk = open("Werk en privé", section(1, 3));
		// This section shows an extra row at position 1, so the first article moves to row 2, and
		// tapping row 1 starts no activity.
		assertEquals(View.VISIBLE, row(werk, 1).findViewById(R.id.ListItemAchmea).getVisibility());
		assertEquals("Artikel 1", text(werk, 2, R.id.ListItemTitleTextView));
		shadowOf(werk.getListView()).performItemClick(1);
		assertNull(shadowOf(werk).getNextStartedActivity());
	}
}
