/*
 * Checks the More screen's list: the row count, the title and icon of sample rows, and which
 * activity a tap starts. Rows come from adapter.getView with no convertView, so no layout is
 * needed, and taps are read back from the intent Robolectric records.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreTest extends AppTestSupport {

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.ListItemTitleTextView)).getText().toString();
	}

	/**
	 * Returns the resource id the row's drawable was created from, as recorded by Robolectric's
	 * shadow.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.ListImage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheSummaryScreensSectionsAndOthersAndATapOpensOne() {
		More more = Robolectric.buildActivity(More.class).setup().get();
		ListView list = more.getListView();
		ListAdapter adapter = list.getAdapter();

		// 37 rows in all; sample rows are 1 for the weather, 12 for a section and 36 for the
		// settings, which is the last row.
		assertEquals(37, adapter.getCount());
		View weather = adapter.getView(1, null, list);
		assertEquals("Weer", title(weather));
		assertEquals(R.drawable.list_icon_weather, icon(weather));
		View binnenland = adapter.getView(12, null, list);
		assertEquals("Binnenland", title(binnenland));
		assertEquals(R.drawable.list_icon_binnenland, icon(binnenland));
		assertEquals("Instellingen", title(adapter.getView(36, null, list)));

		shadowOf(list).performItemClick(1);
		assertEquals(Weather.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).performItemClick(12);
		// A section row starts Section and passes its title as "section-name", the same extra
		// SectionTest supplies.
		Intent section = shadowOf(more).getNextStartedActivity();
		assertEquals(Section.class.getName(), section.getComponent().getClassName());
		assertEquals("Binnenland", section.getStringExtra("section-name"));
		shadowOf(list).performItemClick(36);
		assertEquals(Preference.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}
