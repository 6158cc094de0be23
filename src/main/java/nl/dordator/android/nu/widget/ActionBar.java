/*
 * A custom title bar view that inflates the actionbar layout into itself and finds the title, icon
 * and actions row, with icon and title clicks both reopening Frontpage using CLEAR_TOP. Each added
 * Action is inflated into an actionbar_item button tagged with that Action. All such buttons share
 * this view as their click listener, which reads the Action back from the tag and calls
 * performAction. startProgress and stopProgress swap one action button for a progress view and
 * back, and must be called in that order because stopProgress restores the view the first one
 * saved.
 */
package nl.dordator.android.nu.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import nl.dordator.android.nu.R;
import nl.dordator.android.nu.activity.Frontpage;

public class ActionBar extends RelativeLayout implements View.OnClickListener
{

	private Context mContext;

	private LayoutInflater mInflater;

	private RelativeLayout mBarView;

	private TextView mTitleView;

	private LinearLayout mActionsView;

	private ImageView	 mImageView;

	/**
	 * Set by startProgress to each child it inspects, so after a hit it holds the action view that
	 * was taken out; stopProgress puts this view back.
	 */
	View				 mReplacedActionView;

	/**
	 * True between startProgress and stopProgress; callers can read it through isLoading().
	 */
	boolean				 isLoading	= false;

	public ActionBar(Context context)
	{
		super(context);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a null root the inflated bar's own layout params are not applied, so addView gives
		// it this layout's default params.
		mBarView = (RelativeLayout) mInflater.inflate(R.layout.actionbar, null);

		addView(mBarView);

		mTitleView = (TextView) mBarView.findViewById(R.id.TextViewActionBarTitle);
		mActionsView = (LinearLayout) mBarView.findViewById(R.id.LinearLayoutActionBarActions);

		mImageView = (ImageView) mBarView.findViewById(R.id.ActionBarIconImageView);

		// Default icon behaviour; setOnIconClickListener can replace it.
		setOnIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Frontpage.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});
	}

	public void setBackground(int resId)
	{
	}

	/**
	 * This overload also installs a Frontpage listener on the title, replacing any listener set
	 * earlier; setTitle(int) leaves the title listener as it is.
	 */
	public void setTitle(final String title)
	{
		mTitleView.setText(title);
		setOnTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Frontpage.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});
	}

	public void setTitle(int resId)
	{
		mTitleView.setText(resId);
	}

	public void setOnTitleClickListener(View.OnClickListener listener)
	{
		mTitleView.setOnClickListener(listener);
	}

	public void setOnIconClickListener(View.OnClickListener listener)
	{
		mImageView.setOnClickListener(listener);
	}

	/**
	 * Shared listener for every inflated action button; a view whose tag is not an Action is
	 * ignored.
	 */
	@Override
	public void onClick(View view)
	{
		Object tag = view.getTag();
		if (tag instanceof Action)
		{
			Action action = (Action) tag;
			action.performAction(view);
		}
	}

	public void addAction(Action action)
	{
		// Appending, since the index equals the current count: with 2 actions present the new one
		// goes to position 2, the end.
		final int index = mActionsView.getChildCount();
		addAction(action, index);
	}

	public void addAction(Action action, int index)
	{
		mActionsView.addView(inflateAction(action), index);
	}

	/**
	 * Replaces only the first child tagged with an Action, in place, with a progress view, then
	 * stops looking; children without an Action tag are skipped.
	 */
	public void startProgress()
	{
		isLoading = true;
		for (int i = 0; i < mActionsView.getChildCount(); i++)
		{
			mReplacedActionView = mActionsView.getChildAt(i);
			if (mReplacedActionView.getTag() instanceof Action)
			{
				mActionsView.removeViewAt(i);
				final View progress = mInflater.inflate(R.layout.actionbar_progress, mActionsView, false);
				mActionsView.addView(progress, i);
				break;
			}
		}
	}

	/**
	 * Removes whatever is at position 0 and reinserts the view saved by startProgress there.
	 */
	public void stopProgress()
	{
		mActionsView.removeViewAt(0);
		mActionsView.addView(mReplacedActionView, 0);
		isLoading = false;
	}

	public boolean isLoading()
	{
		return isLoading;
	}

	public void removeAllActions()
	{
		mActionsView.removeAllViews();
	}

	public void removeActionAt(int index)
	{
		mActionsView.removeViewAt(index);
	}

	/**
	 * Removes every child whose tag equals the given action, compared with equals.
	 */
	public void removeAction(Action action)
	{
		final int childCount = mActionsView.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View child = mActionsView.getChildAt(i);
			if (child != null)
			{
				final Object tag = child.getTag();
				if (tag instanceof Action && tag.equals(action))
				{
					mActionsView.removeView(child);
				}
			}
		}
	}

	public int getActionCount()
	{
		return mActionsView.getChildCount();
	}

	/**
	 * Both the ImageButton and its wrapper carry the Action: onClick reads the button's tag, while
	 * removeAction and startProgress test the wrapper's.
	 */
	private View inflateAction(Action action)
	{
		final View view = mInflater.inflate(R.layout.actionbar_item, mActionsView, false);
		final ImageButton labelView = (ImageButton) view.findViewById(R.id.actionbar_item);
		labelView.setImageResource(action.getDrawable());
		labelView.setTag(action);
		labelView.setOnClickListener(this);
		view.setTag(action);
		return view;
	}

	/**
	 * Keeps the drawable resource id for getDrawable; subclasses supply performAction.
	 */
	public static abstract class AbstractAction implements Action
	{

		private final int mDrawable;

		public AbstractAction(int drawableId)
		{
			mDrawable = drawableId;
		}

		@Override
		public int getDrawable()
		{
			return mDrawable;
		}

	}

	public static interface Action
	{

		public void performAction(View view);

		public int getDrawable();
	}

	public static class IntentAction extends AbstractAction
	{

		private Context	mContext;
		private Intent	mIntent;

		public IntentAction(Context context, Intent intent, int drawable)
		{
			super(drawable);
			mContext = context;
			mIntent = intent;
		}

		/**
		 * If no activity handles the intent, a short toast is shown instead of letting the
		 * exception escape.
		 */
		@Override
		public void performAction(View view)
		{
			try
			{
				mContext.startActivity(mIntent);
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(mContext, "Not found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static class ShareAction extends AbstractAction
	{

		private Context	mContext;
		private String	mMessage;
		private String	mTitle;

		public ShareAction(Context context, String title, String message, int drawable)
		{
			super(drawable);
			mContext = context;
			mTitle = title;
			mMessage = message;
		}

		/**
		 * Logs the share to Flurry with the calling context's class name, then offers a text/plain
		 * send chooser with the title as subject and the message as text.
		 */
		@Override
		public void performAction(View view)
		{
			try
			{
				// Log the share button use to Flurry
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("ShareAction", mContext.getClass().getName());
				FlurryAgent.onEvent("ActionBar button", parameters);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, mMessage);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
				shareIntent.setType("text/plain");
				mContext.startActivity(Intent.createChooser(shareIntent, null));
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(mContext, "Not found", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
