/*
 * Tests the weather screen: the forecast table, today's image per day part, the radar animation,
 * the day-part buttons and the dialog on a failed refresh. serveWeather writes a five-day feed and
 * blank GIFs whose widths tell which day part they belong to. setHour moves the default time zone
 * so the screen sees a chosen hour. The zone change is JVM-wide, which is why restoreZone puts the
 * captured zone back after each test.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.domain.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WeatherTest extends AppTestSupport {

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Weather reads the hour from a Calendar in the default time zone: pick a zone where it is hour:30 now. */
	private static void setHour(int hour) {
		// The offset is the target time of day minus the current UTC time of day, brought into 0
		// to 24 h: at 10:00 UTC and hour 14, (52,200,000 - 36,000,000 + 86,400,000) % 86,400,000 =
		// 16,200,000 ms, a zone of +4:30 where it is 14:30. The half hour keeps the clock away
		// from both ends of the hour.
		long offset = ((hour * 60 + 30) * 60000L - System.currentTimeMillis() % 86400000L + 86400000L) % 86400000L;
		// Offsets of 12 h or more are taken back one day so the zone stays between -12 h and +12
		// h: hour 20 at 00:00 UTC gives 73,800,000, used as -12,600,000, a zone of -3:30.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset >= 43200000L ? offset - 86400000L : offset), "test"));
	}

	/** A feed of five forecast days, and images whose width tells them apart: 10 to 40 px for the day parts. */
	private void serveWeather() throws Exception {
		StringBuilder forecast = new StringBuilder();
		for (int day = 0; day < 5; day++) {
			// Entry day gets sun 60 + day and temperature "1" followed by day, so a cell's text
			// shows which entry it came from.
			forecast.append(day > 0 ? "," : "").append("{\"id\":" + day + ",\"type\":\"a\",\"sun\":\"" + (60 + day) + "\",\"rain_percentage\":\"20\","
					+ "\"rain\":\"1\",\"temperature\":\"1" + day + "\",\"wind\":\"ZW " + day + "\",\"order\":" + day + "}");
		}
		serve("app.newsapp.example/android-v310/weather", "{\"id\":0,\"body\":\"Zonnig\",\"forecast\":[" + forecast + "]}");
		String[] parts = { "Ochtend", "Middag", "Avond", "Nacht" };
		// Ochtend, Middag, Avond and Nacht get widths 10, 20, 30 and 40 px, while the six radar
		// frames are all 5 px.
		for (int i = 0; i < 4; i++) image(parts[i], 10 * (i + 1));
		for (int i = 0; i <= 5; i++) image("Radar_" + i, 5);
	}

	private void image(String name, int width) throws Exception {
		File file = new File(data, "app.newsapp.example/images/weather/" + name + ".gif");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, 5, BufferedImage.TYPE_INT_RGB), "gif", file);
	}

	private Weather start() {
		Weather weather = Robolectric.buildActivity(Weather.class).setup().get();
		idle();
		return weather;
	}

	/** The image shown today; it is fetched on a thread of its own. */
	private Drawable todayImage(Weather weather) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, about 5 s in all, running posted work on each pass;
		// if no image arrived it gives null.
		for (int i = 0; i < 100; i++) {
			idle();
			Drawable image = ((ImageView) ((ViewGroup) weather.findViewById(R.id.WeatherTodayLinearLayout)).getChildAt(0)).getDrawable();
			if (image != null) return image;
			Thread.sleep(50);
		}
		return null;
	}

	private static String buttons(Weather weather) {
		ViewGroup bar = (ViewGroup) weather.findViewById(R.id.WeatherTodayButtonBarLinearLayout);
		StringBuilder labels = new StringBuilder();
		// Labels are joined with | so the whole button bar is compared in one assertion.
		for (int i = 0; i < bar.getChildCount(); i++) labels.append(i > 0 ? "|" : "").append(((TextView) bar.getChildAt(i)).getText());
		return labels.toString();
	}

	private static void refresh(Weather weather) {
		((ViewGroup) weather.findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0).performClick();
	}

	@Test
	public void showsTheForecastTodaysImagesAndTheRadar() throws Exception {
		serveWeather();
		setHour(14);
		Weather weather = start();

		TableLayout table = (TableLayout) weather.findViewById(R.id.WeatherForecastTableLayout);
		assertEquals(7, table.getChildCount());
		TableRow days = (TableRow) table.getChildAt(0);
		assertEquals(5, days.getChildCount());
		assertEquals("ma", ((TextView) days.getChildAt(1)).getText().toString());
		assertTrue(((ImageView) ((ViewGroup) ((TableRow) table.getChildAt(1)).getChildAt(1)).getChildAt(0)).getDrawable() != null);
		// Column 4 shows 63% and 13˚C, the values the feed gives the entry with day 3.
		assertEquals("63%", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(4)).getText().toString());
		assertEquals("13\u02daC", ((TextView) ((TableRow) table.getChildAt(5)).getChildAt(4)).getText().toString());
		assertEquals("Zonnig", ((TextView) weather.findViewById(R.id.WeatherTodayBodyTextView)).getText().toString());

		// At 14:30 the afternoon's 20 px image shows; clicking the second button switches to the
		// evening's 30 px image.
		assertEquals(20, todayImage(weather).getIntrinsicWidth());
		((ViewGroup) weather.findViewById(R.id.WeatherTodayButtonBarLinearLayout)).getChildAt(1).performClick();
		assertEquals(30, todayImage(weather).getIntrinsicWidth());

		ImageView radar = (ImageView) ((ViewGroup) weather.findViewById(R.id.WeatherRadarLinearLayout)).getChildAt(0);
		// One frame for each served image, Radar_0 through Radar_5.
		assertEquals(6, ((AnimationDrawable) radar.getBackground()).getNumberOfFrames());
	}

	@Test
	public void theDayPartButtonsStartAtThePartOfTheHour() throws Exception {
		serveWeather();
		setHour(9);
		Weather weather = start();
		// In the morning the four buttons run up to the night; at later hours the parts already
		// passed drop off and tomorrow's are added, so there are always four.
		assertEquals("Vanochtend|Vanmiddag|Vanavond|Vannacht", buttons(weather));

		// Each new hour takes effect through a refresh of the same activity.
		setHour(14);
		refresh(weather);
		idle();
		assertEquals("Vanmiddag|Vanavond|Vannacht|Morgen\nochtend", buttons(weather));

		setHour(20);
		refresh(weather);
		idle();
		assertEquals("Vanavond|Vannacht|Morgen\nochtend|Morgen\nmiddag", buttons(weather));
	}

	@Test
	public void aSundayHasTheShortNameZo() {
		Calendar sunday = new Calendar();
		// Set on a Sunday, the short name is zo, and with argument 1 the name of the following
		// day, ma.
		sunday.set(2010, Calendar.NOVEMBER, 21);
		assertEquals("zo", sunday.getShortDayName());
		assertEquals("ma", sunday.getShortDayName(1));
	}

	@Test
	public void anUnavailableServiceShowsTheDialog() throws Exception {
		serveWeather();
		setHour(9); // images are cached by URL for the whole run: only the morning's may meet the 503
		Weather weather = start();
		// The 503 file is created only after start, so the first load succeeds and only the
		// refresh meets the failure.
		new File(data, "app.newsapp.example/503").createNewFile();

		refresh(weather);
		idle();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
