/*
 * Checks two settings against the screens that read them. Turning image loading off must leave the
 * frontpage rows without thumbnails, even when the image is already cached. Picking another
 * category for the first menu slot must update that slot's summary, title and icon.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;
import nl.dordator.android.utils.DrawableManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class PreferenceTest extends AppTestSupport {

	private static final String THUMB = "http://app.news.example/images/thumb.png";

	@Test
	public void loadImagesOffLeavesTheListsWithoutThumbnails() throws Exception {
		StringBuilder sections = new StringBuilder();
		// Builds five sections with ids 100 to 500, one article each, and adds a thumbnail URL to
		// each article by inserting an imageUrl93 key before referenceSection.
		for (int s = 0; s < 5; s++) sections.append(s > 0 ? "," : "").append(section(100 * (s + 1), 1).replace("\"referenceSection\"", "\"imageUrl93\":\"" + THUMB + "\",\"referenceSection\""));
		// The frontpage feed also carries the usps block that the frontpage reads.
		serve("app.newsfeed.example/android-v310/index?section=Voorpagina", "{\"usps\":{\"weather\":{\"temp\":\"12\",\"type\":\"a\"},"
				+ "\"traffic\":\"3\",\"stockexchange\":{\"last\":\"345,67\",\"stockup\":true},\"livematches\":2},\"sections\":[" + sections + "]}");
		SlideshowTest.servePng(data, "app.news.example/images/thumb.png");
		// Cached, a thumbnail would be shown at once.
		DrawableManager.getInstance().fetchDrawable(THUMB);

		Preference settings = Robolectric.buildActivity(Preference.class).setup().get();
		// List item 1 is load_images. The test expects it to start checked, so a single click
		// turns it off before Frontpage is built.
		shadowOf(settings.getListView()).performItemClick(1);
		assertFalse(((CheckBoxPreference) settings.findPreference("load_images")).isChecked());

		Frontpage frontpage = Robolectric.buildActivity(Frontpage.class).setup().get();
		idle();
		ListView list = frontpage.getListView();
		// Row 2 holds an article with a cached thumbnail URL, yet its image must stay empty.
		assertNull(((ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.ListImage)).getDrawable());
	}

	@Test
	public void anotherCategoryForAMenuSlotChangesThatItemAndItsSummary() {
		Preference settings = Robolectric.buildActivity(Preference.class).setup().get();
		ListPreference slot1 = (ListPreference) settings.findPreference("menu_category_1");
		assertEquals("Huidige keuze: Algemeen", slot1.getSummary().toString());

		// Item 3 opens the dialog for slot 1; dialog item 10 is Binnenland.
		shadowOf(settings.getListView()).performItemClick(3);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(10);
		idle();

		assertEquals("Huidige keuze: Binnenland", slot1.getSummary().toString());
		Menu menu = new RoboMenu(settings);
		// onPrepareOptionsMenu fills a fresh menu from the settings, and item 1 reflects slot 1.
		settings.onPrepareOptionsMenu(menu);
		assertEquals("Binnenland", menu.getItem(1).getTitle());
		assertEquals(R.drawable.menu_icon_binnenland, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());
	}
}
