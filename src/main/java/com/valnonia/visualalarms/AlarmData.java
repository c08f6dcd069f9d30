package com.valnonia.visualalarms;

/**
 * One stored alarm as AlarmStorage reads it back.
 */
public class AlarmData
{
	/**
	 * RowID is the row's _id. The other fields are the text columns, in COLUMNS order.
	 */
	int RowID;
	String AlarmImage;
	String AlarmAudio;
	String Date;
	String Time;
	String Contact;
	String Action;
	String Data;
}
