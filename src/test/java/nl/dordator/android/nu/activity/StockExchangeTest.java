/*
 * Drives the StockExchange screen. serveExchanges serves three exchanges with chosen signs. The
 * tests check the header and the quote rows, their colours by sign, switching exchanges through
 * the menu, which finishes the current activity and starts a new one, and tapping between change
 * values and percentages. Two refreshes are checked: a failing one leaves the rows, and a
 * successful one rebuilds them with header and rows showing values again.
 */
package nl.dordator.android.nu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import nl.dordator.android.nu.AppTestSupport;
import nl.dordator.android.nu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StockExchangeTest extends AppTestSupport {

	/**
	 * The percentage is the change divided by 10, so -2.15 becomes -0.215.
	 */
	private static String exchange(String name, double change, String quotes) {
		return "{\"name\":\"" + name + "\",\"time\":\"17:35\",\"last\":\"352,41\",\"change\":" + change + ",\"change_percentage\":" + change / 10
				+ ",\"quotes\":[" + quotes + "]}";
	}

	/**
	 * The quote percentage is the change times 10, so 0.35 becomes 3.5.
	 */
	private static String quote(String name, double change) {
		return "{\"name\":\"" + name + "\",\"last\":\"9,87\",\"change\":" + change + ",\"change_percentage\":" + change * 10 + "}";
	}

	/**
	 * AEX has a negative, a positive and a zero quote; AMX is positive with one quote; DAX is zero
	 * with no quotes. That gives the indices view one row per exchange.
	 */
	private void serveExchanges() throws Exception {
		serve("app.news.example/android-v310/stock-exchange", "[" + exchange("AEX", -2.15, quote("Bank", -0.2) + "," + quote("Olie", 0.35) + ","
				+ quote("Chemie", 0.0)) + "," + exchange("AMX", 3.42, quote("Bouw", 0.22)) + "," + exchange("DAX", 0.0, "") + "]");
	}

	private StockExchange start(Intent intent) {
		StockExchange stock = Robolectric.buildActivity(StockExchange.class, intent).setup().get();
		idle();
		return stock;
	}

	private static TextView view(View parent, int id) {
		return (TextView) parent.findViewById(id);
	}

	private static ViewGroup quotes(StockExchange stock) {
		return (ViewGroup) stock.findViewById(R.id.StockExchangeQuotesLinearLayout);
	}

	/**
	 * Each menu switch must finish the current screen; the returned intent starts the next one.
	 */
	private static Intent menu(StockExchange stock, int title) {
		choose(stock, title);
		assertTrue(stock.isFinishing());
		return shadowOf(stock).getNextStartedActivity();
	}

	/**
	 * A DOWN and an UP at (20, 20), 50 ms apart, which the screen treats as a tap.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	@Test
	public void showsTheAexWithItsQuotesColouredBySign() throws Exception {
		serveExchanges();
		StockExchange stock = start(new Intent());

		assertEquals("AEX", view(stock.getWindow().getDecorView(), R.id.StockExchangeNameTextView).getText().toString());
		assertEquals("352,41", view(stock.getWindow().getDecorView(), R.id.StockExchangeLastValueTextView).getText().toString());
		// The change is shown as it appears in the JSON, sign included.
		assertEquals("-2.15", view(stock.getWindow().getDecorView(), R.id.StockExchangeChangeValueTextView).getText().toString());
		assertEquals("Laatste update: 17:35", view(stock.getWindow().getDecorView(), R.id.TextViewLastUpdate).getText().toString());
		// A negative change gives the down background.
		assertEquals(R.drawable.bg_stock_down, shadowOf(stock.findViewById(R.id.StockExchangeValuesRelativeLayout).getBackground()).getCreatedFromResId());

		// Colours follow the quote order: -0.2 is down, 0.35 is up, and 0.0 is black.
		int[] colours = { stock.getResources().getColor(R.color.stock_down), stock.getResources().getColor(R.color.stock_up), Color.BLACK };
		assertEquals(3, quotes(stock).getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(colours[i], view(quotes(stock).getChildAt(i), R.id.StockExchangeQuoteLastValueTextView).getCurrentTextColor());
			assertEquals(colours[i], view(quotes(stock).getChildAt(i), R.id.StockExchangeQuoteChangeValueTextView).getCurrentTextColor());
		}
		assertEquals("Olie", view(quotes(stock).getChildAt(1), R.id.StockExchangeQuoteNameTextView).getText().toString());

		// An empty 503 file makes the next request fail, which the alert-dialog assertion below
		// confirms.
		new File(data, "app.news.example/503").createNewFile();
		((ViewGroup) stock.findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0).performClick();
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The failed refresh leaves the three quote rows in place.
		assertEquals(3, quotes(stock).getChildCount());
	}

	@Test
	public void theMenuSwitchesToTheAmxAndToTheIndices() throws Exception {
		serveExchanges();
		StockExchange amx = start(menu(start(new Intent()), R.string.stock_exchange_amx));
		assertEquals("AMX", view(amx.getWindow().getDecorView(), R.id.StockExchangeNameTextView).getText().toString());
		// A positive change of 3.42 gives the up background.
		assertEquals(R.drawable.bg_stock_up, shadowOf(amx.findViewById(R.id.StockExchangeValuesRelativeLayout).getBackground()).getCreatedFromResId());
		assertEquals("Bouw", view(quotes(amx).getChildAt(0), R.id.StockExchangeQuoteNameTextView).getText().toString());

		StockExchange indices = start(menu(amx, R.string.stock_exchange_indices));
		// The indices view has its own title, hides the values block and lists one row per
		// exchange, with DAX last.
		assertEquals(indices.getString(R.string.stock_exchange_indices), view(indices.getWindow().getDecorView(), R.id.StockExchangeNameTextView).getText().toString());
		assertEquals(View.GONE, indices.findViewById(R.id.StockExchangeValuesRelativeLayout).getVisibility());
		assertEquals(3, quotes(indices).getChildCount());
		assertEquals("DAX", view(quotes(indices).getChildAt(2), R.id.StockExchangeQuoteNameTextView).getText().toString());
	}

	/** Header and rows show the values (0) or the percentages (1). */
	private static void assertChangesShow(StockExchange stock, int shown) {
		// Index 0 holds the change-value views and index 1 the percentage views; shown picks the
		// visible one, and the other must be gone.
		int[] header = { R.id.StockExchangeChangeValueTextView, R.id.StockExchangeChangePercentageTextView };
		int[] row = { R.id.StockExchangeQuoteChangeValueTextView, R.id.StockExchangeQuoteChangePercentageTextView };
		for (int which = 0; which < 2; which++) {
			int visibility = which == shown ? View.VISIBLE : View.GONE;
			assertEquals(visibility, stock.findViewById(header[which]).getVisibility());
			for (int i = 0; i < quotes(stock).getChildCount(); i++) assertEquals(visibility, quotes(stock).getChildAt(i).findViewById(row[which]).getVisibility());
		}
	}

	@Test
	public void aTapTogglesTheHeaderAndTheRowsBetweenValuesAndPercentagesAndARefreshKeepsThemInStep() throws Exception {
		serveExchanges();
		StockExchange stock = start(new Intent());
		// Expects values, percentages, values, tapping after each check. Three taps leave the
		// percentages shown.
		for (int shown = 0; shown < 3; shown++) {
			assertChangesShow(stock, shown % 2);
			tap(stock.findViewById(R.id.StockExchangeScrollView));
		}
		assertChangesShow(stock, 1);
		((ViewGroup) stock.findViewById(R.id.LinearLayoutActionBarActions)).getChildAt(0).performClick();
		idle();
		assertEquals(3, quotes(stock).getChildCount());
		// After the refresh, the header and the rebuilt rows are back to values together.
		assertChangesShow(stock, 0);
	}
}
