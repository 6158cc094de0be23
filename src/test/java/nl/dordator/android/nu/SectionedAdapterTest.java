/*
 * Checks how SectionedAdapter lays out rows, using an anonymous subclass that renders every row as
 * text so each position can be read as a string. Each section adds one header row before its
 * items, and an empty section still gets its header. Only the first item of a section receives the
 * section's background resource.
 */
package nl.dordator.android.nu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

	/** Shows each row as text: the header's caption and index, or the item with its background. */
	private final SectionedAdapter adapter = new SectionedAdapter() {
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			return text("header " + caption + " " + index);
		}

		protected View getListItemView(Object item, View convertView, ViewGroup parent, int firstItemBackgroundResource) {
			return text(item + " " + firstItemBackgroundResource);
		}

		private View text(String text) {
			TextView view = new TextView(RuntimeEnvironment.getApplication());
			view.setText(text);
			return view;
		}
	};

	private String row(int position) {
		// Null for convertView and parent is enough, because these text views use neither.
		return ((TextView) adapter.getView(position, null, null)).getText().toString();
	}

	private ArrayAdapter<String> items(String... items) {
		return new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, items);
	}

	@Test
	public void eachSectionIsItsHeaderThenItsItemsWithTheBackgroundOnTheFirstOnly() {
		adapter.addSection("A", 7, items("a1", "a2"));
		// Added without a background resource; its header still takes one row, and it adds no
		// items.
		adapter.addSection("Empty", items());
		adapter.addSection("B", 9, items("b1"));

		// A gives 1 header and 2 items, Empty gives 1 header, and B gives 1 header and 1 item: six
		// rows in all.
		assertEquals(6, adapter.getCount());
		assertEquals("header A 0", row(0));
		assertEquals("a1 7", row(1));
		// The second item gets 0, so the background goes to a section's first item only.
		assertEquals("a2 0", row(2));
		// The header index counts sections from 0, so Empty, added after A, is section 1.
		assertEquals("header Empty 1", row(3));
		// getItem on a header position returns the section's caption.
		assertEquals("Empty", adapter.getItem(3));
		assertEquals("b1 9", row(5));
		assertEquals("b1", adapter.getItem(5));

		adapter.clear();
		assertEquals(0, adapter.getCount());
	}
}
