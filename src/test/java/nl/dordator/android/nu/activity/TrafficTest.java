/*
 * Checks the traffic screen against canned feeds: one queue and one warning shown in their own
 * layouts under the update time, a refresh against the 503 file that shows a dialog and keeps the
 * rows, and empty lists that each get a single message row. Rows are read by position inside
 * layouts found by id.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TrafficTest extends AppTestSupport {

	private static final String FEED = "app.news.example/android-v310/traffic";

	private Traffic start() {
		Traffic traffic = Robolectric.buildActivity(Traffic.class).setup().get();
		idle();
		return traffic;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the child at a position of the layout with the given id; the refresh button is child 0
	 * of the action bar's actions layout.
	 */
	private static View row(Traffic traffic, int list, int position) {
		return ((ViewGroup) traffic.findViewById(list)).getChildAt(position);
	}

	@Test
	public void showsTheQueuesThenTheWarningsAndRefreshes() throws Exception {
		serve(FEED, "{\"update\":\"14-03-2011 17:30\",\"traffic-jams\":[{\"title\":\"File: A12\",\"location\":\"Den Haag - Utrecht\","
				+ "\"sublocation\":\"Zoetermeer - Gouda\",\"body\":\"6 km\"}],\"traffic-warnings\":[{\"title\":\"N11\",\"location\":\"Leiden\","
				+ "\"sublocation\":\"Hazerswoude\",\"body\":\"Gladheid\"}]}");
		Traffic traffic = start();

		assertEquals("14-03-2011 17:30", text(traffic.getWindow().getDecorView(), R.id.TextViewLastUpdate));
		View queue = row(traffic, R.id.TrafficQueuesLinearLayout, 0);
		// The title "File: A12" is shown as A12 alone, so the part before the road is dropped.
		assertEquals("A12", text(queue, R.id.TrafficRoadTextView));
		assertEquals("Den Haag - Utrecht", text(queue, R.id.TrafficLocationTextView));
		assertEquals("Zoetermeer - Gouda", text(queue, R.id.TrafficSubLocationTextView));
		assertEquals("6 km", text(queue, R.id.TrafficBodyTextView));
		View warning = row(traffic, R.id.TrafficWarningsLinearLayout, 0);
		assertEquals("N11", text(warning, R.id.TrafficRoadTextView));
		assertEquals("Gladheid", text(warning, R.id.TrafficBodyTextView));

		// The 503 file makes the refresh fail; afterwards the queues layout must still hold
		// exactly its one earlier row, neither cleared nor added to.
		new File(data, "app.news.example/503").createNewFile();
		row(traffic, R.id.LinearLayoutActionBarActions, 0).performClick();
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, ((ViewGroup) traffic.findViewById(R.id.TrafficQueuesLinearLayout)).getChildCount());
	}

	@Test
	public void withoutQueuesOrWarningsTheScreenSaysSo() throws Exception {
		serve(FEED, "{\"update\":\"14-03-2011 18:00\",\"traffic-jams\":[],\"traffic-warnings\":[]}");
		Traffic traffic = start();

		// With empty arrays each layout's only child is a TextView carrying the matching message
		// string.
		assertEquals(traffic.getString(R.string.traffic_no_queues), ((TextView) row(traffic, R.id.TrafficQueuesLinearLayout, 0)).getText().toString());
		assertEquals(traffic.getString(R.string.traffic_no_warnings), ((TextView) row(traffic, R.id.TrafficWarningsLinearLayout, 0)).getText().toString());
	}
}
