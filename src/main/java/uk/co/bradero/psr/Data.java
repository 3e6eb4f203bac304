/*
 * Stores one exam score per calendar day in an SQLite table and reads the scores back for the
 * scores screen. Each method opens its own database handle and closes it before returning. Dates
 * come from SQLite's date('now', ...), so they are UTC text in the form yyyy-MM-dd and sort
 * correctly as strings.
 */
package uk.co.bradero.psr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

public class Data extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "PSR";

	private static final int DATABASE_VERSION = 2;

	private static final String SCORES_TABLE_CREATE = "CREATE TABLE SCORES (EXAM_DATE TEXT, ACC INTEGER,SPEED INTEGER);";
	
	Data(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SCORES_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Not used
	}

	public void save(int acc, int speed){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		final Object[] binds = {
				new Long(acc),
				new Long(speed)
				};

		// Removing today's row first keeps at most one row per day; the caller decides whether the
		// new score is better.
		db.execSQL("delete from SCORES where EXAM_DATE >= date('now','start of day')");
		db.execSQL("INSERT INTO SCORES VALUES(date('now','start of day'), ?, ?);", binds);
		
		db.close();
	}
	
	public  SortedMap<String, int[]> getScores(){
        SQLiteDatabase db = this.getReadableDatabase();
	    
		String[] cols = {"EXAM_DATE", "ACC", "SPEED"};
		Cursor c = db.query("SCORES", cols , "" , null , "" , "" , "" , "");

		// Reverse key order puts the newest date first; a repeated date would keep only the last
		// row read.
		SortedMap<String,int[]> r = new TreeMap<String,int[]>(Collections.reverseOrder());
		
		c.moveToFirst();

		while(c.isAfterLast() == false ) {
			r.put(c.getString(0), new int[] { c.getInt(1), c.getInt(2) });
			
			c.moveToNext();
        }

		c.close();
		db.close();

		return r;
		
	}
	
	public void clearData(){
		SQLiteDatabase db = this.getWritableDatabase();

		// Empties the table, then seeds two sample rows, two days and one day ago, each with
		// accuracy 50 and speed 2.
		db.delete("SCORES",null, null);

		final Object[] binds = {
				new Long(50),
				new Long(2)
				};
		
		db.execSQL("INSERT INTO SCORES VALUES(date('now','-2 DAY'), ?, ?);", binds);
		db.execSQL("INSERT INTO SCORES VALUES(date('now','-1 DAY'), ?, ?);", binds);

		db.close();
		
	}
        
}
