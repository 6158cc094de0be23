/*
 * Shows a list of movies from the TV guide, with one ad row kept at the top. onResume reuses the
 * movies already held by TVGuide.getInstance(). When that list is null or empty, it starts
 * LoadFeedTask to fetch and parse the JSON feed on a background thread. Both paths end in setView,
 * which inserts the ad placeholder, rebinds the sectioned adapter and starts LoadMadsAdTask.
 * mMadsView is the state shared by the adapter and the ad task: it names the container that should
 * receive the ad view.
 */
package nl.dordator.android.nu.activity;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.at.ATParams;
import com.at.ATTag;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import nl.dordator.android.nu.ATTaggingHelper;
import nl.dordator.android.nu.Mads;
import nl.dordator.android.nu.OptionsMenu;
import nl.dordator.android.nu.R;
import nl.dordator.android.nu.SectionedAdapter;
import nl.dordator.android.nu.domain.Movie;
import nl.dordator.android.nu.domain.TVGuide;
import nl.dordator.android.nu.parser.TVGuideJSONParser;
import nl.dordator.android.nu.widget.ActionBar;

import org.json.JSONException;

public class TVGuideMovie extends ListActivity {
	/**
	 * Assigned in onCreate before super.onCreate runs; being static, it holds the tag of the most
	 * recently created instance.
	 */
	public static ATTag attag = null;

	private OptionsMenu mOptionsMenu = new OptionsMenu(this);
	/**
	 * Container that receives the ad: first a detached view inflated in onCreate, then redirected
	 * by the adapter to the ad row's own container once that row is bound.
	 */
	private LinearLayout mMadsView;

	public class RefreshAction extends ActionBar.AbstractAction {
		public RefreshAction(int drawable) {
			super(drawable);
		}

		@Override
		public void performAction(View view) {
			// Reloads the whole guide; the result goes through setView just as the first load
			// does.
			new LoadFeedTask().execute("http://app.news.example/android-v310/tv-guide");
		}
	}

	SectionedAdapter mAdapter = new SectionedAdapter() {

		// Always yields an empty LinearLayout, reusing convertView only when it already is one, so
		// the section caption is not displayed.
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			View result = convertView;
			if ((result == null) || !(result instanceof LinearLayout)) {
				result = new LinearLayout(TVGuideMovie.this);
			}
			return (result);
		}

		@Override
		protected View getListItemView(Object item, View convertView, ViewGroup parent, int firstItemBackgroundResource) {
			View result = convertView;
			// A convertView of another type is not reused. The row layout holds both an ad
			// container and a movie container, and each branch below shows one and hides the
			// other, so a recycled row never shows both.
			if ((result == null) || !(result instanceof FrameLayout)) {
				result = (FrameLayout) getLayoutInflater().inflate(R.layout.tvguide_movie_item, null);
			}

			if (item instanceof Movie) {
				Movie movie = (Movie) item;
				// -100001 marks the placeholder row that holds the ad
				if (movie.id == Movie.MADS_ITEM) {
					LinearLayout madsItem = (LinearLayout) result.findViewById(R.id.ListItemMads);

					// From here on the ad task fills this row's container instead of the detached
					// view made in onCreate. An ad already shown moves along, so that it is not left
					// behind in a row recycled for another item.
					View ad = mMadsView.getChildAt(0);
					// The move is skipped when the row's container is already the target, since
					// the ad is then in place.
					if (ad != null && mMadsView != madsItem) {
						mMadsView.removeView(ad);
						madsItem.addView(ad);
					}
					mMadsView = madsItem;

					madsItem.setVisibility(View.VISIBLE);
					((LinearLayout) result.findViewById(R.id.ListItemTVGuide)).setVisibility(View.GONE);
				} else {
					((LinearLayout) result.findViewById(R.id.ListItemMads)).setVisibility(View.GONE);

					LinearLayout itemView = (LinearLayout) result.findViewById(R.id.ListItemTVGuide);
					itemView.setVisibility(View.VISIBLE);

					((TextView) itemView.findViewById(R.id.movie_name)).setText(movie.title);
					((TextView) itemView.findViewById(R.id.movie_time)).setText(movie.time);
					((TextView) itemView.findViewById(R.id.movie_desc)).setText(movie.description);
					// A recycled row starts collapsed, as laid out.
					itemView.findViewById(R.id.movie_desc).setVisibility(View.GONE);
					itemView.findViewById(R.id.listArrow).setVisibility(View.VISIBLE);

					// Builds the logo's drawable name: the channel is lower-cased, spaces, '&',
					// '@' and '/' are removed, and 'é' becomes 'e', so "Sport 1 / Extra" gives
					// "guide_sport1extra".
					StringBuffer fileName = new StringBuffer("guide_");
					fileName.append(
							movie.channel.toLowerCase()
									.replaceAll(" ", "")
									.replaceAll("&", "")
									.replaceAll("@", "")
									.replaceAll("/", "")
									.replaceAll("é", "e"));

					ImageView img = (ImageView) itemView.findViewById(R.id.image);
					// getIdentifier returns 0 when no drawable has that name.
					img.setImageResource(getResources().getIdentifier(fileName.toString(), "drawable", getPackageName()));
				}
			}
			return (result);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		attag = ATTag.init(this, "YOUR_XITI_LOG", "YOUR_XITI_SITE_ID", "");
		attag.setModeDebug(false);

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tvguide_current);
		// Gives LoadMadsAdTask somewhere to put its view before the ad row has been bound.
		mMadsView = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_mads, null);

		setListAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		ATParams atp = new ATParams();
		atp.setPage("tvgids_films");
		atp.setLevel2(ATTaggingHelper.getLevel2Identifier(this, getString(R.string.media_tvguide)));
		atp.xt_sendTag();

		TVGuide tvGuide = TVGuide.getInstance();
		// Reuses already parsed movies, so returning to the screen does not fetch again.
		if (tvGuide.movies != null && tvGuide.movies.size() > 0) {
			setView(tvGuide.movies);
		} else {
			new LoadFeedTask().execute("http://app.news.example/android-v310/tv-guide");
		}
	}

	@Override
	protected void onPause() {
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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		TextView description = (TextView) v.findViewById(R.id.movie_desc);
		ImageView arrow = (ImageView) v.findViewById(R.id.listArrow);

		// The description's visibility is the row's expanded state. Expanding hides the arrow but
		// keeps its space (INVISIBLE, not GONE).
		if (description.getVisibility() == View.GONE) {
			description.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.INVISIBLE);
		} else {
			description.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
		}
	}

	private class LoadFeedTask extends AsyncTask<String, Void, TVGuide> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TVGuide doInBackground(String... params) {
			TVGuide tvGuide = TVGuide.getNewInstance();
			try {
				// A URL, network or JSON failure is only printed. The guide is returned anyway
				// with whatever the parser filled in, so the list may come up short or empty
				// rather than an error being shown.
				TVGuideJSONParser parser = new TVGuideJSONParser(tvGuide, new URL(params[0]));
				parser.parse();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return tvGuide;
		}

		@Override
		protected void onPostExecute(TVGuide result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so setView may touch views and the adapter here.
			setView(result.movies);
		}
	}

	private void setView(List<Movie> movies) {
		// The placeholder is added only to a non-empty list, and the list is changed in place. The
		// first-element check keeps a cached list that onResume hands back from getting a second
		// placeholder: [A, B] becomes [ad, A, B] once and stays that way.
		if (movies != null && movies.size() >= 1) {
			if (movies.get(0).id != Movie.MADS_ITEM) {
				movies.add(0, new Movie(Movie.MADS_ITEM));
			}
		}

		((LinearLayout) findViewById(R.id.LinearLayoutProgressIndicator)).setVisibility(View.GONE);
		// The previous section is dropped first, so a reload does not stack a second section.
		mAdapter.clear();
		mAdapter.addSection(getString(R.string.media_tvguide), new ArrayAdapter<Movie>(this, R.layout.tvguide_movie_item, movies));
		mAdapter.notifyDataSetChanged();
		
		// A new ad is requested after every rebind, including each onResume.
		new LoadMadsAdTask().execute("");
	}

	private class LoadMadsAdTask extends AsyncTask<String, Void, View> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mMadsView != null) {
				// Clears the old ad at once, so it is not shown while the new one loads.
				mMadsView.removeAllViews();
			}
		}

		@Override
		protected View doInBackground(String... params) {
			Mads mads = Mads.getInstance();
			// Runs off the UI thread; the returned view is attached in onPostExecute.
			return mads.getAd(getString(R.string.media_tvguide), 0, TVGuideMovie.this);
		}

		@Override
		protected void onPostExecute(View result) {
			super.onPostExecute(result);

			if (mMadsView != null) {
				// mMadsView is read when the task finishes, not when it started, so the ad lands
				// in the ad row's container if that row was bound in the meantime.
				mMadsView.removeAllViews();
				mMadsView.addView(result);
			}
		}
	}
}
