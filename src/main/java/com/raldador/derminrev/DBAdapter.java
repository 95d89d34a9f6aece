/*
 * Wraps one SQLite table of question and image records. open() must run before any insert, update
 * or query, because it sets the db field the other methods use, and close() releases it.
 * deleteAll() empties the table by dropping and recreating it, then stores today's date in the
 * default shared preferences. getFlag, getFlagged, getQuestion and getLastUser return cursors
 * already moved to their first row; the other queries return cursors positioned before the first
 * row.
 */
package com.raldador.derminrev;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class DBAdapter {

	/**
	 * The KEY_ constants are column names used for ContentValues and projections; CREATE_DATABASE
	 * spells the same names literally, so both must change together.
	 */
	public static final String KEY_ROWID = "id";
	public static final String KEY_QUESTION_ID = "questionid";
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_ANSWER = "answer";
	public static final String KEY_ANSWER2 = "answer2";
	public static final String KEY_IMAGE_ID = "imageid";
	public static final String KEY_QUESTION = "question";
	public static final String KEY_MORE_ANSWER = "answermore";
	public static final String KEY_FLAG = "flag";

	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "DERMINREV";
	private static final String TABLE_NAME = "DermInRevImages";
	/**
	 * When this number rises above the stored version, SQLiteOpenHelper calls onUpgrade, which
	 * drops every existing row.
	 */
	private static int DATABASE_VERSION = 3;

	/**
	 * Every column except id is not null. A null string in any insert therefore makes db.insert
	 * fail and return -1.
	 */
	private static final String CREATE_DATABASE = "create table " + TABLE_NAME + " ("
			+ "id integer primary key autoincrement, "
			+ "questionid numeric not null, " + "filename text not null, "
			+ "answer text not null," + "answer2 text not null,"
			+ "imageid numeric not null," + "question text not null,"
			+ "answermore text not null," + "flag numeric not null" + ");";

	private final Context context;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	SharedPreferences app_prefe;
	/**
	 * Static, so all instances share it; it holds the date written by the most recent lastdate()
	 * call in this process.
	 */
	public static String lastupdate;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Requires open(). Dropping and recreating the table removes all rows, and lastdate() records
	 * when that happened.
	 */
	public void deleteAll() {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL(CREATE_DATABASE);
		lastdate();
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so day 5 of the third
	 * month gives "3/5/" followed by the year. commit() writes the "date" preference
	 * synchronously.
	 */
	public void lastdate() {
		// =========== Taking last Db update Time ===========//
		app_prefe = PreferenceManager.getDefaultSharedPreferences(context);
		Calendar c = Calendar.getInstance();
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH) + 1;
		int cday = c.get(Calendar.DAY_OF_MONTH);
		lastupdate = new StringBuilder().append(cmonth).append("/").append(cday)
				.append("/").append(cyear).toString();
		SharedPreferences.Editor edit = app_prefe.edit();
		edit.putString("date", lastupdate);
		edit.commit();
	}

	/**
	 * onCreate runs the first time the database file is opened; onUpgrade runs when the stored
	 * version is lower than DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_DATABASE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	/**
	 * getWritableDatabase may create or upgrade the database through DatabaseHelper. Returning
	 * this allows new DBAdapter(ctx).open() in one expression.
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insertQuestionAnswer(String questionid, String filename,
			String answer, String answer2, String imageid, String question,
			String moreanswer, int flag) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_QUESTION_ID, questionid);
		initialValues.put(KEY_FILENAME, filename);
		initialValues.put(KEY_ANSWER, answer);
		initialValues.put(KEY_ANSWER2, answer2);
		initialValues.put(KEY_IMAGE_ID, imageid);
		initialValues.put(KEY_QUESTION, question);
		initialValues.put(KEY_MORE_ANSWER, moreanswer);
		initialValues.put(KEY_FLAG, flag);
		return db.insert(TABLE_NAME, null, initialValues);
	}

	/**
	 * Writes the same columns and returns the same result as insertQuestionAnswer.
	 */
	public long insertQuestionAnswer1(String questionid, String filename,
			String answer, String answer2, String imageid, String question,
			String moreanswer, int flag) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_QUESTION_ID, questionid);
		initialValues.put(KEY_FILENAME, filename);
		initialValues.put(KEY_ANSWER, answer);
		initialValues.put(KEY_ANSWER2, answer2);
		initialValues.put(KEY_IMAGE_ID, imageid);
		initialValues.put(KEY_QUESTION, question);
		initialValues.put(KEY_MORE_ANSWER, moreanswer);
		initialValues.put(KEY_FLAG, flag);
		return db.insert(TABLE_NAME, null, initialValues);
	}

	/**
	 * Deletes the row whose id matches. execSQL reports no row count, so the returned value does
	 * not say whether any row matched.
	 */
	public boolean deleteUser(int id) {
		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + KEY_ROWID + "=" + id + ";");
		return true;
	}

	/**
	 * Changes four columns of the row whose id equals row_id and leaves the rest untouched;
	 * returns the number of rows updated.
	 */
	public long updateUserInfo(String username, String password,
			String cellphone, String email, String address, int row_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_QUESTION_ID, password);
		initialValues.put(KEY_FILENAME, cellphone);
		initialValues.put(KEY_ANSWER, email);
		initialValues.put(KEY_IMAGE_ID, address);
		return db.update(TABLE_NAME, initialValues, KEY_ROWID + "=" + row_id, null);
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has that id.
	 */
	public int updatFlag(int id, int flagValue) {
		ContentValues values = new ContentValues();
		values.put(KEY_FLAG, flagValue);
		return db.update(TABLE_NAME, values, KEY_ROWID + "=" + (id), null);
	}

	/**
	 * The id is compared as quoted text. SQLite's integer affinity on the id column converts it,
	 * so '5' still matches row 5. If no row matches, moveToFirst fails and the cursor is empty.
	 */
	public Cursor getFlag(int id) {
		Cursor mCursor = db.query(true, TABLE_NAME, new String[] { KEY_FLAG },
				KEY_ROWID + "=" + "'" + id + "'", null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * The query is distinct over flag and imageid, so rows that share both values collapse into
	 * one.
	 */
	public Cursor getFlagged(int flagVal) {
		Cursor mCursor = db.query(true, TABLE_NAME, new String[] { KEY_FLAG,
				KEY_IMAGE_ID },
				KEY_FLAG + "=" + "'" + flagVal + "'", null, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	// ---retrieves all the rows---
	public Cursor getUserDetails() {
		return db.query(TABLE_NAME, new String[] { KEY_ROWID,
				KEY_QUESTION_ID, KEY_FILENAME, KEY_ANSWER, KEY_IMAGE_ID }, null,
				null, null, null, null, null);
	}

	/**
	 * The cursor is positioned on the matching row; it is empty when no id matches.
	 */
	public Cursor getQuestion(int id) throws SQLException {
		Cursor mCursor = db.query(true, TABLE_NAME, new String[] {
				KEY_ROWID, KEY_QUESTION_ID, KEY_FILENAME, KEY_ANSWER,
				KEY_IMAGE_ID }, KEY_ROWID + "=" + "'" + id + "'", null, null,
				null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor getProfessorDetaile() throws SQLException {

		String query = "SELECT * FROM ProfessorDetail";
		return db.rawQuery(query, null);

	}

	public Cursor getLoginUserDetaile() throws SQLException {

		String query = "SELECT * FROM CandidateDetail";
		return db.rawQuery(query, null);

	}

	/**
	 * Columns come back in table order (id, questionid, filename, …), so filename is at index 2,
	 * the index Gridview reads.
	 */
	public Cursor getAllQuestion() throws SQLException {

		String query = "SELECT * FROM " + TABLE_NAME;
		Cursor mCursor = db.rawQuery(query, null);
		return mCursor;

	}

	public Cursor getReviewFlag() throws SQLException {

		// Only rows whose flag is exactly 1 are returned.
		String query = "SELECT * FROM " + TABLE_NAME + " where " + "flag = 1";
		Cursor mCursor = db.rawQuery(query, null);
		return mCursor;

	}

	public Cursor getLastUser(String questionId) throws SQLException {

		// questionId is bound as a selection argument rather than concatenated; String.valueOf
		// turns a null questionId into the text "null".
		Cursor mCursor = db.query(true, TABLE_NAME, new String[] {
				KEY_ROWID, KEY_QUESTION_ID, KEY_FILENAME, KEY_ANSWER,
				KEY_IMAGE_ID }, KEY_QUESTION_ID + "=?",
				new String[] { String.valueOf(questionId) }, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

}
