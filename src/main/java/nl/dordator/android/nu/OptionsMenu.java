/*
 * Builds the options menu for whichever screen owns the given context and turns menu clicks into
 * screen launches. onPrepareOptionsMenu stores the menu and picks a layout by the context's
 * activity type: stock exchange, article, football results or ranking, or otherwise the general
 * menu, whose four middle slots come from shared preferences. onMenuItemClick then switches on the
 * item id. Items with no case of their own, such as the preference slots and an article's section
 * item, fall through to getTitleIntent, which maps a visible title to an activity. The menu field
 * is shared state, so the create methods only act after onPrepareOptionsMenu has stored a menu.
 * The bookmark item on an article toggles a database bookmark before it opens the bookmark list.
 */
package nl.dordator.android.nu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import nl.dordator.android.nu.activity.Article;
import nl.dordator.android.nu.activity.Bookmarks;
import nl.dordator.android.nu.activity.Competitions;
import nl.dordator.android.nu.activity.FCKnudde;
import nl.dordator.android.nu.activity.Frontpage;
import nl.dordator.android.nu.activity.More;
import nl.dordator.android.nu.activity.Ranking;
import nl.dordator.android.nu.activity.Results;
import nl.dordator.android.nu.activity.Section;
import nl.dordator.android.nu.activity.Slideshow;
import nl.dordator.android.nu.activity.StockExchange;
import nl.dordator.android.nu.activity.TVGuide;
import nl.dordator.android.nu.activity.Traffic;
import nl.dordator.android.nu.activity.Weather;
import nl.dordator.android.nu.domain.Bookmark;

public class OptionsMenu implements Preference.OnPreferenceChangeListener {
	
	/**
	 * Item ids that onMenuItemClick switches on, so each must stay distinct. The 1xx ids belong to
	 * the stock exchange menu, 202 to the article menu and 3xx to the football menu. MENU_ITEM_1
	 * to MENU_ITEM_4 have no case of their own and are resolved by their title in the default
	 * branch.
	 */
	private static final int MENU_ITEM_FRONTPAGE = 1;
	private static final int MENU_ITEM_MORE = 2;
	private static final int MENU_ITEM_PREFERENCE = 3;
	private static final int MENU_ITEM_1 = 4;
	private static final int MENU_ITEM_2 = 5;
	private static final int MENU_ITEM_3 = 6;
	private static final int MENU_ITEM_4 = 7;
	private static final int MENU_ITEM_AEX = 102;
	private static final int MENU_ITEM_AMX = 103;
	private static final int MENU_ITEM_INDICES = 104;
	public static final int MENU_ITEM_BOOKMARK = 202;
	public static final int MENU_ITEM_MATCHES = 302;
	public static final int MENU_ITEM_RANKING = 303;

	/**
	 * Serves as the starter of every Intent and, through instanceof, decides which menu is built.
	 * The stock exchange clicks cast it to Activity, so it must be one whenever those items can be
	 * chosen.
	 */
	private Context mContext;
	/**
	 * Set on each onPrepareOptionsMenu call and null before the first one, which every create
	 * method checks for.
	 */
	private Menu mMenu;
	
	public OptionsMenu(Context context){
		mContext = context;
	}
	
	/**
	 * Same as the two-argument form with no section title, so in the article branch no section
	 * item is added.
	 */
	public boolean onPrepareOptionsMenu(Menu menu){
		return this.onPrepareOptionsMenu(menu, null);
	}
	
	/**
	 * Checks run in order: a StockExchange context never reaches the later branches, and any
	 * context that matches none of them gets the general menu. Returning true lets the menu be
	 * shown.
	 */
	public boolean onPrepareOptionsMenu(Menu menu, String title) {
		mMenu = menu;
		
		if(mContext instanceof StockExchange){
			createStockExchangeMenu();
		} else if(mContext instanceof Article){
			createArticleMenu(title);
		} else if(mContext instanceof Results || mContext instanceof Ranking){
			createFootballMenu();
		} else {
			createMenu();
		}
		
		return true;
	}
	
	/**
	 * Convenience forms: an article that is not passed becomes null and an index that is not
	 * passed becomes -1. The football items then put that -1 in their intent.
	 */
	public boolean onMenuItemClick(int featureId, MenuItem item){
		return this.onMenuItemClick(featureId, item, null, -1);
	}
	
	public boolean onMenuItemClick(int featureId, MenuItem item, nl.dordator.android.nu.domain.Article article){
		return this.onMenuItemClick(featureId, item, article, -1);
	}
	
	public boolean onMenuItemClick(int featureId, MenuItem item, int index){
		return this.onMenuItemClick(featureId, item, null, index);
	}
	
	/**
	 * Each branch starts at most one screen. The result is always true, so the click counts as
	 * handled even when the default branch produces no intent.
	 */
	public boolean onMenuItemClick(int featureId, MenuItem item, nl.dordator.android.nu.domain.Article article, int index){
		Intent i;
		
		switch(item.getItemId()){
		case MENU_ITEM_FRONTPAGE:
			i = new Intent(mContext, Frontpage.class);
			// If a Frontpage is already in the task, the screens above it are closed rather than a
			// second copy being stacked on top.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
			break;
		case MENU_ITEM_MORE:
			i = new Intent(mContext, More.class);
			mContext.startActivity(i);
			break;
		case MENU_ITEM_PREFERENCE:
			i = new Intent(mContext, nl.dordator.android.nu.activity.Preference.class);
			mContext.startActivity(i);
			break;
		// The three exchange items restart StockExchange with a different exchange-name extra and
		// finish the current screen. Switching between exchanges therefore replaces the screen
		// instead of growing the back stack.
		case MENU_ITEM_AEX:
			i = new Intent(mContext, StockExchange.class);
			i.putExtra("exchange-name", "aex");
			mContext.startActivity(i);
			((Activity) mContext).finish();
			break;
		case MENU_ITEM_AMX:
			i = new Intent(mContext, StockExchange.class);
			i.putExtra("exchange-name", "amx");
			mContext.startActivity(i);
			((Activity) mContext).finish();
			break;
		case MENU_ITEM_INDICES:
			i = new Intent(mContext, StockExchange.class);
			i.putExtra("exchange-name", "indices");
			mContext.startActivity(i);
			((Activity) mContext).finish();
			break;
		case MENU_ITEM_BOOKMARK:
			// With a null article, as from the overloads that pass none, nothing is toggled and
			// only the list opens. Otherwise the click alternates: the first click adds the
			// article and the next click removes it. The analytics event carries the article title
			// under the artikel key in both cases.
			if(article != null){
				HashMap<String, String> map =  new HashMap<String, String>();
				map.put("artikel", article.getTitle());
				
				if(this.addBookmark(article)){
					FlurryAgent.onEvent("Add Bookmark ", map);
				} else {
					// Als false word geretourneerd dan was de bookmark al toegevoged dan word deze verwijderd
					this.removeBookmark(article);
					FlurryAgent.onEvent("Delete Bookmark ", map);
				}
			}
			// Runs after the add or remove, so the list that opens already reflects the change.
			i = new Intent(mContext, Bookmarks.class);
			mContext.startActivity(i);
			break;
		case MENU_ITEM_MATCHES:
			i = new Intent(mContext, Results.class);
			// index is -1 unless the caller used an overload that supplies one. The same holds for
			// the ranking case below.
			i.putExtra("index", index);
			mContext.startActivity(i);
			break;
		case MENU_ITEM_RANKING:
			i = new Intent(mContext, Ranking.class);
			i.putExtra("index", index);
			mContext.startActivity(i);
			break;
		default:
			// Reached by the four preference slots, by the article's section item with id -1 and
			// by any other unlisted id. The lookup goes by visible title, so changing a string
			// resource changes where such an item leads.
			i = getTitleIntent(item.getTitle());
			if(i != null)
				mContext.startActivity(i);
			break;
		}
		
		return true;
	}

	/**
	 * The screen a title opens, shared by the menu and the More screen.
	 */
	public Intent getTitleIntent(CharSequence title){
		// Compares the title with each localized string in turn, and the first match wins. A title
		// that matches none of them, such as a section name chosen in the preferences, falls to
		// the final branch, so every non-null title yields an intent. A null title fails on the
		// first equals call.
		Intent i = null;
		if(title.equals(mContext.getString(R.string.usp_weather))){
			i = new Intent(mContext, Weather.class);
		} else if(title.equals(mContext.getString(R.string.usp_traffic))){
			i = new Intent(mContext, Traffic.class);
		} else if(title.equals(mContext.getString(R.string.usp_stock))){
			i = new Intent(mContext, StockExchange.class);
		} else if(title.equals(mContext.getString(R.string.usp_matches))){
			i = new Intent(mContext, Competitions.class);
		} else if(title.equals(mContext.getString(R.string.media_tvguide))){
			i = new Intent(mContext, TVGuide.class);
		} else if(title.equals(mContext.getString(R.string.usp_fcknudde))){
			i = new Intent(mContext, FCKnudde.class);
		} else if(title.equals(mContext.getString(R.string.other_bookmarks))){
			i = new Intent(mContext, Bookmarks.class);
		} else if(title.equals(mContext.getString(R.string.other_settings))){
			i = new Intent(mContext, nl.dordator.android.nu.activity.Preference.class);
		} else if(title.equals(mContext.getString(R.string.media_nufoto))){
			i = new Intent(mContext, Slideshow.class);
			// Tells the slideshow screen which slideshow to show.
			i.putExtra(Slideshow.SLIDESHOW_ID, Slideshow.NIEUWS_IN_BEELD);
		} else {
			i = new Intent(mContext, Section.class);
			// The title text itself is passed to Section as section-name, so a preference slot
			// hands over exactly what it displays.
			i.putExtra("section-name", title.toString());
		}
		
		return i;
	}

	/**
	 * Returning false tells the preference framework not to store the new value. This listener
	 * does nothing else with the change.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}
	
	/**
	 * Create the main menu for basic use
	 */
	public void createMenu(){
		// Clearing first makes repeated calls rebuild the menu instead of appending duplicate
		// items.
		if(mMenu != null){
			// Remove all items
			mMenu.clear();
			
			// The four middle slots are user-chosen titles read from the default shared
			// preferences. The literals apply only when a key has never been written. For example,
			// with nothing stored, slot 2 shows Economie and gets whatever icon getImageResourceId
			// matches for that text, or none.
			String category1 = PreferenceManager.getDefaultSharedPreferences(mContext).getString("menu_category_1", "Algemeen");
			String category2 = PreferenceManager.getDefaultSharedPreferences(mContext).getString("menu_category_2", "Economie");
			String category3 = PreferenceManager.getDefaultSharedPreferences(mContext).getString("menu_category_3", "Sport");
			String category4 = PreferenceManager.getDefaultSharedPreferences(mContext).getString("menu_category_4", "TV Gids");
			
			// All items share one group and the order Menu.NONE, so they appear in the order they
			// are added here.
			mMenu.add(Menu.FIRST, MENU_ITEM_FRONTPAGE, Menu.NONE, mContext.getString(R.string.frontpage)).setIcon(R.drawable.menu_icon_frontpage);
			mMenu.add(Menu.FIRST, MENU_ITEM_1, Menu.NONE, category1).setIcon(this.getImageResourceId(category1));
			mMenu.add(Menu.FIRST, MENU_ITEM_2, Menu.NONE, category2).setIcon(this.getImageResourceId(category2));
			mMenu.add(Menu.FIRST, MENU_ITEM_3, Menu.NONE, category3).setIcon(this.getImageResourceId(category3));
			mMenu.add(Menu.FIRST, MENU_ITEM_4, Menu.NONE, category4).setIcon(this.getImageResourceId(category4));
			mMenu.add(Menu.FIRST, MENU_ITEM_MORE, Menu.NONE, mContext.getString(R.string.more)).setIcon(android.R.drawable.ic_menu_more);
		}
	}
	
	/**
	 * Create the stockexchange menu
	 */
	public void createStockExchangeMenu(){
		if(mMenu != null){
			// Remove all items
			mMenu.clear();
			
			// This menu has no frontpage item; apart from switching exchange, More is the only way
			// out.
			mMenu.add(Menu.FIRST, MENU_ITEM_AEX, Menu.NONE, mContext.getString(R.string.stock_exchange_aex)).setIcon(R.drawable.menu_icon_stock);
			mMenu.add(Menu.FIRST, MENU_ITEM_AMX, Menu.NONE, mContext.getString(R.string.stock_exchange_amx)).setIcon(R.drawable.menu_icon_stock);
			mMenu.add(Menu.FIRST, MENU_ITEM_INDICES, Menu.NONE, mContext.getString(R.string.stock_exchange_indices)).setIcon(R.drawable.menu_icon_stock);
			mMenu.add(Menu.FIRST, MENU_ITEM_MORE, Menu.NONE, mContext.getString(R.string.more)).setIcon(android.R.drawable.ic_menu_more);
		}
	}
	
	/**
	 * Create the article menu
	 * @param title section of the article
	 */
	public void createArticleMenu(String title){
		if(mMenu != null){
			// Remove all items
			mMenu.clear();
			
			mMenu.add(Menu.FIRST, MENU_ITEM_FRONTPAGE, Menu.NONE, mContext.getString(R.string.frontpage)).setIcon(R.drawable.menu_icon_frontpage);
			
			// A null or empty title adds no section item. Man and Vrouw are shown as the lifestyle
			// section, so the item's text, icon and click target all come from that string.
			if(title != null && title.length() > 0){
				if(title.equals("Man") || title.equals("Vrouw")){
					title = mContext.getString(R.string.section_lifestyle);
				}
				
				// Id -1 has no case in onMenuItemClick, so a click on this item is resolved
				// through its title in getTitleIntent.
				mMenu.add(Menu.FIRST, -1, Menu.NONE, title).setIcon(this.getImageResourceId(title));
			}
			mMenu.add(Menu.FIRST, MENU_ITEM_BOOKMARK, Menu.NONE, mContext.getString(R.string.other_bookmarks)).setIcon(android.R.drawable.ic_menu_add);
			mMenu.add(Menu.FIRST, MENU_ITEM_MORE, Menu.NONE, mContext.getString(R.string.more)).setIcon(android.R.drawable.ic_menu_more);
		}
	}
	
	/**
	 * Create the football menu
	 */
	public void createFootballMenu(){
		if(mMenu != null){
			// Remove all items
			mMenu.clear();
			
			mMenu.add(Menu.FIRST, MENU_ITEM_FRONTPAGE, Menu.NONE, mContext.getString(R.string.frontpage)).setIcon(R.drawable.menu_icon_frontpage);
			// Each football screen links to the other one: Ranking gets the matches item and
			// Results gets the ranking item. Both get the frontpage and More items.
			if(mContext instanceof nl.dordator.android.nu.activity.Ranking){
				mMenu.add(Menu.FIRST, MENU_ITEM_MATCHES, Menu.NONE, mContext.getString(R.string.usp_matches)).setIcon(R.drawable.menu_icon_soccer);
			}
			if(mContext instanceof nl.dordator.android.nu.activity.Results){
				mMenu.add(Menu.FIRST, MENU_ITEM_RANKING, Menu.NONE, mContext.getString(R.string.other_ranking)).setIcon(R.drawable.menu_icon_soccer);
			}
			
			mMenu.add(Menu.FIRST, MENU_ITEM_MORE, Menu.NONE, mContext.getString(R.string.more)).setIcon(android.R.drawable.ic_menu_more);
		}
	}
	
	/**
	 * if the article was not already added it will be added to database
	 * @return true if the bookmark was added
	 */
	private boolean addBookmark(nl.dordator.android.nu.domain.Article article){
		// Opens the database for this one call and closes it on both return paths. Only the id and
		// title are stored; the other three fields are empty strings. A result of -1 counts as
		// failure, which onMenuItemClick reads as an existing bookmark.
		Bookmark bookmark = new Bookmark(mContext);
		bookmark.open();
		
		if(bookmark.createBookmark(article.getId(), article.getTitle(), "", "", "") == -1){
			bookmark.close();
			return false;
		}
		
		bookmark.close();
		return true;
	}
	
	private boolean removeBookmark(nl.dordator.android.nu.domain.Article article){
		// Deletes by article id and returns true whatever deleteBookmark does.
		Bookmark bookmark = new Bookmark(mContext);
		bookmark.open();
		bookmark.deleteBookmark(article.getId());
		bookmark.close();
		
		return true;
	}
	
	/**
	 * @param String sectionName
	 * 
	 * Get image for sections in main menu
	 * @return Resource Id, 0 if the section is unknown
	 **/
	private int getImageResourceId(String sectionName) {
		// Starts at the stock icon, so the section_beurs and usp_stock branches, which assign
		// nothing, keep it.
		int resourceId = R.drawable.menu_icon_stock;
		
		// The text is compared with localized strings in this order, and the first match wins.
		// Text that matches none yields 0, which createMenu and createArticleMenu pass straight to
		// setIcon.
		if(sectionName.equals(mContext.getString(R.string.section_binnenland))){
			resourceId = R.drawable.menu_icon_binnenland;
		} else if(sectionName.equals(mContext.getString(R.string.section_algemeen))){
			resourceId = R.drawable.menu_icon_common;
		} else if(sectionName.equals(mContext.getString(R.string.section_buitenland))){
			resourceId = R.drawable.menu_icon_buitenland;
		} else if(sectionName.equals(mContext.getString(R.string.section_politiek))){
			resourceId = R.drawable.menu_icon_politics;
		} else if(sectionName.equals(mContext.getString(R.string.section_economie))){
			resourceId = R.drawable.menu_icon_economics;
		} else if(sectionName.equals(mContext.getString(R.string.section_sport))){
			resourceId = R.drawable.menu_icon_sports;
		} else if(sectionName.equals(mContext.getString(R.string.section_tech))){
			resourceId = R.drawable.menu_icon_tech;
		} else if(sectionName.equals(mContext.getString(R.string.section_internet))){
			resourceId = R.drawable.menu_icon_internet;
		} else if(sectionName.equals(mContext.getString(R.string.section_gadgets))){
			resourceId = R.drawable.menu_icon_plugged;
		} else if(sectionName.equals(mContext.getString(R.string.section_games))){
			resourceId = R.drawable.menu_icon_games;
		} else if(sectionName.equals(mContext.getString(R.string.section_achterklap))){
			resourceId = R.drawable.menu_icon_gossip;
		} else if(sectionName.equals(mContext.getString(R.string.section_opmerkelijk))){
			resourceId = R.drawable.menu_icon_remarkable;
		} else if(sectionName.equals(mContext.getString(R.string.section_beurs))){
			// Consists already R.drawable.menu_icon_stock
		} else if(sectionName.equals(mContext.getString(R.string.section_wetenschap))){
			resourceId = R.drawable.menu_icon_science;
		} else if(sectionName.equals(mContext.getString(R.string.section_muziek))){
			resourceId = R.drawable.menu_icon_music;
		} else if(sectionName.equals(mContext.getString(R.string.section_film))){
			resourceId = R.drawable.menu_icon_movie;
		} else if(sectionName.equals(mContext.getString(R.string.section_boek))){
			resourceId = R.drawable.menu_icon_book;
		} else if(sectionName.equals(mContext.getString(R.string.section_werk_en_prive))){
			resourceId = R.drawable.menu_icon_werkprive;
		} else if(sectionName.equals(mContext.getString(R.string.section_gezondheid))){
			resourceId = R.drawable.menu_icon_health;
		} else if(sectionName.equals(mContext.getString(R.string.section_lifestyle))){
			resourceId = R.drawable.menu_icon_lifestyle;
		} else if(sectionName.equals(mContext.getString(R.string.section_auto))){
			resourceId = R.drawable.menu_icon_car;
		} else if(sectionName.equals(mContext.getString(R.string.section_column))){
			resourceId = R.drawable.menu_icon_column;
		} else if(sectionName.equals(mContext.getString(R.string.usp_weather))){
			resourceId = R.drawable.menu_icon_weather;
		} else if(sectionName.equals(mContext.getString(R.string.usp_traffic))){
			resourceId = R.drawable.menu_icon_traffic;
		} else if(sectionName.equals(mContext.getString(R.string.usp_stock))){
			// Consists already R.drawable.menu_icon_stock
		} else if(sectionName.equals(mContext.getString(R.string.usp_matches))){
			resourceId = R.drawable.menu_icon_soccer;
		} else if(sectionName.equals(mContext.getString(R.string.media_tvguide))){
			resourceId = R.drawable.menu_icon_tvguide;
		} else if(sectionName.equals(mContext.getString(R.string.other_bookmarks))){
			resourceId = R.drawable.menu_icon_bookmarks;
		} else if(sectionName.equals(mContext.getString(R.string.section_cultuur))){
			resourceId = R.drawable.menu_icon_cultuur;
		}  else if(sectionName.equals(mContext.getString(R.string.usp_fcknudde))){
			resourceId = R.drawable.menu_icon_fcknudde;
		} else {
			// Unknown section: no icon
			resourceId = 0;
		}
		
		return resourceId;
	}
}
