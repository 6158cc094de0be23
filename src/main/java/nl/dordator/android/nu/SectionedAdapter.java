/*
 * Flattens an ordered list of sections, each a caption plus an adapter, into one adapter for a
 * ListView. getCount, getItem, getItemViewType and getView all map a flat position through locate,
 * which walks the sections and charges each one its item count plus one header row. Subclasses
 * draw the rows: getHeaderView draws headers, and getListItemView draws items and also gets the
 * section's first-item background. Section adapters are asked for their counts and items on every
 * call, while addSection and clear change the list without notifying the ListView themselves.
 */
package nl.dordator.android.nu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of sections. Each section, in the order it was added, gives one header row
 * followed by the items of its own adapter; a section without items still shows its header.
 */
public abstract class SectionedAdapter extends BaseAdapter {

	/**
	 * View types must stay within 0 to getViewTypeCount() - 1, here 0 and 1.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private final List<Section> sections = new ArrayList<Section>();

	private static class Section {
		final String caption;
		final int firstItemBackgroundResource;
		final Adapter adapter;

		Section(String caption, int firstItemBackgroundResource, Adapter adapter) {
			this.caption = caption;
			this.firstItemBackgroundResource = firstItemBackgroundResource;
			this.adapter = adapter;
		}
	}

	/**
	 * index is the section's place in the order of the addSection calls, starting at 0.
	 */
	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	/**
	 * firstItemBackgroundResource is 0 for every item except the section's first.
	 */
	protected abstract View getListItemView(Object item, View convertView, ViewGroup parent, int firstItemBackgroundResource);

	public void addSection(String caption, Adapter adapter) {
		addSection(caption, 0, adapter);
	}

	/**
	 * The background resource is handed to getListItemView for the section's first item only.
	 */
	public void addSection(String caption, int firstItemBackgroundResource, Adapter adapter) {
		sections.add(new Section(caption, firstItemBackgroundResource, adapter));
	}

	public void clear() {
		sections.clear();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Section section : sections) {
			// The + 1 counts the header row; e.g. sections of 3 and 0 items give 4 + 1 = 5 rows.
			count += section.adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * The section that holds a position and the place in it: 0 for its header, n for its n-th
	 * item. Null past the end.
	 */
	private int[] locate(int position) {
		for (int index = 0; index < sections.size(); index++) {
			// Example: sections of 2 and 3 items have sizes 3 and 4; position 4 fails 4 < 3, drops
			// to 1 and then matches section 1 at place 1, its first item.
			int size = sections.get(index).adapter.getCount() + 1;
			if (position < size) return new int[] { index, position };
			position -= size;
		}
		return null;
	}

	/**
	 * The caption for a header row, the section adapter's item for the others.
	 */
	@Override
	public Object getItem(int position) {
		int[] place = locate(position);
		if (place == null) return null;
		Section section = sections.get(place[0]);
		// Item places start at 1 because place 0 is the header, hence the - 1 into the section
		// adapter.
		return place[1] == 0 ? section.caption : section.adapter.getItem(place[1] - 1);
	}

	@Override
	public long getItemId(int position) {
		// Ids are flat positions, so an item's id changes when sections are added or when a
		// section adapter's count changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int[] place = locate(position);
		// Positions past the end get a type that keeps their views out of recycling, matching the
		// null view that getView returns for them.
		if (place == null) return IGNORE_ITEM_VIEW_TYPE;
		return place[1] == 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] place = locate(position);
		if (place == null) return null;
		Section section = sections.get(place[0]);
		if (place[1] == 0) return getHeaderView(section.caption, place[0], convertView, parent);
		// Only place 1, the section's first item, gets the background; every later item gets 0.
		int background = (place[1] == 1) ? section.firstItemBackgroundResource : 0;
		return getListItemView(section.adapter.getItem(place[1] - 1), convertView, parent, background);
	}
}
