package cyrino.gameproject.DataBases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The best-score store: one row per stored score, with the game it belongs to (ScaleOfDigit is
 * game 0).
 */
public class DbOpenHelper {

	private static final String DATABASE_NAME = "scores.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "scores";

	private Context mCtx;
	private DatabaseHelper mDBHelper;
	private SQLiteDatabase mDB;

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// INTEGER affinity stores the score strings as numbers, so MAX compares them as numbers.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, game INTEGER NOT NULL, score INTEGER NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only schema so far.
		}
	}

	public DbOpenHelper(Context context)
	{
		mCtx = context;
	}

	public DbOpenHelper open()
	{
		mDBHelper = new DatabaseHelper(mCtx);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		mDBHelper.close();
	}

	/** Adds a score, a decimal string, for the given game. */
	public long insertColumn(int game, String score)
	{
		ContentValues values = new ContentValues();
		values.put("game", game);
		values.put("score", score);
		return mDB.insert(TABLE, null, values);
	}

	/** The highest score stored for the given game as a decimal string, or "0" when there is none. */
	public String selectColumn(int game)
	{
		Cursor cursor = mDB.rawQuery("SELECT MAX(score) FROM " + TABLE + " WHERE game = ?", new String[] { Integer.toString(game) });
		try
		{
			cursor.moveToFirst();
			return cursor.isNull(0) ? "0" : Long.toString(cursor.getLong(0));
		}
		finally
		{
			cursor.close();
		}
	}
}
