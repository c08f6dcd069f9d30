/*
 * Tests CalendarView on its own and together with the main screen. It covers the date the clock
 * sends when touched, paging between months, and the blank cells before the 1st. It also checks
 * the result of a day tap with and without a repeat box, and of the repeat dialog. Each result is
 * fed back to the main activity to see how its Date, clock label and saved alarm take it in.
 */
package com.valnonia.visualalarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class CalendarTest extends Host
{
	static CalendarView open(Intent intent)
	{
		// setup runs the whole start-up, so the grid already holds its adapter and days.
		return Robolectric.buildActivity(CalendarView.class, intent).setup().get();
	}
	static String title(CalendarView calendar)
	{
		return ((TextView) calendar.findViewById(R.id.title)).getText().toString();
	}
	/** Taps the given day of the month shown; returns what the calendar sends back. */
	static Intent tap(CalendarView calendar, String day)
	{
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		// Searches by cell text because blank cells come first; the day must be in the month
		// shown, or the search runs past the end.
		int position = 0;
		while (!grid.getAdapter().getItem(position).equals(day))
		{
			position++;
		}
		// A null view is fine, since the listener reads only the position.
		grid.performItemClick(null, position, position);
		// The intent the calendar passed to setResult.
		return shadowOf(calendar).getResultIntent();
	}

	@Test
	public void dayPickedFromTheClockComesBackToTheClockAndTheSavedAlarm()
	{
		AnalogClock clock = activity.myAnalogClock;
		// the hands on the left, away from the date, whatever the time of the run
		clock.SetAlarmTime("9:45:AM");
		draw(clock);
		// A touch at X + 60, Y on the clock starts the calendar for a result.
		touch(clock, MotionEvent.ACTION_DOWN, MainScreenTest.X + 60, MainScreenTest.Y);
		Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
		Calendar now = Calendar.getInstance();
		// The extra uses Calendar's 0-based month without padding: for example, 5 March gives
		// "<year>-2-5".
		assertEquals(now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DAY_OF_MONTH), start.getStringExtra("date"));

		// Month part 11 is 0-based, so December 2027 opens.
		CalendarView calendar = open(new Intent(start).putExtra("date", "2027-11-3"));
		assertEquals("December 2027", title(calendar));
		calendar.onPrevious(null);
		calendar.onPrevious(null);
		// Two steps back from December land on October; one step forward then shows November.
		assertEquals("October 2027", title(calendar));
		calendar.onNext(null);
		// November 2027 starts on a Monday: one blank cell first
		assertEquals("", ((GridView) calendar.findViewById(R.id.gridview)).getAdapter().getItem(0));
		Intent picked = tap(calendar, "15");
		assertEquals("2027-11-15", picked.getStringExtra("date"));
		// Neither repeat box is ticked, so there is no DateRep.
		assertNull(picked.getStringExtra("DateRep"));

		// Feeding the result back sets the clock's label to "Nov 15", and the next save stores
		// that date.
		shadowOf(activity).receiveResult(start, android.app.Activity.RESULT_OK, picked);
		assertEquals("Nov 15", clock.datenow);
		activity.findViewById(R.id.ReminderButton).performClick();
		choose(9);
		activity.findViewById(R.id.btClick).performClick();
		assertEquals("2027-11-15", stored().get(0).Date);
	}

	@Test
	public void repeatBoxesAddTheirRepeatToTheDate()
	{
		// "2026-4-10" opens May 2026 because the month part is 0-based.
		CalendarView calendar = open(new Intent(app, CalendarView.class).putExtra("date", "2026-4-10"));
		((CheckBox) calendar.findViewById(R.id.RepYearly)).setChecked(true);
		assertEquals("Yearly", tap(calendar, "10").getStringExtra("DateRep"));
		calendar = open(new Intent(app, CalendarView.class).putExtra("date", "2026-4-10"));
		((CheckBox) calendar.findViewById(R.id.RepMonthly)).setChecked(true);
		Intent picked = tap(calendar, "10");
		// The tapped day comes back zero-padded with the calendar month, 05.
		assertEquals("2026-05-10", picked.getStringExtra("date"));
		assertEquals("Monthly", picked.getStringExtra("DateRep"));

		activity.onActivityResult(VisualAlarm.PICK_DATE_REQUEST, android.app.Activity.RESULT_OK, picked);
		// The main screen joins date and repeat with "#", the form IsDue splits.
		assertEquals("2026-05-10#Monthly", activity.Date);
		assertEquals("May 10", activity.myAnalogClock.datenow);
	}

	@Test
	public void repeatButtonReturnsTheChosenRepeat()
	{
		CalendarView calendar = open(new Intent(app, CalendarView.class).putExtra("date", "2026-4-10"));
		calendar.findViewById(R.id.RepeatButton).performClick();
		// Item 1 of RepeatArray is "Weekdays".
		choose(1);
		Intent picked = shadowOf(calendar).getResultIntent();
		assertEquals("Weekdays", picked.getStringExtra("Repeat"));
		// A repeat choice sends no date at all.
		assertNull(picked.getStringExtra("date"));

		activity.onActivityResult(VisualAlarm.PICK_DATE_REQUEST, android.app.Activity.RESULT_OK, picked);
		// Date becomes the repeat item itself; with no "-", IsDue treats it as a RepeatArray item.
		assertEquals("Weekdays", activity.Date);
	}
}
