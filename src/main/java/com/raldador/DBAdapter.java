/*
 * Stores downloaded question entries (question id, file name, one or two answers, image id) in one
 * SQLite table, and records the date of the last stack reset. Callers create a DBAdapter, call
 * open() to get the writable database held in db, run inserts, queries or deletes, then call
 * close(). Every method except lastdate() uses db, so open() must come first. The nested helper
 * creates the table on first use and drops it on a version rise. deleteAll() empties the table by
 * recreating it, then saves today's date in the default shared preferences.
 */
package com.raldador;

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

// Simple API to Manage Data Base
public class DBAdapter 
{
	public static final String KEY_ROWID = "id";
	public static final String KEY_QUESTION_ID = "questionid";
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_ANSWER = "answer";
	public static final String KEY_ANSWER2 = "answer2";
	public static final String KEY_IMAGE_ID = "imageid";

	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "DERMINREV";
	private static final String TABLE_NAME = "DermInRevImages";
	/**
	 * Raising this value makes the helper run onUpgrade on the next open, which drops every stored
	 * row.
	 */
	private static int DATABASE_VERSION = 1;

	/**
	 * Every column except id is NOT NULL, so an insert must supply all five values; an empty
	 * string is accepted where a null is not.
	 */
	private static final String CREATE_DATABASE = "create table DermInRevImages (id integer primary key autoincrement, "
			+ "questionid numeric not null, filename text not null, answer text not null,answer2 text not null,imageid numeric not null );";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	SharedPreferences app_prefe;
	public static String lastupdate;


	// Construct a new DBAdapter class
	public DBAdapter(Context ctx) 
	{
		this.context = ctx;
		// Only builds the helper; db stays null until open() is called.
		DBHelper = new DatabaseHelper(context);
		
		
	}

	// Drops and recreates the table, then records the update date
	public void deleteAll()
	{
		// Dropping the AUTOINCREMENT table also drops its sequence entry, so new row ids start
		// again from 1.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL(CREATE_DATABASE);
		lastdate();
	}

	// Stores today's date (month/day/year) under "date" in the default preferences
	public void lastdate()
	{
		app_prefe=PreferenceManager.getDefaultSharedPreferences(context);

		Calendar c = Calendar.getInstance();

		int cyear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added; no zero padding is applied, so month 1 day
		// 7 is written as 1/7/ followed by the year.
		int cmonth = c.get(Calendar.MONTH) + 1;
		int cday = c.get(Calendar.DAY_OF_MONTH);
		lastupdate = new StringBuilder().append(cmonth).append("/")
				.append(cday).append("/").append(cyear).toString();

		SharedPreferences.Editor edit = app_prefe.edit();
		edit.putString("date", lastupdate);
		edit.commit();
	}

	// Handles opening the SQLite database (needs to be called before any
	// database operations may take place)
	// Created to allow chaining on DBAdapter creation
	public DBAdapter open() throws SQLException 
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// Closes your database
	public void close() 
	{
		DBHelper.close();
	}

	// Insert a new row of data
	public long insertQuestionAnswer(String questionid, String filename, String answer,String answer2,String imageid) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_QUESTION_ID, questionid);
		initialValues.put(KEY_FILENAME, filename);
		initialValues.put(KEY_ANSWER, answer);
		initialValues.put(KEY_ANSWER2, answer2);
		initialValues.put(KEY_IMAGE_ID, imageid);

		// Returns the new row id, or -1 if the insert fails, for example when any value is null.
		return db.insert(TABLE_NAME, null, initialValues);
	}

	// Delete a Specific row
	public boolean deleteUser(int id) 
	{
		db.execSQL("DELETE FROM " + TABLE_NAME
				+ " WHERE " + KEY_ROWID + "=" + id + ";");
		return true;
	}

	// Updates a row
	public long updateUserInfo(String username, String password,
			String cellphone, String email, String address, int row_id) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_QUESTION_ID, password);
		initialValues.put(KEY_FILENAME, cellphone);
		initialValues.put(KEY_ANSWER, email);
		initialValues.put(KEY_IMAGE_ID, address);

		// Overwrites questionid, filename, answer and imageid of the row whose id matches and
		// leaves answer2 as it was; returns the number of rows changed, 0 when no row has that id.
		return db.update(TABLE_NAME, initialValues, KEY_ROWID + "=" + row_id, null);
	}

	// Return a cursor to all rows in the table
	public Cursor getUserDetails()
	{
		return db.query(TABLE_NAME, new String[] { KEY_ROWID,
				KEY_QUESTION_ID, KEY_FILENAME, KEY_ANSWER,KEY_IMAGE_ID}, null, null, null, null, null, null);
	}

	// Return a cursor to the row with the given id
	public Cursor getQuestion(int id) throws SQLException 
	{
		// The id is compared as a quoted string, but SQLite converts it to an integer for the
		// integer id column, so the match still works; the distinct flag has no effect because id
		// is unique.
		Cursor mCursor = db.query(
			true,
			TABLE_NAME,
			new String[] {
					KEY_ROWID,
					KEY_QUESTION_ID,
					KEY_FILENAME,
					KEY_ANSWER,
					KEY_IMAGE_ID
					},"id='"+id+"'",null,null,null,null,null);

		if (mCursor != null) 
		{
			// With no match moveToFirst returns false and the cursor is empty, so callers check
			// getCount() before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor getProfessorDetaile() throws SQLException
	{
		
                String query = "SELECT * FROM " +"ProfessorDetail";

                Cursor mCursor = db.rawQuery(query, null);
                
                return mCursor;  
	}

	public Cursor getLoginUserDetaile() throws SQLException
	{
		
        String query = "SELECT * FROM " +"CandidateDetail";

        Cursor mCursor = db.rawQuery(query, null);
        
        return mCursor;  
		
	}
	

	public Cursor getAllQuestion() throws SQLException 
	{
		
        String query = "SELECT * FROM " +TABLE_NAME;

        Cursor mCursor = db.rawQuery(query, null);
        
        return mCursor;        
		
	}
	
	// Return a cursor to the rows with the given question id
	public Cursor getLastUser(String questionId) throws SQLException 
	{
		// questionId is bound as a parameter rather than concatenated; several rows may share it,
		// and the cursor is left on the first of them.
		Cursor mCursor = db.query(
				true,
				TABLE_NAME,
				new String[] {
						KEY_ROWID,
						KEY_QUESTION_ID,
						KEY_FILENAME,
						KEY_ANSWER,
						KEY_IMAGE_ID
						},"questionid=?",new String[] { String.valueOf(questionId) },null,null,null,null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// Create an inner class to handle database creation and upgrades
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_DATABASE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Every upgrade discards all rows instead of migrating them, so the table is empty
			// afterwards.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
