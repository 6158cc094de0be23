/*
 * Shows either one stock index with its quotes or a list of all indices, chosen by the NAME intent
 * extra. onCreate builds the action bar and starts LoadFeedTask, which parses the feed into the
 * shared domain StockExchange singleton in the background. onPostExecute then passes that object
 * to setView, which clears and refills the quotes layout through inflateQuotes or inflateExchanges
 * and starts LoadMadsAdTask to replace the ad. A single tap on the scroll view reaches
 * switchValues through the gesture detector, which swaps the header and every row between absolute
 * change and percentage change.
 */
package nl.dordator.android.nu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.ServiceTemporarilyUnavailable;
import nl.dordator.android.nu.domain.Exchange;
import nl.dordator.android.nu.domain.Quote;
import nl.dordator.android.nu.parser.StockExchangeParser;
import nl.dordator.android.nu.widget.ActionBar;
import nl.dordator.android.utils.DialogManager;

import org.json.JSONException;

public class StockExchange extends Activity {
	
	// Variable
	private String mName;
	
	// Instantie variabele
	private ActionBar mActionBar;
	/**
	 * Built at field initialization with this activity; the two menu callbacks below only delegate
	 * to it.
	 */
	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	/**
	 * Created in onCreate with a StockGestureDetector; setView enables long press on it and routes
	 * the scroll view's touches to it.
	 */
	private GestureDetector mGestureDetector;
	
	//AT Internet
	public static ATTag attag = null;

	// Constante variabelen
	public static final String INDICES = "indices";
	/**
	 * Values of the NAME extra. AEX selects the first exchange in the feed and AMX the second,
	 * while INDICES lists every exchange. AEX is also used when the extra is absent.
	 */
	public static final String AEX = "aex";
	public static final String AMX = "amx";
	/**
	 * Intent extra key read once in onCreate; mName then stays fixed for the life of the activity.
	 */
	public static final String NAME = "exchange-name";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

//	    AT Internet
		attag = ATTag.init(this, "YOUR_AT_LOG", "YOUR_AT_SITE_ID", "");
		attag.setModeDebug(false);
		
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which adds the
		// content and would make this call throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Zet layout
		setContentView(R.layout.stock_exchange);
		
		// Vul variabelen met intent extras
		Bundle extras = getIntent().getExtras();
		// An intent started without extras yields null here, so mName keeps its null and falls
		// back to AEX below.
		if(extras != null)
			mName = extras.getString(NAME);
		
		// Als mName niet gezet wordt laat de 'AEX' zien
		if(mName == null)
			mName = AEX;
		
		// Voeg action en view toe
		mActionBar = new ActionBar(this);
	    mActionBar.setTitle(getString(R.string.usp_stock));
	    mActionBar.addAction(new RefreshAction(R.drawable.actionbar_refresh));
	    // The listener holds this activity so that its single-tap callback can call switchValues.
	    StockGestureDetector stockGestureDetector = new StockGestureDetector(this);
	    mGestureDetector = new GestureDetector(stockGestureDetector);
	    ((LinearLayout) findViewById(R.id.StockExchangeLinearLayout)).addView(mActionBar, 0);
	    
	    // Haal feed op
		new LoadFeedTask().execute("http://app.news.example/android-v310/stock-exchange");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// FlurryAgent - start
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onEvent(getString(R.string.usp_stock), null);
		FlurryAgent.onEvent("View", null);
		
		// AT Tag 
		ATParams atp = new ATParams();
		// Joins two formatted parts with an underscore, so each index name gets its own page tag,
		// e.g. the "beurs" part followed by the formatted "aex".
		atp.setPage(ATTaggingHelper.getFormattedString("beurs")+"_"+ATTaggingHelper.getFormattedString(mName));
		atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.usp_stock)));
		atp.xt_sendTag();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics session that onResume opens, so each visible period is one session.
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return mOptionsMenu.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		return mOptionsMenu.onMenuItemClick(featureId, item);
	}

	/**
	 * Each run needs a new instance because an AsyncTask executes only once, so refresh creates
	 * another one. The flag below belongs to that run and is read in onPostExecute.
	 */
	private class LoadFeedTask extends AsyncTask<String, Void, nl.dordator.android.nu.domain.StockExchange> {
		/*
		 * Boolean set to true if the service is temporarily unavailable or the feed could not be
		 * loaded.
		 */
		boolean isServiceTemporarilyUnavailable = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Start refresh animatie
			mActionBar.startProgress();
		}

		@Override
		protected nl.dordator.android.nu.domain.StockExchange doInBackground(String... params) {
			// Haal stock exchange instantie op
			nl.dordator.android.nu.domain.StockExchange stockExchange = nl.dordator.android.nu.domain.StockExchange.getInstance();
			// Failures are logged and trigger the dialog. The shared singleton is returned either
			// way, so the view shows whatever it holds.
			try {
				// Laad de feed
				StockExchangeParser parser = new StockExchangeParser(new URL(params[0]), stockExchange);
				// Parsing fills the shared singleton in place; the local stockExchange is the same
				// object that is returned.
				parser.parse();
			} catch (MalformedURLException e) {
				e.printStackTrace();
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
			return stockExchange;
		}

		/**
		 * Runs on the main thread. The view is rebuilt first and the progress animation stopped,
		 * then the failure dialog is shown over the rebuilt view, and the ad is reloaded on every
		 * load, including refreshes.
		 */
		@Override
		protected void onPostExecute(nl.dordator.android.nu.domain.StockExchange result) {
			super.onPostExecute(result);
			// Zet layout
			setView(result);
			
			// Stop refresh animatie
			mActionBar.stopProgress();
			// Toon een melding als de service tijdelijk niet beschikbaar is
			if(isServiceTemporarilyUnavailable)
				DialogManager.showServiceTemporarilyUnavailableDialog(StockExchange.this);
			
			// Laad en voeg Mads advertentie toe
			new LoadMadsAdTask().execute("");
		}
	}

	private void setView(nl.dordator.android.nu.domain.StockExchange stockExchange) {
		// Stop progress indicator
		findViewById(R.id.LinearLayoutProgressIndicator).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.StockExchangeQuotesLinearLayout)).removeAllViews();
		// The fresh rows show values, so the header goes back to values too.
		findViewById(R.id.StockExchangeChangeValueTextView).setVisibility(View.VISIBLE);
		findViewById(R.id.StockExchangeChangePercentageTextView).setVisibility(View.GONE);
		
		// Check of mName 'indices' is
		if(mName.equals(INDICES)) {
			((TextView) findViewById(R.id.StockExchangeNameTextView)).setText(getString(R.string.stock_exchange_indices));
			
			((RelativeLayout) findViewById(R.id.StockExchangeValuesRelativeLayout)).setVisibility(View.GONE);
			
			// Laat exchanges zien
			inflateExchanges(stockExchange.getExchanges());
		}
		else {
			// A null or empty exchange list leaves the screen with only the cleared quotes layout
			// and the previous header text.
			if(stockExchange.getExchanges() != null && stockExchange.getExchanges().size() > 0) {
				Exchange exchange = null;
				// AEX maps to position 0 and AMX to position 1. Any other name leaves exchange
				// null, so nothing beyond the cleared layout is shown.
				if(mName.equals(AEX))
					exchange = stockExchange.getExchanges().get(0);
				if(mName.equals(AMX))
					exchange = stockExchange.getExchanges().get(1);
	
				// Laat locale gegevens zien
				if(exchange != null) {
					TextView lastUpdateTextView = (TextView) findViewById(R.id.TextViewLastUpdate);
					lastUpdateTextView.setText("Laatste update: " + exchange.getTime());
					((TextView) findViewById(R.id.StockExchangeNameTextView)).setText(exchange.getName());
					((TextView) findViewById(R.id.StockExchangeLastValueTextView)).setText(exchange.getLast());
					
					// Zet passende achtergrond
					double changeValue = exchange.getChange();
					// A change of exactly zero counts as up: -0.3 gives bg_stock_down, while 0.0
					// and 0.4 give bg_stock_up.
					if(changeValue < 0)
						((RelativeLayout) findViewById(R.id.StockExchangeValuesRelativeLayout)).setBackgroundResource(R.drawable.bg_stock_down);
					else
						((RelativeLayout) findViewById(R.id.StockExchangeValuesRelativeLayout)).setBackgroundResource(R.drawable.bg_stock_up);
					
					// Velden voor wijziging en percentage wijziging
					((TextView) findViewById(R.id.StockExchangeChangeValueTextView)).setText(Double.toString(changeValue));
					((TextView) findViewById(R.id.StockExchangeChangePercentageTextView)).setText(Double.toString(exchange.getChangePercentage()) + "%");
			
					// Laat pariteiten zien
					inflateQuotes(exchange.getQuotes());				
				}
			}

		}
		
		// Regel de gesture controller voor de scrollview
		ScrollView scrollView = (ScrollView) findViewById(R.id.StockExchangeScrollView);
		// setView runs after every load, so the touch listener is set again each time and replaces
		// the previous one.
		scrollView.setLongClickable(true);
		mGestureDetector.setIsLongpressEnabled(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
	            // Every touch goes to the detector, which calls StockGestureDetector.onSingleTapUp
	            // on a tap; the detector's return value decides whether the touch counts as
	            // consumed.
	            return mGestureDetector.onTouchEvent(e);
	        }
		});
	}
	
	/**
	 * Each quote becomes a row of the quotes layout, which setView has emptied. A null or empty list
	 * adds nothing.
	 */
	private void inflateQuotes(List<Quote> quotes) {
		if(quotes != null && quotes.size() > 0) {
			// Vul quotesLayout met inhoud
			LinearLayout quotesLayout = (LinearLayout) findViewById(R.id.StockExchangeQuotesLinearLayout);
			
			// Each row is inflated from stock_quote without a parent and only attached by addView
			// at the end of the loop.
			for(Quote q : quotes) {
				RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.stock_quote, null);
				((TextView) layout.findViewById(R.id.StockExchangeQuoteNameTextView)).setText(q.getName());
				TextView lastValueTextView = ((TextView) layout.findViewById(R.id.StockExchangeQuoteLastValueTextView));
				TextView changeValueTextView = ((TextView) layout.findViewById(R.id.StockExchangeQuoteChangeValueTextView));
				TextView changePercentageTextView = ((TextView) layout.findViewById(R.id.StockExchangeQuoteChangePercentageTextView));
				
				// Unlike the header background, zero gets its own color. For example, -1.25 colors
				// all three fields stock_down, 0.8 colors them stock_up, and 0.0 colors them
				// black.
				double changeValue = q.getChange();
				// Geef passende kleur
				if(changeValue < 0) {
					lastValueTextView.setTextColor(getResources().getColor(R.color.stock_down));
					changeValueTextView.setTextColor(getResources().getColor(R.color.stock_down));
					changePercentageTextView.setTextColor(getResources().getColor(R.color.stock_down));
				}
				else if(changeValue > 0) {
					lastValueTextView.setTextColor(getResources().getColor(R.color.stock_up));
					changeValueTextView.setTextColor(getResources().getColor(R.color.stock_up));
					changePercentageTextView.setTextColor(getResources().getColor(R.color.stock_up));
				}
				else {
					lastValueTextView.setTextColor(Color.BLACK);
					changeValueTextView.setTextColor(Color.BLACK);
					changePercentageTextView.setTextColor(Color.BLACK);
				}
				lastValueTextView.setText(q.getLast());
				changeValueTextView.setText(Double.toString(changeValue));
				// Double.toString gives e.g. "1.5" for the change, and a percentage of 0.75
				// becomes "0.75%".
				changePercentageTextView.setText(Double.toString(q.getChangePercentage()) + "%");
				
				quotesLayout.addView(layout);
			}
		}
	}
	
	/**
	 * Builds the same stock_quote rows as inflateQuotes, one per exchange, with the same color
	 * rule. A null or empty list adds no rows and leaves the last-update text unchanged.
	 */
	private void inflateExchanges(List<Exchange> exchanges) {
		if(exchanges != null && exchanges.size() > 0) {
			// Vul quotesLayout met inhoud
			LinearLayout quotesLayout = (LinearLayout) findViewById(R.id.StockExchangeQuotesLinearLayout);
			
			// Laat laatste update zien
			TextView lastUpdateTextView = (TextView) findViewById(R.id.TextViewLastUpdate);
			// The whole list shows a single time, taken from the first exchange only.
			lastUpdateTextView.setText("Laatste update: " + exchanges.get(0).getTime());
			
			for(Exchange e : exchanges) {
				RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.stock_quote, null);
				((TextView) layout.findViewById(R.id.StockExchangeQuoteNameTextView)).setText(e.getName());
				TextView lastValueTextView = ((TextView) layout.findViewById(R.id.StockExchangeQuoteLastValueTextView));
				TextView changeValueTextView = ((TextView) layout.findViewById(R.id.StockExchangeQuoteChangeValueTextView));
				TextView changePercentageTextView = ((TextView) layout.findViewById(R.id.StockExchangeQuoteChangePercentageTextView));
				
				double changeValue = e.getChange();
				// Geef passende kleur
				if(changeValue < 0) {
					lastValueTextView.setTextColor(getResources().getColor(R.color.stock_down));
					changeValueTextView.setTextColor(getResources().getColor(R.color.stock_down));
					changePercentageTextView.setTextColor(getResources().getColor(R.color.stock_down));
				}
				else if(changeValue > 0) {
					lastValueTextView.setTextColor(getResources().getColor(R.color.stock_up));
					changeValueTextView.setTextColor(getResources().getColor(R.color.stock_up));
					changePercentageTextView.setTextColor(getResources().getColor(R.color.stock_up));
				}
				else {
					lastValueTextView.setTextColor(Color.BLACK);
					changeValueTextView.setTextColor(Color.BLACK);
					changePercentageTextView.setTextColor(Color.BLACK);
				}
				lastValueTextView.setText(e.getLast());
				changeValueTextView.setText(Double.toString(changeValue));
				changePercentageTextView.setText(Double.toString(e.getChangePercentage()) + "%");
				
				quotesLayout.addView(layout);
			}
		}
	}
	
	/**
	 * The header value view's visibility is read once before anything changes and drives both the
	 * header and every row. If the value is showing, a tap switches all of them to percentage, and
	 * the next tap switches them back.
	 */
	public void switchValues() {
		TextView changeValueTextView = (TextView) findViewById(R.id.StockExchangeChangeValueTextView);
		TextView changePercentageTextView = (TextView) findViewById(R.id.StockExchangeChangePercentageTextView);
		int visible = changeValueTextView.getVisibility();
		
		if(visible == View.GONE) {
			changeValueTextView.setVisibility(View.VISIBLE);
			changePercentageTextView.setVisibility(View.GONE);
		}
		else {
			changePercentageTextView.setVisibility(View.VISIBLE);
			changeValueTextView.setVisibility(View.GONE);	
		}
		
		LinearLayout quotesLayout = (LinearLayout) findViewById(R.id.StockExchangeQuotesLinearLayout);
		int count = quotesLayout.getChildCount(); 
		for(int i = 0; i < count; i++) {
			// Each child is a stock_quote row, so the lookup finds the views inside that row
			// rather than the header views with similar IDs.
			TextView quoteChangeValueTextView = (TextView) quotesLayout.getChildAt(i).findViewById(R.id.StockExchangeQuoteChangeValueTextView);
			TextView quoteChangePercentageTextView = (TextView) quotesLayout.getChildAt(i).findViewById(R.id.StockExchangeQuoteChangePercentageTextView);
			if(visible == View.GONE) {
				quoteChangeValueTextView.setVisibility(View.VISIBLE);
				quoteChangePercentageTextView.setVisibility(View.GONE);
			}
			else {
				quoteChangeValueTextView.setVisibility(View.GONE);
				quoteChangePercentageTextView.setVisibility(View.VISIBLE);	
			}
		}
	}
	
	/**
	 * Removes any previous ad before fetching, gets the ad view from the Mads singleton in the
	 * background, and puts it in the ad container on the main thread.
	 */
	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Als er een mads ad was gezet dan deze eerst weer weghalen
			LinearLayout madsView = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			// The container may be absent from the layout; in that case the ad is fetched but
			// never shown.
			if(madsView != null)
				madsView.removeAllViews();
		}
		
		@Override
		protected View doInBackground(String... params) {
			Mads mads = Mads.getInstance();
			return mads.getAd(getString(R.string.usp_stock), 0, StockExchange.this);
		}
		
		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);
			
			LinearLayout madsView = (LinearLayout) findViewById(R.id.ListItemMadsLinearLayout);
			if(madsView != null) {
				// Cleared again right before adding, so the container holds only this result.
				madsView.removeAllViews();
				madsView.addView(result);
			}
		}
	}
	
	private class StockGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private StockExchange context;
		
		public StockGestureDetector(StockExchange context) {
			this.context = context;
		}
		
		public boolean onSingleTapUp(MotionEvent e) {
			context.switchValues();
			// Returning false reports the tap as not consumed.
			return false;
		}
	}
	
	public class RefreshAction extends ActionBar.AbstractAction {

		public RefreshAction(int drawable) {
			super(drawable);
		}

		@Override
		public void performAction(View view) {
			// Uses the same feed URL as onCreate; the parser refills the shared singleton that the
			// previous load used.
			new LoadFeedTask().execute("http://app.news.example/android-v310/stock-exchange");	
		}
	}
}
