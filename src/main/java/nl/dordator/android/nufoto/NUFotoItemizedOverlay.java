/*
 * A map overlay that draws each added item with the marker drawable given at construction. The
 * items sit in a list, and the base class reads that list through size and createItem.
 */
package nl.dordator.android.nufoto;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pin that marks the photo's location on the map.
 */
public class NUFotoItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public NUFotoItemizedOverlay(Drawable marker) {
		super(marker);
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate makes the base class read size and createItem again, so a new item is drawn
		// only after this call.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
