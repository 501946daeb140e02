/*
 * Keeps the showcases in one SQLite table whose position column holds their order. One static
 * helper built from the application context is shared. init must run before getInstance, which
 * returns null until then. replaceShowcases rewrites the whole table in one transaction, and
 * getAllShowcases reads it back sorted by position, so the stored order is the list order.
 */
package it.velreria.catalogue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.velreria.catalogue.model.Showcase;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue's database. init(context) opens it (the catalogue's activity and service call it);
 * getInstance() then gives it.
 */
public class CatalogueDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "catalogue.db";
	private static final int DB_VERSION = 1;
	private static final String SCHEMA = "CREATE TABLE showcases (position INTEGER PRIMARY KEY, id TEXT NOT NULL, title TEXT, cover TEXT)";

	private static CatalogueDBHelper instance;

	private CatalogueDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized void init(Context context) {
		// Repeat calls keep the first helper, and the application context keeps the static helper
		// from holding the activity or service that called first.
		if (instance == null)
			instance = new CatalogueDBHelper(context.getApplicationContext());
	}

	public static CatalogueDBHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SCHEMA);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards the stored showcases and rebuilds an empty table.
		db.execSQL("DROP TABLE IF EXISTS showcases");
		onCreate(db);
	}

	/** Replaces the stored showcases with these, in their order. */
	public synchronized void replaceShowcases(List<Showcase> showcases) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so an insert that throws, such as
			// one with a null id breaking NOT NULL, rolls back to the old rows.
			db.delete("showcases", null, null);
			for (int i = 0; i < showcases.size(); i++) {
				ContentValues values = new ContentValues();
				// The list index becomes the primary key: showcases [a, b] are stored at positions
				// 0 and 1.
				values.put("position", i);
				values.put("id", showcases.get(i).id);
				values.put("title", showcases.get(i).title);
				values.put("cover", showcases.get(i).cover);
				db.insertOrThrow("showcases", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized ArrayList<Showcase> getAllShowcases() {
		ArrayList<Showcase> showcases = new ArrayList<Showcase>();
		Cursor c = getReadableDatabase().query("showcases", new String[] {"id", "title", "cover"}, null, null, null, null, "position");
		try {
			while (c.moveToNext()) {
				Showcase s = new Showcase();
				s.id = c.getString(0);
				s.title = c.getString(1);
				s.cover = c.getString(2);
				showcases.add(s);
			}
		} finally {
			c.close();
		}
		return showcases;
	}
}
