/*
 * Shows one month at a time in a grid whose cells come from days, which ShowMonth rebuilds after
 * each change of month. month is always held on the 1st, so its DAY_OF_WEEK is the weekday the
 * month starts on. The grid's click listener reads days and month when the tap happens, so it
 * always answers for the month on screen. The repeat dialog is a second way out that sends back no
 * date.
 */
package com.valnonia.visualalarms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month calendar for the alarm's date. Started with "date" as year-month-day, the month 0-based as
 * DatePicker gives it. A tap on a day returns "date" as yyyy-MM-dd, with "DateRep" when a repeat
 * box is ticked; RepeatButton returns a RepeatArray item under the Repeat string instead.
 */
public class CalendarView extends Activity
{
	/**
	 * Pinned to the 1st in onCreate; adding whole months keeps it on the 1st.
	 */
	Calendar month = Calendar.getInstance();
	/**
	 * Blank strings for the lead-in cells, then "1" to the last day, in grid order.
	 */
	ArrayList<String> days = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		// The middle part goes to Calendar.set unchanged, and Calendar months are 0-based too, so
		// "2027-11-3" opens December 2027; the day part is ignored.
		String[] date = getIntent().getStringExtra("date").split("-");
		month.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]), 1);

		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The cells before the first of the month are blank.
				if (days.get(position).length() > 0)
				{
					Intent data = new Intent();
					// Adding 1 turns Calendar's 0-based month into the calendar month,
					// zero-padded: tapping 15 while November 2027 (MONTH 10) is shown gives
					// "2027-11-15".
					data.putExtra("date", String.format("%04d-%02d-%02d", month.get(Calendar.YEAR),
							month.get(Calendar.MONTH) + 1, Integer.parseInt(days.get(position))));
					// If both boxes are ticked, monthly wins; with neither ticked there is no
					// "DateRep" extra.
					if (((CheckBox) findViewById(R.id.RepMonthly)).isChecked())
					{
						data.putExtra("DateRep", getString(R.string.RepeatMonthly));
					}
					else if (((CheckBox) findViewById(R.id.RepYearly)).isChecked())
					{
						data.putExtra("DateRep", getString(R.string.RepeatYearly));
					}
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		ShowMonth();
	}
	void ShowMonth()
	{
		((TextView) findViewById(R.id.title)).setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		days.clear();
		// SUNDAY is 1, so the loop adds DAY_OF_WEEK minus 1 blanks: a month that starts on Monday
		// gets one blank and one that starts on Sunday gets none, giving a Sunday-first week.
		for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++)
		{
			days.add("");
		}
		// getActualMaximum gives the true length of that month and year, for example 29 for
		// February 2028.
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++)
		{
			days.add(String.valueOf(day));
		}
		((GridView) findViewById(R.id.gridview)).setAdapter(new ArrayAdapter<String>(this, R.layout.calendar_item, R.id.date, days));
	}
	public void onPrevious(View v)
	{
		// Going back from January gives December of the year before, still on the 1st.
		month.add(Calendar.MONTH, -1);
		ShowMonth();
	}
	public void onNext(View v)
	{
		month.add(Calendar.MONTH, 1);
		ShowMonth();
	}
	public void onRepeat(View v)
	{
		// final because the dialog's listener reads the chosen entry from it.
		final String[] items = getResources().getStringArray(R.array.RepeatArray);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Repeat));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Intent data = new Intent();
				// The key is the Repeat string itself, not a fixed name, so the receiver must look
				// up the same resource; the value is a RepeatArray item, which AlarmService
				// matches by its index.
				data.putExtra(getString(R.string.Repeat), items[item]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		builder.create().show();
	}
}
