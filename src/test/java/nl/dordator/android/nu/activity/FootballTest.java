/*
 * Drives the football screens under Robolectric. serveFootball serves two competitions and their
 * team images. Competitions lists them, a list tap opens Results, and the Results menu opens
 * Ranking, whose own menu leads back to Results. follow builds each next activity from the intent
 * the previous one started and idles, so background loads have finished before the assertions run.
 * The tall-screen qualifier makes the list lay out every row, so that getChildAt finds the rows.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(qualifiers = "h2500dp")
public class FootballTest extends AppTestSupport {

	/**
	 * Builds a one-team standing in which only the points vary. With 3 goals for and 1 against,
	 * the team's row shows "3-1".
	 */
	private static String ranking(int points) {
		return "[{\"team\":\"AAA\",\"points\":" + points + ",\"matches\":2,\"for\":3,\"against\":1}]";
	}

	/** Eredivisie: a live match, a result, ranking type 1. Eerste divisie: nothing played, ranking type 2. */
	private void serveFootball(String host, int n) throws Exception {
		// n is both the live match's home score and the overall standing's points, so serving
		// again with a new n shows whether a refresh reached the screen. The four type-2 periods
		// keep the fixed points 1 to 4.
		String teams = "\"teams\":[{\"short\":\"AAA\",\"name\":\"FC Aa\",\"image\":\"http://app.news.example/a.png\"},"
				+ "{\"short\":\"BBB\",\"name\":\"Bee Boys\",\"image\":\"http://app.news.example/b.png\"}]";
		String eredivisie = "{\"name\":\"Eredivisie\",\"image\":\"http://app.news.example/ere.png\"," + teams
				+ ",\"results\":[{\"hometeam\":\"AAA\",\"awayteam\":\"BBB\",\"homegoals\":2,\"awaygoals\":1}],\"live\":[{\"hometeam\":\"BBB\","
				+ "\"awayteam\":\"AAA\",\"date\":\"14-03 20:45\",\"status\":\"2e helft\",\"homegoals\":[{\"player\":\"Jansen\",\"minute\":12}],"
				+ "\"awaygoals\":[],\"counthomegoals\":" + n + ",\"countawaygoals\":0}],\"ranking\":{\"type\":1,\"overall\":" + ranking(n) + "}}";
		String eerste = "{\"name\":\"Eerste divisie\",\"image\":\"http://app.news.example/ere.png\"," + teams + ",\"results\":[],\"live\":[],"
				+ "\"ranking\":{\"type\":2,\"overall\":" + ranking(n) + ",\"period1\":" + ranking(1) + ",\"period2\":" + ranking(2)
				+ ",\"period3\":" + ranking(3) + ",\"period4\":" + ranking(4) + "}}";
		// The feed goes under the given host, but the images always go under app.news.example as
		// 4-by-4 RGB PNGs, whichever host is passed.
		serve(host + "/android-v310/football", "[" + eredivisie + "," + eerste + "]");
		for (String image : new String[] {"a.png", "b.png", "ere.png"}) {
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(data, "app.news.example/" + image));
		}
	}

	private Competitions competitions() {
		Competitions competitions = Robolectric.buildActivity(Competitions.class).setup().get();
		idle();
		return competitions;
	}

	/**
	 * Reads the intent that from started instead of letting it launch, checks that it targets
	 * type, and then builds and idles that activity from the same intent so its extras arrive.
	 */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Positions 1 and 2 are the two served competitions in feed order; position 1 is the
	 * Eredivisie row.
	 */
	private Results results(Competitions competitions, int position) {
		shadowOf(competitions.getListView()).performItemClick(position);
		return follow(competitions, Results.class);
	}

	/**
	 * Taps the first action-bar button, which reloads the screen, and then idles so the reload has
	 * finished.
	 */
	private void refresh(Activity activity) {
		((ViewGroup) activity.findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0).performClick();
		idle();
	}

	/**
	 * Images load off the main thread, so this polls up to 100 times 20 ms, about 2 s. It returns
	 * the view even if no drawable came, and the caller's assertion then fails.
	 */
	private ImageView image(View view, int id) throws InterruptedException {
		ImageView image = (ImageView) view.findViewById(id);
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		return image;
	}

	/**
	 * An id of 0 means the given view is itself the TextView.
	 */
	private static String text(View view, int id) {
		return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
	}

	private static View child(Activity activity, int id, int index) {
		return ((ViewGroup) activity.findViewById(id)).getChildAt(index);
	}

	@Test
	public void competitionsOpenTheirLiveMatchesAndResultsAndRefresh() throws Exception {
		serveFootball("app.news.example", 1);
		Competitions competitions = competitions();
		View row = competitions.getListView().getChildAt(1);
		assertEquals("Eredivisie", text(row, R.id.ListItemTitleTextView));
		assertNotNull(image(row, R.id.ListImage).getDrawable());

		Results results = results(competitions, 1);
		assertEquals("Eredivisie", text(results.findViewById(R.id.TextViewActionBarTitle), 0));
		View match = child(results, R.id.ResultsLiveMatchesLinearLayout, 0);
		assertNotNull(image(match, R.id.ResultsLiveHomeTeamImageView).getDrawable());
		// With the team image loaded, the team-name label is expected to be hidden.
		assertEquals(View.GONE, match.findViewById(R.id.ResultsLiveHomeTeamTextView).getVisibility());
		assertEquals("14-03 20:45", text(match, R.id.ResultsLiveDateTextView));
		assertEquals("2e helft", text(match, R.id.ResultsLiveStatusTextView));
		// The live score puts two spaces on each side of the dash (counthomegoals 1,
		// countawaygoals 0 gives "1  -  0"), while finished results use single spaces.
		assertEquals("1  -  0", text(match, R.id.ResultsLiveMatchResultTextView));
		// Each goal row is the player name, the minute and an apostrophe; an empty away list adds
		// no rows.
		assertEquals("Jansen 12'", text(((ViewGroup) match.findViewById(R.id.ResultsLiveHomeGoalsLinearLayout)).getChildAt(0), 0));
		assertEquals(0, ((ViewGroup) match.findViewById(R.id.ResultsLiveAwayGoalsLinearLayout)).getChildCount());
		View result = child(results, R.id.ResultsMatchesLinearLayout, 0);
		assertEquals("2 - 1", text(result, R.id.ResultTextView));
		assertEquals("FC Aa - Bee Boys", text(result, R.id.ResultTeamsTextView));

		// Serving again with n=3 and refreshing must redraw the live score as "3  -  0".
		serveFootball("app.news.example", 3);
		refresh(results);
		assertEquals("3  -  0", text(child(results, R.id.ResultsLiveMatchesLinearLayout, 0), R.id.ResultsLiveMatchResultTextView));

		// With no live matches and no results, each layout holds only one TextView carrying the
		// matching message.
		Results nothingPlayed = results(competitions, 2);
		assertEquals(results.getString(R.string.football_no_live_matches), text(child(nothingPlayed, R.id.ResultsLiveMatchesLinearLayout, 0), 0));
		assertEquals(results.getString(R.string.football_no_results), text(child(nothingPlayed, R.id.ResultsMatchesLinearLayout, 0), 0));
	}

	@Test
	public void rankingShowsTheStandingWithTheFourPeriodsForTypeTwoRefreshesAndLeadsBackToTheMatches() throws Exception {
		// The news host serves 1 point and the sports host 5 points. The first ranking shows 1 and
		// the refreshed one shows 5, so only Ranking's refresh reads the sports host.
		serveFootball("app.news.example", 1);
		serveFootball("app.sportsfeed.example", 5);
		Competitions competitions = competitions();

		Results results = results(competitions, 1);
		choose(results, R.string.other_ranking);
		ViewGroup standings = (ViewGroup) follow(results, Ranking.class).findViewById(R.id.LinearLayoutRankings);
		// Type 1 gives two children, with the overall standing at index 1; inside a standing,
		// child 3 is the first team row.
		assertEquals(2, standings.getChildCount());
		View rank = ((ViewGroup) standings.getChildAt(1)).getChildAt(3);
		assertEquals("1.", text(rank, R.id.TextViewRank));
		assertEquals("FC Aa", text(rank, R.id.TextViewTeam));
		assertEquals("1", text(rank, R.id.TextViewPoints));
		assertEquals("3-1", text(rank, R.id.TextViewGoals));

		results = results(competitions, 2);
		choose(results, R.string.other_ranking);
		Ranking ranking = follow(results, Ranking.class);
		standings = (ViewGroup) ranking.findViewById(R.id.LinearLayoutRankings);
		// Type 2 gives six children: the overall standing at 1 and period k at k+1, each with k
		// points.
		assertEquals(6, standings.getChildCount());
		assertEquals("Stand:", text(standings.getChildAt(1), R.id.TextViewRankingTitle));
		for (int period = 1; period <= 4; period++) {
			assertEquals("Periode " + period + ":", text(standings.getChildAt(period + 1), R.id.TextViewRankingTitle));
			assertEquals("" + period, text(((ViewGroup) standings.getChildAt(period + 1)).getChildAt(3), R.id.TextViewPoints));
		}

		refresh(ranking);
		// The refresh replaces the standings rather than adding to them, so the count stays 6.
		assertEquals(6, standings.getChildCount());
		assertEquals("5", text(((ViewGroup) standings.getChildAt(1)).getChildAt(3), R.id.TextViewPoints));

		choose(ranking, R.string.usp_matches);
		// The matches item returns to Results for the same competition, Eerste divisie here.
		assertEquals("Eerste divisie", text(follow(ranking, Results.class).findViewById(R.id.TextViewActionBarTitle), 0));
	}

	@Test
	public void aFailedRefreshKeepsTheMatchesAndTheStandingAndSaysSo() throws Exception {
		serveFootball("app.news.example", 1);
		Results results = results(competitions(), 1);
		// The test relies on an empty 503 file under the host making the next request fail.
		new File(data, "app.news.example/503").createNewFile();
		refresh(results);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The failed refresh leaves the first load's live score in place.
		assertEquals("1  -  0", text(child(results, R.id.ResultsLiveMatchesLinearLayout, 0), R.id.ResultsLiveMatchResultTextView));

		choose(results, R.string.other_ranking);
		Ranking ranking = follow(results, Ranking.class);
		refresh(ranking); // the sports host serves no feed here
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The standing from the first load survives the failed refresh.
		assertEquals("FC Aa", text(((ViewGroup) child(ranking, R.id.LinearLayoutRankings, 1)).getChildAt(3), R.id.TextViewTeam));
	}
}
