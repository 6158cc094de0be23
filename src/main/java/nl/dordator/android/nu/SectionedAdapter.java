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

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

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
			count += section.adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * The caption for a header row, the section adapter's item for the others.
	 */
	@Override
	public Object getItem(int position) {
		for (Section section : sections) {
			if (position == 0) return section.caption;
			int size = section.adapter.getCount() + 1;
			if (position < size) return section.adapter.getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		for (Section section : sections) {
			if (position == 0) return TYPE_HEADER;
			int size = section.adapter.getCount() + 1;
			if (position < size) return TYPE_ITEM;
			position -= size;
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int index = 0; index < sections.size(); index++) {
			Section section = sections.get(index);
			if (position == 0) return getHeaderView(section.caption, index, convertView, parent);
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				int background = (position == 1) ? section.firstItemBackgroundResource : 0;
				return getListItemView(section.adapter.getItem(position - 1), convertView, parent, background);
			}
			position -= size;
		}
		return null;
	}
}
