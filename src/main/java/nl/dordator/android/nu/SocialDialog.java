/*
 * Shows a list dialog of share targets and hands the chosen article text to another app. NAMES and
 * ICONS are parallel arrays: the adapter draws row i with ICONS[i] and NAMES[i], and the click
 * handler maps the chosen row back to its string resource through NAMES. Three targets send text
 * built by Article with an ACTION_SEND intent, and the facebook row creates a Facebook object for
 * the article instead.
 */
package nl.dordator.android.nu;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import nl.dordator.android.nu.domain.Article;

/**
 * The share dialog of an article: Twitter, Facebook, Hyves or another app.
 */
public class SocialDialog {

	/**
	 * Array order sets the row order, and ICONS must keep the same length and order so each row
	 * gets its own icon.
	 */
	private static final int[] NAMES = { R.string.twitter, R.string.facebook, R.string.hyves, R.string.apps };
	private static final int[] ICONS = { R.drawable.dialog_list_icon_twitter, R.drawable.dialog_list_icon_facebook, R.drawable.dialog_list_icon_hyves, R.drawable.dialog_list_icon_email };

	public static void show(final Context context, String title, final Article article) {
		String[] names = new String[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) names[i] = context.getString(NAMES[i]);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.dialog_list_item, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one and inflates a new row only
				// otherwise.
				View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.dialog_list_item, parent, false);
				((ImageView) row.findViewById(R.id.image)).setImageResource(ICONS[position]);
				((TextView) row.findViewById(R.id.list_item_title)).setText(getItem(position));
				return row;
			}
		};

		new AlertDialog.Builder(context).setTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Switching on the resource id instead of on which keeps each action tied to its
				// name if the arrays are reordered; the last entry, and any id not listed, falls
				// to default.
				switch (NAMES[which]) {
				case R.string.twitter:
					// The twitter message is built with an empty String array as its second
					// argument.
					share(context, article.getTwitterMessage(context, new String[0]), false);
					break;
				case R.string.facebook:
					new Facebook(context, article);
					break;
				case R.string.hyves:
					share(context, article.getHyvesMessage(), false);
					break;
				default:
					// Only this path wraps the intent in a chooser, titled with the same string as
					// its row.
					share(context, article.getOtherAppsMessage(), true);
				}
			}
		}).show();
	}

	private static void share(Context context, String message, boolean chooser) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		try {
			// Without a chooser the system picks an app or asks; when no app handles ACTION_SEND
			// with text/plain, a short toast is shown instead of letting the exception through.
			context.startActivity(chooser ? Intent.createChooser(intent, context.getString(R.string.apps)) : intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Not found", Toast.LENGTH_SHORT).show();
		}
	}
}
