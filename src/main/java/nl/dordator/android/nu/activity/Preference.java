/*
 * Builds the app's settings screen in code, with no layout resource: onCreate installs a root
 * screen with three categories, holding a checkbox for loading images, four list choices that fill
 * the menu slots, and two read-only rows with the app version and the device model. The key and
 * default constants are public, so the same stored values can be read outside this activity. Each
 * list summary is read from the stored preferences when the screen is built and is then kept
 * current by a change listener. Analytics sessions open in onResume and close in onPause, and the
 * options menu is handed to OptionsMenu.
 */
package nl.dordator.android.nu.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;

import org.apache.commons.lang.ArrayUtils;

public class Preference extends PreferenceActivity {
	
	/**
	 * Defaults pair by position with MENU_CATEGORY_1 to 4. Each one is shown in its slot's summary
	 * while that key has nothing stored yet.
	 */
	public static final String DEFAULT_MENU_CATEGORY_1 = "Algemeen";
	public static final String DEFAULT_MENU_CATEGORY_2 = "Economie";
	public static final String DEFAULT_MENU_CATEGORY_3 = "Sport";
	public static final String DEFAULT_MENU_CATEGORY_4 = "TV Gids";
	
	public static final String LOAD_TEST_BANNERS = "load_test_images";
	
	/**
	 * Key under which the images checkbox stores its boolean, which is true until the user changes
	 * it.
	 */
	public static final String LOAD_IMAGES = "load_images";
	
	/**
	 * Storage keys of the four menu slots. The option index i in createMenuCategoryListPreference
	 * maps to MENU_CATEGORY_(i+1).
	 */
	public static final String MENU_CATEGORY_1 = "menu_category_1";
	public static final String MENU_CATEGORY_2 = "menu_category_2";
	public static final String MENU_CATEGORY_3 = "menu_category_3";
	public static final String MENU_CATEGORY_4 = "menu_category_4";
	
    /**
     * Set by createPreferenceHierarchy on every onCreate and returned as the screen installed
     * there.
     */
    PreferenceScreen root;

	/**
	 * Built during field initialisation with this activity. It prepares the options menu and
	 * handles every item click.
	 */
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hierarchy is rebuilt on each onCreate, so each summary shows the value stored at
		// that moment.
		setPreferenceScreen(createPreferenceHierarchy());
	}
	
	@Override
    protected void onResume(){
    	super.onResume();
    	// A session opens on every resume and is ended in onPause, so these two calls must stay
    	// paired.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    	FlurryAgent.onEvent(getString(R.string.preferences), null);
    	FlurryAgent.onEvent("View", null);
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	FlurryAgent.onEndSession(this);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        return mOptionsMenu.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return mOptionsMenu.onMenuItemClick(featureId, item);
    }
        
    private PreferenceScreen createPreferenceHierarchy() {
        
    	// The screen comes from the activity's PreferenceManager, so keyed preferences added under
    	// it save to that manager's shared preferences.
    	root = getPreferenceManager()
    	   .createPreferenceScreen(this);
    	        
    	PreferenceCategory globalPrefs = new PreferenceCategory(this);
        globalPrefs.setTitle(R.string.preferences_global_preferences);
        // Each category joins root before its children are added, so the children attach to root's
        // PreferenceManager and can load their stored values.
        root.addPreference(globalPrefs);
        
        globalPrefs.addPreference(createLoadImagesPreference());
        
        PreferenceCategory menuItemsPrefs = new PreferenceCategory(this);
        menuItemsPrefs.setTitle(R.string.preferences_menu_items);
        root.addPreference(menuItemsPrefs);
        
        // Builds four slots, for i from 0 to 3. The count must match the four-element arrays in
        // createMenuCategoryListPreference, or the array lookup fails.
        for (int i=0; i<4; i++){
        	menuItemsPrefs.addPreference(createMenuCategoryListPreference(i));
        }
        
        PreferenceCategory versionPrefs = new PreferenceCategory(this);
        versionPrefs.setTitle("App informatie");
        root.addPreference(versionPrefs);
        
        versionPrefs.addPreference(createVersionPreference());
        versionPrefs.addPreference(createDeviceModelPreference());
        
        return root;       
        
    }
    
    private CheckBoxPreference createLoadImagesPreference(){
    	CheckBoxPreference images = new CheckBoxPreference(this);
		images.setKey(LOAD_IMAGES);
		images.setTitle(R.string.preferences_images);
		images.setSummary(R.string.preferences_images_summary);
		images.setDefaultValue(true);
		return images;
    }
    
    private ListPreference createMenuCategoryListPreference(int option){
    	ListPreference listPreference = new ListPreference(this);
	    // Concatenates usp_names and then section_names. The same strings serve as labels and as
	    // stored values, so a stored choice is the displayed name itself, for example "Sport".
	    String[] entries = (String[]) ArrayUtils.addAll(getResources().getStringArray(R.array.usp_names),getResources().getStringArray(R.array.section_names));
	    listPreference.setEntries(entries);
	    listPreference.setEntryValues(entries);
	    String[] categories = {MENU_CATEGORY_1,MENU_CATEGORY_2,MENU_CATEGORY_3,MENU_CATEGORY_4};
	    String[] defaultCategories = {DEFAULT_MENU_CATEGORY_1,DEFAULT_MENU_CATEGORY_2,DEFAULT_MENU_CATEGORY_3,DEFAULT_MENU_CATEGORY_4};
	    int[] titles = {R.string.preferences_category_choice_1,R.string.preferences_category_choice_2,R.string.preferences_category_choice_3,R.string.preferences_category_choice_4};
	    // The dialog title and the row title share the slot's string resource.
	    listPreference.setDialogTitle(titles[option]);
	    listPreference.setKey(categories[option]);
	    listPreference.setTitle(titles[option]);
	    
	    // The summary is the prefix followed by the stored value, or by the slot default. For
	    // option 2 with nothing stored, it shows the prefix followed by "Sport".
	    listPreference.setSummary(getResources().getString(R.string.preferences_current_choice)+
                                  getPreferenceManager().getSharedPreferences().getString(categories[option], defaultCategories[option]));
	    
	    // The summary is not tied to the value, so the listener rewrites it. Returning true lets
	    // the new value be saved.
	    listPreference.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
	    	
	    	public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
	    	    preference.setSummary(getResources().getString(R.string.preferences_current_choice) + newValue.toString());
	    	    return true;
	    	}
	   	});
	    return listPreference;
    }
    
    private CheckBoxPreference createBannersPreference(){
    	CheckBoxPreference banners = new CheckBoxPreference(this);
    	banners.setKey(LOAD_TEST_BANNERS);
    	banners.setTitle(R.string.preferences_banners);
    	banners.setSummary(R.string.preferences_banners_summary);
    	banners.setDefaultValue(false);
    	return banners;
    }
    
    private android.preference.Preference createVersionPreference(){
		PackageManager packageManager = getPackageManager();	
		PackageInfo packageInfo = null;
		try{
			// If the package is not found, the exception is swallowed and packageInfo stays null.
			packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException nnfe) {
		}
		// The summary is versionName, then "-build-", then versionCode, or empty when no package
		// info was found.
		return (packageInfo != null) ? createPreference(R.string.preferences_version, packageInfo.versionName+"-build-"+packageInfo.versionCode) : createPreference(R.string.preferences_version, "");
    }
    
    private android.preference.Preference createDeviceModelPreference(){
		// Manufacturer and model are joined by one space under a literal title.
		return createPreference("Device model", Build.MANUFACTURER + " " + Build.MODEL);
    }
    
    private android.preference.Preference createPreference(int title, String summary){
    	// Resolves the string resource, then builds the row through the String overload.
    	return createPreference(getString(title), summary);
    }
    
    private android.preference.Preference createPreference(String title, String summary){
    	// A plain row with no key, so it stores nothing and only displays its title and summary.
    	android.preference.Preference preference = new android.preference.Preference(this);
    	preference.setTitle(title);
    	preference.setSummary(summary);
    	return preference;
    }

}
