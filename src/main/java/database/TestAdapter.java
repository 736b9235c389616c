package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's access to its SQLite database of notes. Columns of "notes" are read by position, so
 * their order (id, title, body, date) must stay.
 */
public class TestAdapter {
	private static final String DB_NAME = "notes.db";
	private final DataBaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public TestAdapter(Context context) {
		mDbHelper = new DataBaseHelper(context);
	}

	/**
	 * Creates the notes table if this is the first use of the database.
	 */
	public void createDatabase() {
		mDbHelper.getWritableDatabase();
	}

	public void open() {
		mDb = mDbHelper.getWritableDatabase();
	}

	public void close() {
		mDbHelper.close();
	}

	public Cursor common_select_query(String sql) {
		return mDb.rawQuery(sql, null);
	}

	/**
	 * Stores a note stamped with the current time. The stamp is text that sorts by time, and
	 * to the millisecond it also tells apart notes saved in the same second.
	 * @return the new row id, or 0 when the insert failed
	 */
	public long SaveNote(String title, String body) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("body", body);
		values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
		long id = mDb.insert("notes", null, values);
		return id == -1 ? 0 : id;
	}

	/**
	 * Sets title and body of the note stored under that date.
	 */
	public boolean updateNotes(String title, String body, String date) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("body", body);
		return mDb.update("notes", values, "date=?", new String[] { date }) > 0;
	}

	public boolean deleteQuery(String table, String where) {
		return mDb.delete(table, where, null) > 0;
	}

	private static class DataBaseHelper extends SQLiteOpenHelper {
		DataBaseHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table notes (id integer primary key, title text, body text, date text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
