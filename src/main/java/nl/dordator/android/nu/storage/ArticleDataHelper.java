/*
 * Caches articles per section in one SQLite table and rebuilds Article objects from its rows. The
 * constructor opens the database for writing at once; on first use the table is created, and when
 * DATABASE_VERSION rises it is dropped and created again, losing every stored row. A caller
 * refreshes a section with deleteArticles then addArticles, and can wrap both in beginTransaction
 * and endTransaction so they commit together. Reads all go through query, which orders by the
 * autoincrement _id and so returns rows in insert order; close releases the database.
 */
package nl.dordator.android.nu.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.dordator.android.nu.domain.Article;

/**
 * Stores the parsed articles per section name in a local SQLite database and reads them back
 * in the order they were stored.
 */
public class ArticleDataHelper {
	private static final String DATABASE_NAME = "articles";
	private static final String DATABASE_TABLE = "articles";
	/**
	 * Raising this number runs onUpgrade, which drops the table and all cached articles.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * _id is separate from article_id and nothing is unique, so one article can be stored once per
	 * section, or more than once in a section.
	 */
	private static final String DATABASE_CREATE = "create table articles (_id integer primary key autoincrement, "
			+ "section text not null, article_id integer, position integer, title text, url text, "
			+ "created integer, updated integer, excerpt text, body text, reference_section text, "
			+ "slideshow_id integer, image_url_64 text, image_url_93 text, image_url_128 text, "
			+ "image_url_186 text, video_url text);";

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
			// Any version change discards every cached row before the table is created again.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	private final DatabaseHelper mDbHelper;
	private final SQLiteDatabase mDb;

	public ArticleDataHelper(Context context) {
		mDbHelper = new DatabaseHelper(context);
		// The database is opened eagerly, so construction already touches the disk, and an open
		// failure surfaces here instead of at the first query.
		mDb = mDbHelper.getWritableDatabase();
	}

	public boolean isActive() {
		// Turns false after close, since closing the helper closes the database it opened.
		return mDb.isOpen();
	}

	public void close() {
		mDbHelper.close();
	}

	public void beginTransaction() {
		mDb.beginTransaction();
	}

	/**
	 * Keeps everything written since beginTransaction.
	 */
	public void endTransaction() {
		// Success is marked unconditionally, so everything written since beginTransaction is
		// committed.
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
	}

	public void deleteArticles(String section) {
		// The section is bound as an argument, not pasted into the SQL, so any text works as a
		// section name.
		mDb.delete(DATABASE_TABLE, "section = ?", new String[] { section });
	}

	public void addArticles(List<Article> articles, String section) {
		for (Article article : articles) {
			// Each article is a separate insert; wrapping the call in a transaction commits them
			// all as one.
			insert(article, section);
		}
	}

	public long insert(Article article, String section) {
		ContentValues values = new ContentValues();
		values.put("section", section);
		values.put("article_id", article.getId());
		values.put("position", article.getPosition());
		values.put("title", article.getTitle());
		values.put("url", article.getUrl());
		// A missing date leaves its column NULL, and getDate reads that back as null.
		if (article.getCreated() != null) values.put("created", article.getCreated().getTime());
		if (article.getUpdated() != null) values.put("updated", article.getUpdated().getTime());
		values.put("excerpt", article.getExcerpt());
		values.put("body", article.getBody());
		values.put("reference_section", article.getReferenceSection());
		values.put("slideshow_id", article.getSlideshowID());
		values.put("image_url_64", article.getImageUrl64());
		values.put("image_url_93", article.getImageUrl93());
		values.put("image_url_128", article.getImageUrl128());
		values.put("image_url_186", article.getImageUrl186());
		values.put("video_url", article.getVideoURL());
		// Returns the new row's _id, or -1 when SQLite rejects the insert.
		return mDb.insert(DATABASE_TABLE, null, values);
	}

	/**
	 * A new list that the caller may change; empty when the section holds nothing.
	 */
	public List<Article> getArticles(String section) {
		return query("section = ?", new String[] { section });
	}

	/**
	 * The article in the given section, else the same article stored under any section.
	 */
	public Article getArticle(int id, String section) {
		List<Article> articles = query("article_id = ? and section = ?", new String[] { String.valueOf(id), section });
		// Falls back to any section and takes the earliest stored copy by _id; e.g. id 7 absent
		// from section "a" but stored under "b" returns the "b" copy.
		if (articles.isEmpty()) articles = query("article_id = ?", new String[] { String.valueOf(id) });
		return articles.isEmpty() ? null : articles.get(0);
	}

	private List<Article> query(String selection, String[] selectionArgs) {
		List<Article> articles = new ArrayList<Article>();
		// A null column list fetches every column; ordering by _id keeps insert order, which
		// within one section is the order addArticles received the articles.
		Cursor cursor = mDb.query(DATABASE_TABLE, null, selection, selectionArgs, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				// getColumnIndexOrThrow fails with an exception if a column is missing, instead of
				// reading from index -1.
				Article article = new Article(cursor.getInt(cursor.getColumnIndexOrThrow("article_id")));
				article.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("position")));
				article.setTitle(getString(cursor, "title"));
				article.setUrl(getString(cursor, "url"));
				article.setCreated(getDate(cursor, "created"));
				article.setUpdated(getDate(cursor, "updated"));
				article.setExcerpt(getString(cursor, "excerpt"));
				article.setBody(getString(cursor, "body"));
				article.setReferenceSection(getString(cursor, "reference_section"));
				article.setSlideshowID(cursor.getInt(cursor.getColumnIndexOrThrow("slideshow_id")));
				article.setImageUrl64(getString(cursor, "image_url_64"));
				article.setImageUrl93(getString(cursor, "image_url_93"));
				article.setImageUrl128(getString(cursor, "image_url_128"));
				article.setImageUrl186(getString(cursor, "image_url_186"));
				article.setVideoURL(getString(cursor, "video_url"));
				articles.add(article);
			}
		} finally {
			// The cursor is closed in finally, even when building an article throws.
			cursor.close();
		}
		return articles;
	}

	private static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	private static Date getDate(Cursor cursor, String column) {
		int index = cursor.getColumnIndexOrThrow(column);
		// A NULL column maps to null instead of a Date at 0 milliseconds, so an unset date stays
		// unset after a round trip.
		return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
	}
}
