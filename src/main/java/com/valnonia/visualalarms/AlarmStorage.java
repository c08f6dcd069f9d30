/*
 * Keeps the alarms in one SQLite table behind a single helper built on the application context.
 * Writes go through Values, which maps seven strings to columns by name. Reads go through ToAlarm,
 * which copies a cursor row into AlarmData by position. The walk has state shared by every caller:
 * ReadAlarms puts a new cursor in alarms, and GetNextAlarm moves it on until it closes it. A
 * ReadAlarms in the middle of a walk swaps in a fresh cursor for whoever is walking.
 */
package com.valnonia.visualalarms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored alarms, one SQLite table. ReadAlarms opens one read that GetNextAlarm walks; the list
 * and AlarmService share it, both on the main thread.
 */
public class AlarmStorage extends SQLiteOpenHelper
{
	/**
	 * Set by the first getInstance call; every later call returns it, whatever context it passes.
	 */
	static AlarmStorage instance = null;
	static final String TABLE = "alarms";
	/**
	 * The order matters: ToAlarm reads columns 0 to 7 by index, and both queries ask for exactly
	 * these columns.
	 */
	static final String[] COLUMNS = { "_id", "image", "audio", "date", "time", "contact", "action", "data" };
	Cursor alarms;

	/**
	 * Private, so the only way to get a helper is getInstance.
	 */
	private AlarmStorage(Context context)
	{
		super(context, "visualalarms.db", null, 1);
	}
	public static AlarmStorage getInstance(Context context)
	{
		if(instance == null)
		{
			// The application context keeps the shared helper from holding on to whichever
			// activity or service asked first.
			instance = new AlarmStorage(context.getApplicationContext());
		}
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY AUTOINCREMENT, image TEXT, audio TEXT, "
				+ "date TEXT, time TEXT, contact TEXT, action TEXT, data TEXT)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
	}
	/**
	 * Opening the database here runs onCreate on first use; the handle is not kept, and each
	 * method asks for it again.
	 */
	public void open()
	{
		getWritableDatabase();
	}
	public void ReadAlarms()
	{
		// Ordered by _id, which grows with each insert, so the walk returns alarms in the order
		// they were saved.
		alarms = getWritableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
	}
	/**
	 * The next alarm of the last ReadAlarms, or null after the last one.
	 */
	public AlarmData GetNextAlarm()
	{
		// Null both before any ReadAlarms and after a walk has ended.
		if (alarms == null)
		{
			return null;
		}
		if (!alarms.moveToNext())
		{
			// The cursor is closed and dropped, so further calls also return null until the next
			// ReadAlarms.
			alarms.close();
			alarms = null;
			return null;
		}
		return ToAlarm(alarms);
	}
	public AlarmData findAlarmbyID(long id)
	{
		Cursor c = getWritableDatabase().query(TABLE, COLUMNS, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		AlarmData alarm = null;
		// An id that matches no row leaves alarm null, and that null is returned.
		if (c.moveToFirst())
		{
			alarm = ToAlarm(c);
		}
		c.close();
		return alarm;
	}
	public void deleteAlarm(long id)
	{
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}
	public long insertAlarm(String image, String audio, String date, String time, String contact, String action, String data)
	{
		// Returns the new row's _id, which the list and edit code use as the alarm's id;
		// SQLiteDatabase.insert returns -1 when the row is not added.
		return getWritableDatabase().insert(TABLE, null, Values(image, audio, date, time, contact, action, data));
	}
	/**
	 * Unlike insertAlarm, data comes before action here; Values is called in its own order, so
	 * callers must follow this signature.
	 */
	public void updateAlarm(long id, String image, String audio, String date, String time, String contact, String data, String action)
	{
		// All seven columns are overwritten; an id with no row changes nothing.
		getWritableDatabase().update(TABLE, Values(image, audio, date, time, contact, action, data), "_id = ?", new String[] { String.valueOf(id) });
	}
	private ContentValues Values(String image, String audio, String date, String time, String contact, String action, String data)
	{
		ContentValues values = new ContentValues();
		values.put("image", image);
		values.put("audio", audio);
		values.put("date", date);
		values.put("time", time);
		values.put("contact", contact);
		values.put("action", action);
		values.put("data", data);
		return values;
	}
	private AlarmData ToAlarm(Cursor c)
	{
		AlarmData alarm = new AlarmData();
		alarm.RowID = c.getInt(0);
		alarm.AlarmImage = c.getString(1);
		alarm.AlarmAudio = c.getString(2);
		alarm.Date = c.getString(3);
		alarm.Time = c.getString(4);
		alarm.Contact = c.getString(5);
		alarm.Action = c.getString(6);
		alarm.Data = c.getString(7);
		return alarm;
	}
}
