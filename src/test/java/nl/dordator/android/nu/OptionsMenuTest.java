/*
 * Checks the options menus. It covers the default category list and what each entry opens, the
 * fixed menus of other screens, and categories read from default shared preferences with their
 * icons and targets. Menus are filled by calling onPrepareOptionsMenu on a RoboMenu. Each
 * selection is checked through the next intent the activity started.
 */
package nl.dordator.android.nu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import nl.dordator.android.nu.activity.Article;
import nl.dordator.android.nu.activity.Frontpage;
import nl.dordator.android.nu.activity.More;
import nl.dordator.android.nu.activity.Ranking;
import nl.dordator.android.nu.activity.Results;
import nl.dordator.android.nu.activity.Section;
import nl.dordator.android.nu.activity.Slideshow;
import nl.dordator.android.nu.activity.StockExchange;
import nl.dordator.android.nu.activity.TVGuide;
import nl.dordator.android.nu.activity.Weather;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class OptionsMenuTest extends AppTestSupport {

	/**
	 * A RoboMenu can be filled and read without showing any menu on screen.
	 */
	private static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static String titles(Menu menu) {
		StringBuilder titles = new StringBuilder();
		// Joins titles with a comma and a space, for example "Voorpagina, Algemeen, Meer", so one
		// assertion covers both order and content.
		for (int i = 0; i < menu.size(); i++) titles.append(i > 0 ? ", " : "").append(menu.getItem(i).getTitle());
		return titles.toString();
	}

	private static int icon(MenuItem item) {
		// Returns 0 when an item has no icon, which the Top 10 case relies on; otherwise it
		// returns the drawable resource the icon was loaded from.
		return item.getIcon() == null ? 0 : shadowOf(item.getIcon()).getCreatedFromResId();
	}

	/** Selects the menu's item at index and returns the intent it starts. */
	private static Intent select(Activity activity, Menu menu, int index) {
		// Hands the item straight to the activity, as a tap would, then takes the intent that was
		// started, or null if none was.
		activity.onMenuItemSelected(0, menu.getItem(index));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void theFrontpageMenuHoldsTheDefaultCategoriesAndEachOpensItsScreen() {
		Frontpage frontpage = Robolectric.buildActivity(Frontpage.class).setup().get();
		// Idling lets the front page load finish before the menu is built.
		idle();
		Menu menu = menu(frontpage);

		// Voorpagina comes first and Meer last, with the four default categories in between.
		assertEquals("Voorpagina, Algemeen, Economie, Sport, TV Gids, Meer", titles(menu));
		assertEquals(R.drawable.menu_icon_common, icon(menu.getItem(1)));
		assertEquals(R.drawable.menu_icon_economics, icon(menu.getItem(2)));
		assertEquals(R.drawable.menu_icon_sports, icon(menu.getItem(3)));
		assertEquals(R.drawable.menu_icon_tvguide, icon(menu.getItem(4)));
		// Category items open a Section screen named by section-name, while TV Gids and Meer open
		// their own screens.
		Intent section = select(frontpage, menu, 1);
		assertEquals(Section.class.getName(), screen(section));
		assertEquals("Algemeen", section.getStringExtra("section-name"));
		assertEquals(TVGuide.class.getName(), screen(select(frontpage, menu, 4)));
		assertEquals(More.class.getName(), screen(select(frontpage, menu, 5)));
	}

	@Test
	public void theStockExchangeArticleAndFootballScreensShowTheirOwnMenus() {
		// These activities are built but not created, because onPrepareOptionsMenu alone fills the
		// menu.
		assertEquals("AEX, AMX, Indices, Meer", titles(menu(Robolectric.buildActivity(StockExchange.class).get())));
		Article article = Robolectric.buildActivity(Article.class).get();
		// The article menu depends on the article's reference section, so one is set by hand
		// without loading. Vrouw then shows as the Lifestyle entry.
		article.mArticle = new nl.dordator.android.nu.domain.Article();
		article.mArticle.setReferenceSection("Vrouw");
		assertEquals("Voorpagina, Lifestyle, Favorieten, Meer", titles(menu(article)));
		assertEquals("Voorpagina, Stand, Meer", titles(menu(Robolectric.buildActivity(Results.class).get())));
		assertEquals("Voorpagina, Voetbal, Meer", titles(menu(Robolectric.buildActivity(Ranking.class).get())));
	}

	@Test
	public void theCategoriesComeFromTheSettingsWithTheIconOfTheFirstMatchingName() {
		// A plain Activity shows that OptionsMenu works outside the app's own screens and reads
		// only the default shared preferences.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The keys menu_category_1 to menu_category_4 replace the default categories, in that
		// order.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("menu_category_1", "Weer").putString("menu_category_2", "Beurs")
				.putString("menu_category_3", "Koersen").putString("menu_category_4", "Top 10").commit();
		Menu menu = new RoboMenu(screen);
		new OptionsMenu(screen).onPrepareOptionsMenu(menu);

		assertEquals("Voorpagina, Weer, Beurs, Koersen, Top 10, Meer", titles(menu));
		assertEquals(R.drawable.menu_icon_weather, icon(menu.getItem(1)));
		// Beurs and Koersen both get the stock icon, so several category names can map to one
		// icon.
		assertEquals(R.drawable.menu_icon_stock, icon(menu.getItem(2)));
		assertEquals(R.drawable.menu_icon_stock, icon(menu.getItem(3)));
		// Top 10 matches no icon name, so its item has no icon.
		assertEquals(0, icon(menu.getItem(4)));
	}

	@Test
	public void aCategoryOpensItsSummaryScreenByTitleAndAnyOtherTitleItsSection() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("menu_category_1", "Weer").putString("menu_category_2", "Foto's")
				.putString("menu_category_3", "Binnenland").commit();
		Menu menu = new RoboMenu(screen);
		OptionsMenu options = new OptionsMenu(screen);
		options.onPrepareOptionsMenu(menu);

		options.onMenuItemClick(0, menu.getItem(1));
		assertEquals(Weather.class.getName(), screen(shadowOf(screen).getNextStartedActivity()));
		options.onMenuItemClick(0, menu.getItem(2));
		Intent photos = shadowOf(screen).getNextStartedActivity();
		assertEquals(Slideshow.class.getName(), screen(photos));
		// Foto's opens a slideshow with a fixed id rather than a section.
		assertEquals(1881665, photos.getIntExtra("slideshow_id", 0));
		options.onMenuItemClick(0, menu.getItem(3));
		Intent section = shadowOf(screen).getNextStartedActivity();
		assertEquals(Section.class.getName(), screen(section));
		// Binnenland has no screen of its own, so it opens a Section named after the title.
		assertEquals("Binnenland", section.getStringExtra("section-name"));
	}
}
