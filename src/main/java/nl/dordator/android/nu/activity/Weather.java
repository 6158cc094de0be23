/*
 * Shows a weather screen that is filled in stages by background tasks. onCreate builds the action
 * bar and starts LoadFeedTask, which has WeatherParser fill the shared Weather instance and then
 * calls setView on the UI thread. setView fills the forecast table, the day-part buttons with
 * their image and the body text, and only then starts LoadRadarTask, which downloads radar frames
 * and plays them as a frame animation. LoadMadsAdTask replaces the ad banner on every resume and
 * after every feed load, while onResume and onPause open and close the Flurry session.
 */
package nl.dordator.android.nu.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Calendar;
import nl.dordator.android.nu.domain.Forecast;
import nl.dordator.android.nu.parser.WeatherParser;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DialogManager;
import nl.dordator.android.utils.DrawableManager;

import org.json.JSONException;

/**
 * Activity die het weer weergeeft.
 * 
 */
public class Weather extends Activity {
	
	/** De label van de knop voor vanochtend. */
	private static final String BUTTON_VANOCHTEND = "Vanochtend";
	/** De label van de knop voor morgenochtend. */
	private static final String BUTTON_MORGEN_OCHTEND = "Morgen\nochtend";
	/** De label van de knop voor vanmiddag. */
	private static final String BUTTON_VANMIDDAG = "Vanmiddag";
	/** De label van de knop voor morgenmiddag. */
	private static final String BUTTON_MORGEN_MIDDAG = "Morgen\nmiddag";
	/** De label van de knop voor vanavond. */
	private static final String BUTTON_VANAVOND = "Vanavond";
	/** De label van de knop voor morgenavond. */
	private static final String BUTTON_MORGEN_AVOND = "Morgen\navond";
	/** De label van de knop voor vannacht. */
	private static final String BUTTON_VANNACHT = "Vannacht";
	/** De label van de ochtend. */
	private static final String OCHTEND = "Ochtend";
	/** De label van de middag. */
	private static final String MIDDAG = "Middag";
	/** De label van de avond. */
	private static final String AVOND = "Avond";
	/** De label van de nacht. */
	private static final String NACHT = "Nacht";
	/** Class voor het afhandelen van de optionsmenu. */
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	/** De actionbar bovenaan het scherm. */
	private ActionBar mActionBar;
	/** De hoogste index van de radar afbeeldingen die opgehaald worden. */
	private static final int RADAR_IMAGES_COUNT = 5;
	/** Het aantal dagen voorspelling dat overzicht wordt weergegeven. */
	private static final int FORECAST_COUNT = 4;
	/** Object voor ATT tagging. */
	public static ATTag attag = null;
	
	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static tag object is replaced on every onCreate, so any code reading Weather.attag
		// gets the one from the most recent creation.
		attag = ATTag.init(this, "YOUR_AT_LOG", "YOUR_AT_SITE_ID", "");
		attag.setModeDebug(false);
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather);
		mActionBar = new ActionBar(this);
		mActionBar.setTitle(getString(R.string.usp_weather));
		mActionBar.addAction(new RefreshAction(R.drawable.actionbar_refresh));
		final LinearLayout screenLinearLayout = (LinearLayout) findViewById(R.id.WeatherLinearLayout);
		// Index 0 places the action bar above every child already declared in the weather layout.
		screenLinearLayout.addView(mActionBar, 0);		
		// The action bar progress starts in the task's onPreExecute and stops once the result has
		// been put on screen.
		new LoadFeedTask().execute(new String[] { "http://app.newsapp.example/android-v310/weather" });
	}
	
	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Flurry sessie starten
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onEvent(getString(R.string.usp_weather), null);
		FlurryAgent.onEvent("View", null);
		
		//Ati Tag
		ATParams atp = new ATParams();
		// The page name and the level-2 identifier are both derived from the same weather section
		// string.
		atp.setPage(ATTaggingHelper.getFormattedString(getString(R.string.usp_weather)));
		atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.usp_weather)));
		atp.xt_sendTag();			
		
		// The first start also triggers a second ad load when the feed finishes, and each task
		// clears and refills the same container.
		new LoadMadsAdTask().execute(new String[] { "" });
	}
	
	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Zorgt voor het inladen van het optionsMenu.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The result of the shared options menu helper decides whether the menu is shown.
		return mOptionsMenu.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Laat indien van toepassing een bijbehorende activity opstarten.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every item selection is handed to the shared helper, and its return value tells the
		// framework whether the item was handled.
		return mOptionsMenu.onMenuItemClick(featureId, item);	
	}

	/**
	 * Zet de weerssituatie van vandaag en de komende dagen.
	 * 
	 * @param weather
	 *            Het weer.
	 */
	private void setView(nl.dordator.android.nu.domain.Weather weather) {
		// Zet de view
		findViewById(R.id.LinearLayoutProgressIndicator).setVisibility(
				LinearLayout.GONE);
		// The steps run in order: forecast table, day-part image and buttons, body text; the radar
		// is fetched last, after the feed, so every refresh also reloads the radar.
		setForecast(weather.getForecasts());
		setTodayImage();
		setBody(weather.getBody());

		new LoadRadarTask().execute(new String[] { "" });
	}
	
	private void setRadar(List<Bitmap> images) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.WeatherRadarLinearLayout);
		// The lookup finds the indicator only on the first call, because the removeAllViews below
		// deletes it; on later refreshes it is null, which is why it is checked.
		LinearLayout progressIndicatorLayout = (LinearLayout) linearLayout.findViewById(R.id.LinearLayoutProgressIndicator);
		if(progressIndicatorLayout != null) {
			progressIndicatorLayout.setVisibility(LinearLayout.GONE);
		}

		float scale = getResources().getDisplayMetrics().density;
		// Sizes are in dp and converted to pixels with the screen density; at density 2.0 the
		// frame is 548 by 600 pixels.
		float width = 274 * scale;
		float height = 300 * scale;		
		
		ImageView imageView = new ImageView(this);
		imageView.setMinimumHeight((int) height);
		imageView.setMaxHeight((int) height);
		imageView.setMinimumWidth((int) width);
		imageView.setMaxWidth((int) width);
		// The cast to AnimationDrawable below only works if this resource is an animation list,
		// and downloaded frames are appended after any frames it already holds.
		imageView.setBackgroundResource(R.anim.radar_animation);
		linearLayout.removeAllViews();
		linearLayout.addView(imageView);
		
		AnimationDrawable frameAnimation = (AnimationDrawable) imageView
				.getBackground();
		for(Bitmap image : images) {
			if(image != null) {
				// Each bitmap is marked with the default density of 160 dpi, which the
				// BitmapDrawable uses to size the frame; null entries from failed decodes are
				// skipped.
				image.setDensity(DisplayMetrics.DENSITY_DEFAULT);
				frameAnimation.addFrame(new BitmapDrawable(image), 1500);
			}
		}

		// The animation is started only after all frames have been added; with no valid images
		// only the resource's own frames play.
		frameAnimation.start();
	}

	private void setTodayImage() {
		// Voeg knoppen per dagdeel en het eerste plaatje toe
		final String[] dayParts = getDayParts();

		LinearLayout buttons = (LinearLayout) findViewById(R.id.WeatherTodayButtonBarLinearLayout);
		buttons.removeAllViews();
		
		for(int i = 0; i < dayParts.length; i++) {
			
			// Each button's listener captures its own final copy, so a click loads the image for
			// that button's day part and not the last loop value.
			final String dayPart = dayParts[i];
			
			if(i == 0) {
				// Only the current day part, the first in the list, is loaded right away; the
				// others load on a button click.
				addTodayImage(dayPart);
			}			
			
			Button button = (Button) Button.inflate(this,
					R.layout.weather_button, null);
			button.setText(getDaypartButtonText(dayParts[i], i));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addTodayImage(dayPart);					
				}
			});
			buttons.addView(button);
		}
	}
	
	private void addTodayImage(String dayPart) {
		LinearLayout todayLayout = (LinearLayout) findViewById(R.id.WeatherTodayLinearLayout);

		// The layout must have at least one child here: the first call removes the one from the
		// layout file, and every later call removes the image inserted at index 0 the time before.
		todayLayout.removeViewAt(0);
		
		float scale = getResources().getDisplayMetrics().density;
		// The today image is 260 by 285 dp, converted to pixels by density the same way as the
		// radar.
		float width = 260 * scale;
		float height = 285 * scale;
		
		ImageView imageView = new ImageView(this);
		imageView.setMinimumHeight((int) height);
		imageView.setMaxHeight((int) height);
		imageView.setMinimumWidth((int) width);
		imageView.setMaxWidth((int) width);
		// The image name is the day-part label, so "Middag" fetches Middag.gif; DrawableManager
		// fetches it off the UI thread and sets it on the view.
		DrawableManager.getInstance().fetchDrawableOnThread("http://app.newsapp.example/images//weather/" + dayPart + ".gif", imageView);
		todayLayout.addView(imageView, 0);		
	}
	
	private void setBody(String body) {
		TextView bodyTextView = (TextView) findViewById(R.id.WeatherTodayBodyTextView);
		bodyTextView.setText(body);
	}
		
	/**
	 * Zet de tabel met de weersvoorspellingen van de komende dagen.
	 * 
	 * @param forecasts
	 *            De weersvoorspellingen.
	 */
	private void setForecast(List<Forecast> forecasts) {	
		// A null or empty list leaves the table as it was, so a failed load keeps the previous
		// forecast on screen.
		if(forecasts != null && forecasts.size() > 0) {
			// Zoek eerst de TableLayout
			TableLayout table = (TableLayout) findViewById(R.id.WeatherForecastTableLayout);
			table.removeAllViews();
			
			// Every row starts with a label cell, empty for days, icons and rain amount, so the
			// forecast values line up in the same columns.
			TableRow daysRow = getForecastTableRow("");
			TableRow iconsRow = getForecastTableRow("");
			TableRow sunPercentageRow = getForecastTableRow(getString(R.string.weather_forecast_sun));
			TableRow rainPercentageRow = getForecastTableRow(getString(R.string.weather_forecast_rain));
			TableRow rainRow = getForecastTableRow("");
			TableRow temperatureRow = getForecastTableRow(getString(R.string.weather_forecast_temperature));
			TableRow windRow = getForecastTableRow(getString(R.string.weather_forecast_wind));			
			
			// At most FORECAST_COUNT columns, 4, are shown; a shorter list gives fewer columns.
			for(int i = 0; i < FORECAST_COUNT && i < forecasts.size(); i++) {
				Forecast forecast = forecasts.get(i);	
				// The day value indexes the short day name array directly, so it has to fall
				// inside that array's range.
				daysRow.addView(getForecastTableRowCell(Calendar.shortDayNames[forecast.getDay()]));
				iconsRow.addView(getForecastTableRowCellIcon(forecast.getType()));
				sunPercentageRow.addView(getForecastTableRowCell(forecast.getSunPercentage()+"%"));
				rainPercentageRow.addView(getForecastTableRowCell(forecast.getRainPercentage()+"%"));
				rainRow.addView(getForecastTableRowCell(forecast.getRain()+" mm"));
				// The ring character followed by C renders as a degree sign, giving for example
				// 12˚C.
				temperatureRow.addView(getForecastTableRowCell(forecast.getTemperature()+"\u02daC"));
				windRow.addView(getForecastTableRowCell(forecast.getWind()));
			}
			
			// The rows are added in this fixed order, which is the top-to-bottom order on screen.
			table.addView(daysRow);
			table.addView(iconsRow);
			table.addView(sunPercentageRow);
			table.addView(rainPercentageRow);
			table.addView(rainRow);
			table.addView(temperatureRow);
			table.addView(windRow);
		}
	}
	
	private TextView getForecastTableRowCell(String label) {
		TextView cellTextView = new TextView(this);
		cellTextView.setTextColor(Color.BLACK);
		cellTextView.setText(label);
		return cellTextView;
	}
	
	private RelativeLayout getForecastTableRowCellIcon(String type) {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		// The icon is wrapped in a left-aligned container so it sits at the start of its table
		// cell.
		relativeLayout.setGravity(Gravity.LEFT);
		
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(getWeatherIconResource(type));
		relativeLayout.addView(imageView);
		return relativeLayout;
	}	
	
	private TableRow getForecastTableRow(String label_text) {		
		// Voeg titel tekst (weersvoorspellingen) toe
		TableRow row = new TableRow(this);
		TextView label = new TextView(this);
		label.setTextColor(Color.BLACK);
		label.setText(label_text);
		row.addView(label);
		return row;		
	}
	
	/**
	 * Geeft het id van de iconresource.
	 * 
	 * @param type
	 *            Het type weeraanduiding.
	 * @return Het resourceid.
	 */
	private int getWeatherIconResource(String type) {
		// The type must not be null; it is lowercased and looked up as a drawable named weather_
		// plus the type, so "Zon" looks up weather_zon, and the lookup gives 0 when no such
		// drawable exists.
		type = type.toLowerCase();
		return getResources().getIdentifier("weather_" + type, "drawable",
				getPackageName());
	}

	/**
	 * Task voor het inladen van de feed.
	 * 
	 */
	private class LoadFeedTask extends
			AsyncTask<String, Void, nl.dordator.android.nu.domain.Weather> {

		/**
		 * A new task is created for each load, so the flag starts false each time; it is set on
		 * the background thread and read in onPostExecute.
		 */
		boolean isServiceTemporarilyUnavailable = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mActionBar.startProgress();
		}

		protected nl.dordator.android.nu.domain.Weather doInBackground(
				String... urls) {
			
			// The parser fills the shared instance. On any failure that instance is returned as it
			// is, and setView still runs on it; the dialog then tells that it was not loaded.
			nl.dordator.android.nu.domain.Weather weather = nl.dordator.android.nu.domain.Weather.getInstance();
			try {
				// The parser writes straight into the shared instance instead of building a new
				// object.
				WeatherParser parser = new WeatherParser(new URL(urls[0]), weather);
				parser.parse();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Every failure type is handled the same way: the stack trace is printed and the
				// flag is set, with no retry.
				isServiceTemporarilyUnavailable = true;
			} catch (IOException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			} catch (JSONException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			} catch (ServiceTemporarilyUnavailable e) {
				e.printStackTrace();
				isServiceTemporarilyUnavailable = true;
			}
			return weather;
		}

		protected void onPostExecute(
			nl.dordator.android.nu.domain.Weather weather) {
				super.onPostExecute(weather);
				// The view is set before the dialog, so whatever the shared instance holds is
				// shown even when loading failed.
				setView(weather);
				mActionBar.stopProgress();
				if(isServiceTemporarilyUnavailable) {
					DialogManager.showServiceTemporarilyUnavailableDialog(Weather.this);
				}
				// Each feed load, including one from the refresh action, also replaces the ad.
				new LoadMadsAdTask().execute(new String[] { "" });
			}
	}
	
	private class LoadRadarTask extends AsyncTask<String, Void, List<Bitmap>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected List<Bitmap> doInBackground(
				String... urls) {
			
			List<Bitmap> images = new ArrayList<Bitmap>();
			
			// The bound is inclusive, so up to six frames, Radar_0 to Radar_5, are requested; the
			// first failure ends the loop and keeps the frames fetched so far.
			for(int i = 0; i <= RADAR_IMAGES_COUNT; i++) {
				try {
					URL url = new URL("http://app.newsapp.example/images/weather/Radar_" + i + ".gif");		
					URLConnection connection = url.openConnection();
					BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
					// decodeStream gives null for data it cannot decode; that null is kept in the
					// list and filtered out in setRadar.
					Bitmap bm = BitmapFactory.decodeStream(bis);
					images.add(bm);
					bis.close();
				} catch (MalformedURLException e) {
					break;
				} catch (IOException e) {
					break;
				}
			}		
			
			return images;
		}

		protected void onPostExecute(List<Bitmap> images) {
			super.onPostExecute(images);
			setRadar(images);			
		}
	}
	
	/**
	 * Zorgt voor het inladen van reclame configuratie en de reclame banner.
	 * 
	 */
	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The old banner is removed before the request, so no ad shows while the new one
			// loads.
			LinearLayout l = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			if(l != null) {
				l.removeAllViews();
			}
		}

		protected View doInBackground(String... urls) {
			Mads mads = Mads.getInstance();
			// The ad is requested on the background thread with the weather section name and the
			// activity as context.
			return mads.getAd(getString(R.string.usp_weather), 0, Weather.this);
		}

		protected void onPostExecute(View advertisement) {
			super.onPostExecute(advertisement);

			LinearLayout l = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			if(l != null) {
				// The container is cleared again because another ad task may have filled it in the
				// meantime.
				l.removeAllViews();
				l.addView(advertisement);
			}
		}
	}	
	
	private String[] getDayParts() {		
		Calendar calendar = new Calendar();
		// The hour comes from the domain Calendar with the java.util.Calendar field constant, so
		// it is in 0 to 23.
		int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
		int part = 0;
		// The hour is reduced in steps of 6, so part is the hour divided by 6: an hour of 14 gives
		// part 2 and a list starting with MIDDAG. Part 0, midnight to six, starts with NACHT.
		while(hour >= 6) {
			hour = hour - 6;
			part++;
		}
		
		// A part of 0 to 3 covers every hour from 0 to 23; for example, hour 20 gives part 3 and a
		// list starting with AVOND.
		if(part == 1) { // ochtend			
			return new String[]{OCHTEND, MIDDAG, AVOND, NACHT};
		} else if(part == 2) { // middag		
			return new String[]{MIDDAG, AVOND, NACHT, OCHTEND};
		} else if(part == 3) { // avond			
			return new String[]{AVOND, NACHT, OCHTEND, MIDDAG};
		} else if(part == 0) { // nacht			
			return new String[]{NACHT, OCHTEND, MIDDAG, AVOND};
		}
		
		// Reached only if the hour falls outside 0 to 23.
		return new String[]{OCHTEND, MIDDAG, AVOND, NACHT};
	}
	
	private String getDaypartButtonText(String part, int count) {
		// Comparing by reference works because getDayParts fills its arrays with these same
		// constant instances.
		if(part == OCHTEND) {
			// The count is the position in the day-part list: at 14:00, MIDDAG at 0 gives
			// Vanmiddag, AVOND at 1 gives Vanavond and OCHTEND at 3 gives Morgen ochtend; at
			// 02:00, OCHTEND at 1, MIDDAG at 2 and AVOND at 3 all get the Morgen labels.
			return count < 1 ? BUTTON_VANOCHTEND : BUTTON_MORGEN_OCHTEND;
		} else if(part == MIDDAG) {
			return count < 2 ? BUTTON_VANMIDDAG : BUTTON_MORGEN_MIDDAG;
		} else if(part == AVOND){
			return count < 3 ? BUTTON_VANAVOND : BUTTON_MORGEN_AVOND;
		} else if(part == NACHT){
			// NACHT always gets the same label, whatever its position.
			return BUTTON_VANNACHT;
		}
		return "";
	}

	/**
	 * Refresh the weather whenever the user clicks the action.
	 */
	public class RefreshAction extends ActionBar.AbstractAction {

		public RefreshAction(int drawable) {
			// The drawable id becomes the action's icon in the action bar.
			super(drawable);
		}

		@Override
		public void performAction(View view) {
			// Uses the same feed URL as onCreate, so a refresh runs the whole chain again: feed,
			// table, today image, radar and ad.
			new LoadFeedTask().execute(new String[] { "http://app.newsapp.example/android-v310/weather" });
		}
	}
}
