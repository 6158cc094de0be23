package nl.dordator.android.nu.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores bookmarked articles in the local SQLite database. fetchBookmarks loads them into the
 * public articles list.
 */
public class Bookmark {
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_ARTICLE_ID = "article_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_BODY = "body";
	public static final String KEY_URL = "url";
	public static final String KEY_DATE = "date";
	public static final String KEY_ROWID = "_id";

	/**
	 * Both fields stay null until open() is called. Calling close() before that throws
	 * NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/** Database creation sql statement */
	private static final String DATABASE_CREATE = "create table bookmarks (_id integer primary key autoincrement, "
			+ "article_id integer not null unique," + "title text not null,"
			+ "body text not null," + "url text not null,"
			+ "date text not null);";

	private static final String DATABASE_NAME = "NUv2";
	private static final String DATABASE_TABLE = "bookmarks";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * fetchBookmarks appends to this list and never clears it, so each call adds more entries.
	 */
	public List<Article> articles = new ArrayList<Article>();

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// After the drop, onCreate runs the bookmarks create statement again.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public Bookmark(Context ctx) {
		this.mCtx = ctx;
	}

	public void deleteDb() {

		// Removes the whole NUv2 database file, not just the bookmarks table.
		mCtx.deleteDatabase(DATABASE_NAME);
	}
	public Bookmark open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Create a new bookmark using the values provided. If the bookmark is
	 * successfully created return the new rowId for that bookmark, otherwise
	 * return a -1 to indicate failure (also when the article is already bookmarked).
	 */
	public long createBookmark(int articleId, String title, String body,
			String url, String date) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_BODY, body);
		initialValues.put(KEY_ARTICLE_ID, articleId);
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_URL, url);

		// Every column is declared not null, so a null title, body, url or date makes the insert
		// return -1.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the bookmark of the given article
	 *
	 * @param articleId
	 *            id of the article whose bookmark is deleted
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteBookmark(int articleId) {
		// article_id is unique, so this removes the article's one row.
		return mDb.delete(DATABASE_TABLE, KEY_ARTICLE_ID + "=" + articleId,
				null) > 0;
	}

	/**
	 * Return a Cursor over all bookmarks in the database, grouped by article
	 *
	 * @return Cursor over all bookmarks
	 */
	private Cursor fetchAllBookmarks() {
		// Grouping by article_id yields one row per article. Rows are ordered newest _id first.
		return mDb.query(DATABASE_TABLE, new String[] {
                KEY_ROWID,
                KEY_ARTICLE_ID,
                KEY_TITLE,
                KEY_BODY,
                KEY_URL,
                KEY_DATE },
                null,
                null, KEY_ARTICLE_ID, null, KEY_ROWID + " DESC", null);
	}

	/**
	 * Opens and closes the database itself. Only the id and title of each Article are filled in.
	 */
	public void fetchBookmarks() {
		try {
			open();
			Cursor mCursor = fetchAllBookmarks();

			Article article;
			while (mCursor.moveToNext()) {
				article = new Article();
				article.setId(mCursor
						.getInt(mCursor.getColumnIndex(KEY_ARTICLE_ID)));
				article.setTitle(mCursor.getString(mCursor.getColumnIndex(KEY_TITLE)));

				articles.add(article);

			}
			mCursor.close();
			close();
		} catch (IllegalStateException e)
		{
			close();
		}
	}
}
