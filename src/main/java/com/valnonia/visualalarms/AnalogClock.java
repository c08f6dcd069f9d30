/*
 * A custom Android view that draws an analog clock face with Roman hour numerals, hour and minute
 * hands, a date label and an AM/PM label, and lets the user set an alarm time by dragging a hand.
 * While no alarm value is set, each draw reads the current time; once the user or SetAlarmTime
 * sets a value, the *Updated flags freeze those values until ResetClock clears them. Touch
 * handling and drawing feed each other: onDraw turns the drag point into the angle Theta and
 * records the hand tips, and onTouchEvent uses that angle and those tips. GetAlarmTime and
 * SetAlarmTime exchange the time as an "h:m:AM/PM" string.
 */
package com.valnonia.visualalarms;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AnalogClock extends View {

	private static final double TWO_PI = (2.0 * Math.PI);
	/**
	 * Paint for the hands and the centre dot, with an emboss mask filter.
	 */
	private final Paint mPaint;
	/**
	 * Paint for highlighted text (chosen hour or minute label, tapped date or AM/PM); its colour
	 * is switched between green, red and white by touch handling and SetDate.
	 */
	private final Paint mPaintHighlight;
	/**
	 * Paint for the numbers, date and AM/PM; onDraw also reuses it, recoloured red, for the hand
	 * being dragged.
	 */
	private final Paint mPaintSelected;

	/**
	 * Centre of the clock face in view coordinates; y may be shifted from the given cy by screen
	 * size.
	 */
	private final float x;
	private final float y;

	/**
	 * Tip positions of the hands as last drawn by drawRadius; onTouchEvent hit-tests against
	 * these, so they are only valid after the first draw.
	 */
	float minuteHandX;
	float minuteHandY;
	float hourHandX;
	float hourHandY;
	/**
	 * Latest drag position, set on ACTION_MOVE and turned into Theta by the next onDraw.
	 */
	float newHandX;
	float newHandY;
	float touchX = 10;
	float touchY = 20;
	
	boolean CalendarSelected = false;
	boolean AMPMSelected = false;
	boolean dateSelected = false;
	
	/**
	 * -1 means nothing highlighted; otherwise an hour index compared with sec/5, or a minute value
	 * that is a multiple of 5 compared with sec, in drawClockFace.
	 */
	int HighLightedHour = -1;
	int HighLightedMinutes = -1;
	int ampm = -1;
	int handSelected = -1;
	/**
	 * Angle of the drag point in degrees, measured clockwise from the 12 o'clock direction,
	 * computed in onDraw.
	 */
	double Theta = 0;
	String AMPM = "";
	
	// set the flag to restrict updating the clock
	boolean hoursUpdated = false;
	/**
	 * The flags freeze their values against the live clock: true means the value came from the
	 * user or SetAlarmTime.
	 */
	boolean minutesUpdated = false;
	boolean AMPMUpdated = false;
	String datenow = "";
	boolean dateUpdated = false;
	int ScreenSize = 3;
	
	final static int HOURHANDS = 100;
	final static int MINUTEHANDS = 101;	
	final static int PICK_DATE_REQUEST = 1;
	
	private final int radius;
	/**
	 * Hour on a 0–11 scale when read from Calendar.HOUR; minutes 0–59.
	 */
	double Hours;	
	double Minutes;
	
	// default font sizes	
	int NORMAL_FONT = 30;
	int SELECTED_FONT = 32;
	int HIGHLIGHT_FONT = 34;
	
	/**
	 * Index i is the label at position i of 12 around the face, with index 0 at the top.
	 */
	private static final String[] RomanNumbers = new String[] { "XII", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI" };
	private static final String[] MinutesNumber = new String[] { "0", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55" };
	VisualAlarm MyActivity;
	Typeface tf;

	/**
	 * The context must be a VisualAlarm, since it is cast to one below. Screen sizes 1 and 2 use
	 * smaller fonts and shift the centre down by 5 or up by 8 pixels; any other size keeps cy and
	 * the field default fonts.
	 */
	public AnalogClock(Context context, float cx, float cy, int radius) {
		super(context);
		
		ScreenSize = GlobalMethods.getInstance().GetScreensize();
		
		// adjust y-position and font size based on screen 
		if(ScreenSize == 1)
		{
			NORMAL_FONT = 22;
			SELECTED_FONT = 24;
			HIGHLIGHT_FONT = 26;
			this.y = cy + 5;
		}
		else if(ScreenSize == 2)
		{
			NORMAL_FONT = 22;
			SELECTED_FONT = 24;
			HIGHLIGHT_FONT = 26;			
			this.y = cy - 8;
		}
		else if(ScreenSize == 3)
		{
			NORMAL_FONT = 30;
			SELECTED_FONT = 32;
			HIGHLIGHT_FONT = 34;			
			this.y = cy;
		}
		else
		{
			this.y = cy;
		}
		
		MyActivity = (VisualAlarm)context;		
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/mistral.ttf");
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#FFFFFF"));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(4);
	    mPaint.setMaskFilter( new EmbossMaskFilter(new float[]{1,1,1}, .1f, 16, 3));		
	    mPaint.setTypeface(tf);
	    mPaint.setTextSize(NORMAL_FONT);

		mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mPaintSelected.setDither(true);
		mPaintSelected.setColor(Color.parseColor("#FFFFFF"));
		mPaintSelected.setStyle(Paint.Style.FILL);
		mPaintSelected.setStrokeJoin(Paint.Join.ROUND);
		mPaintSelected.setStrokeCap(Paint.Cap.ROUND);
		mPaintSelected.setStrokeWidth(4);
		mPaintSelected.setTypeface(tf);
		mPaintSelected.setTextSize(SELECTED_FONT);
		
		mPaintHighlight = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintHighlight.setDither(true);
		mPaintHighlight.setStyle(Paint.Style.FILL);
		mPaintHighlight.setStrokeJoin(Paint.Join.ROUND);
		mPaintHighlight.setStrokeCap(Paint.Cap.ROUND);
		mPaintHighlight.setStrokeWidth(4);
		mPaintHighlight.setColor(Color.parseColor("#00FF00"));
		mPaintHighlight.setTextSize(HIGHLIGHT_FONT);		
		mPaintHighlight.setTypeface(tf);
	    mPaintHighlight.setMaskFilter( new EmbossMaskFilter(new float[]{1,1,1}, .1f, 16, 8));
		
		this.x = cx;
		this.radius = radius;			
	}

	/**
	 * Draws the face labels, date and AM/PM first, then the hands. While a hand is dragged, that
	 * hand is drawn as a red line pointing at the touch, and drawClockHands draws only the other
	 * one.
	 */
	@Override protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		this.drawClockFace(canvas);		
		this.drawCurrentDate(canvas);
		this.drawCurrentAMPM(canvas);
		
		if(handSelected != -1)
		{						
			// atan of the slope yields only -90..90 degrees, so the sign is dropped and the
			// quadrant of the touch relative to the centre restores the full 0..360 clockwise
			// angle.
			float slope = (newHandY - y) / (newHandX - x);			
			double theta = Math.atan(slope);
			double side1 = 0;
			double side2 = 0;
			double cosine = Math.cos(theta);
			double sine = Math.sin(theta);
			
			Theta = Math.toDegrees(theta);
			
			if(cosine < 0)
			{
				cosine = -cosine;
			}
			if(sine < 0)
			{
				sine = -sine;
			}
			if(Theta < 0)
			{
				Theta = -Theta;
			}						

			// Screen y grows downward, so "newHandY < y" means above the centre. Example: a touch
			// 10 px right of and 10 px above the centre gives slope -1, atan -45, absolute value
			// 45, then Theta = 90 - 45 = 45, halfway from 12 to 3.
			if((newHandX > x) && (newHandY < y))
			{
				Theta = 90 - Theta;
			}
			if((newHandX > x) && (newHandY > y))
			{
				Theta = 90 + Theta;
			}
			if((newHandX < x) && (newHandY > y))
			{
				Theta = 270 - Theta;
			}
			if((newHandX < x) && (newHandY < y))
			{
				Theta = 270 + Theta;
			}
			
			// The hand length matches drawClockHands (radius/2+4 for hours, radius-12 for
			// minutes); the absolute cosine and sine are signed by which side of the centre the
			// touch lies on.
			if(handSelected == HOURHANDS)
			{
				if(newHandX > x)
				{
					side1 = ((radius/2)+4) * cosine;
				}
				else
				{
					side1 = -((radius/2)+4) * cosine;
				}
				
				if(newHandY > y)
				{
					side2 = ((radius/2)+4) * sine;
				}
				else
				{
					side2 = -((radius/2)+4) * sine;
				}
				
				drawClockHands(canvas,HOURHANDS);
			}
			else if(handSelected == MINUTEHANDS)
			{
				if(newHandX > x)
				{
					side1 = (radius - 12) * cosine;
				}
				else
				{
					side1 = -(radius - 12) * cosine;
				}
				
				if(newHandY > y)
				{
					side2 = (radius - 12) * sine;
				}
				else
				{
					side2 = -(radius - 12) * sine;
				}
				
				drawClockHands(canvas,MINUTEHANDS);
			}
			
			double y1 = y+side2;
			double x1 = x+side1;
			// These settings stay on mPaintSelected until ACTION_UP restores white, so on later
			// frames during the drag the face labels and date are drawn in red too.
			mPaintSelected.setColor(Color.parseColor("#CC0033"));
			mPaintSelected.setTextSize(SELECTED_FONT);	
			mPaintSelected.setTypeface(tf);
		    mPaintSelected.setMaskFilter( new EmbossMaskFilter(new float[]{1,1,1}, .2f, 16, 4));
		    
			canvas.drawLine(x, y, (float)x1, (float)y1, mPaintSelected);			
		} 
		
		// With no hand selected, both hands are drawn at the stored or current time.
		if(handSelected == -1)
		{			
			drawClockHands(canvas,-1);
		}
		
		// Centre dot, drawn last so it covers where the hands meet.
		canvas.drawCircle(x, y, 5, mPaint);
	}

	/**
	 * Positions each hand as a fraction of a full turn and skips the hand given in doNotDraw (-1
	 * skips neither). Each call records the tip of the hand it draws for hit-testing.
	 */
	private void drawClockHands(final Canvas canvas, int doNotDraw)
	{		
		final Calendar _now = Calendar.getInstance();		
				
		// set the hour and minute so that the clock sets only once
		if(!hoursUpdated) 
		{
			// get the current time
			Hours = _now.get(Calendar.HOUR);
		}

		if(!minutesUpdated)
		{
			// get the current time
			Minutes = _now.get(Calendar.MINUTE);
		}
		
		// Seconds and milliseconds are always live, so even a frozen minute value is nudged
		// forward within its minute.
		int second = _now.get(Calendar.SECOND);
		int millisecond = _now.get(Calendar.MILLISECOND);
		
		// Example: at 3:30:00 the minute angle is 30/60 = 0.5 of a turn, and the hour angle is (3
		// + 0.5)/12 ≈ 0.29 of a turn.
		double minuteFraction = (second + (millisecond / 1000.0)) / 60.0;
		final int minutesLen = radius - 12;
		// find the angle for minutes
		final double minutesAngle = (Minutes + minuteFraction) / 60.0;
		
		// dont draw if selected
		if (doNotDraw != MINUTEHANDS || doNotDraw == -1) {
			this.drawRadius(canvas, minutesAngle, 0, minutesLen,MINUTEHANDS);
		}
		
		// The hour hand is shorter than the minute hand (radius - 12).
		int hoursLen = (radius/2) + 4;		
		// find the angle for hours
		final double hoursAngle = (Hours + minutesAngle) / 12.0;
		// dont draw if selected
		if (doNotDraw != HOURHANDS || doNotDraw == -1) {
			this.drawRadius(canvas, hoursAngle, 0, hoursLen,HOURHANDS);
		}		
	}
	
	/**
	 * Shows the date as abbreviated month plus day, e.g. a month-three-letters and two-digit day,
	 * taken from now unless SetDate or SetAlarmTime froze it.
	 */
	public void drawCurrentDate(final Canvas canvas)
	{	
		if(!dateUpdated)
		{
			final Calendar _now = Calendar.getInstance();
			final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd");
			datenow = formatter.format(_now.getTime());														
		}
		if(!dateSelected)			
			canvas.drawText(datenow, x+28, y, mPaintSelected);
		else
			canvas.drawText(datenow, x+28, y, mPaintHighlight);
	}
	
	/**
	 * Derives AM or PM from the current time unless a tap or SetAlarmTime has frozen it.
	 */
	public void drawCurrentAMPM(final Canvas canvas)
	{
		if(!AMPMUpdated)
		{
			ampm = Calendar.getInstance().get(Calendar.AM_PM);
			if(ampm == Calendar.AM)
			{
				AMPM = "AM";
			}
			else
			{
				AMPM = "PM";
			}				
		}
		
		if(AMPMSelected)		
			canvas.drawText(AMPM, x - radius + 30, y, mPaintHighlight);
		else
			canvas.drawText(AMPM, x - radius + 30, y, mPaintSelected);
	}
	
	public void Animate()
	{
		final RelativeLayout alarmScreenLayout = (RelativeLayout)MyActivity.findViewById(R.id.AlarmScreenLayout);				
		final Animation myFadeInAnimation = AnimationUtils.loadAnimation(MyActivity, R.anim.fadein);			
		alarmScreenLayout.startAnimation(myFadeInAnimation);
	}
	
	/**
	 * Does the same fade-in as Animate but also gives the layout a translucent black background.
	 */
	public void GlowClock()
	{
		final RelativeLayout alarmScreenLayout = (RelativeLayout)MyActivity.findViewById(R.id.AlarmScreenLayout);				
		final Animation myFadeInAnimation = AnimationUtils.loadAnimation(MyActivity, R.anim.fadein);		
		alarmScreenLayout.setBackgroundColor(0xC8000000);
		alarmScreenLayout.startAnimation(myFadeInAnimation);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	 // Stores the raw touch point first; every branch below reads it.
    	 int eventaction = event.getAction();
    	 touchX = event.getX();
    	 touchY = event.getY();
    	 
    	 switch (eventaction) 
    	 { 
    	     case MotionEvent.ACTION_DOWN:	     		    	 
    	    	 {
    	    		 // The hour hand is tested before the minute hand, so a touch where both hands
    	    		 // overlap selects the hour hand.
    	    		 if(FindPointsOnLine(touchX,touchY,x,y,hourHandX,hourHandY))
    	    		 {
    	    			 // if Hour hands selected - minutes hand is not selected
    	    			 handSelected = HOURHANDS;
    	    			 mPaintHighlight.setColor(Color.parseColor("#00FF00"));
    	    		 }
    	    		 else if(FindPointsOnLine(touchX,touchY,x,y,minuteHandX,minuteHandY))
    	    		 {
    	    			 // if minutes hands selected - hour hand is not selected
    	    			 handSelected = MINUTEHANDS;
    	    			 mPaintHighlight.setColor(Color.parseColor("#00FF00"));
    	    		 }
    	    		 else if (FindPointInDate(touchX,touchY))
    	    		 {
    	    			 CalendarSelected = true;
    	    			 MyActivity.OnCalendarLaunch();
    	    			 mPaintHighlight.setColor(Color.parseColor("#00FF00"));
    	    		 }
    	    		 else if (FindPointInAMPM(touchX,touchY))
    	    		 {
    	    			 AMPMSelected = true;    	    			 
    	    			 // Tapping the AM/PM label toggles it and freezes it so the next draw does
    	    			 // not read the clock again.
    	    			 if("AM".equals(AMPM))
    	    			 {
    	    				 AMPM = "PM";
    	    			 }
    	    			 else
    	    			 {
    	    				 AMPM = "AM";
    	    			 }
    	    			 AMPMUpdated = true;
    	    			 mPaintHighlight.setColor(Color.parseColor("#CC0033"));
    	    			 invalidate();
    	    		 }
    	    	 }
    	    	 break;
    	     case MotionEvent.ACTION_MOVE:
    	     {    	    	     		    	 
    	    	 // Theta here is the angle from the previous onDraw; the invalidate below
    	    	 // recomputes it from this new point.
    	    	 newHandX = event.getX();
				 newHandY = event.getY(); 
				 
				 if(handSelected == HOURHANDS)
				 {					
					 // The hour hand turns 30 degrees per hour, so Theta*2/60 is hours;
					 // subtracting Minutes/60 removes the minute offset. Example: Theta 100 and
					 // Minutes 0 give 200/60 ≈ 3.33, highlighted as hour 4.
					 Hours = ((Theta * 2) - Minutes) / 60;
					 HighLightedHour = (int)Math.ceil(Hours);
				 }
				 if(handSelected == MINUTEHANDS)
				 {					
					 HighLightedMinutes = (int)Math.floor(Theta/6);
					 double tempMins = HighLightedMinutes / 5;
					 
					 if( (float)(tempMins - Math.floor(tempMins)) > 0.5)
					 {
						 HighLightedMinutes = (int)Math.ceil(tempMins);
					 }
					 else
					 {
						 HighLightedMinutes = (int)Math.floor(tempMins);
					 }					 
					 // Scaled back to a multiple of 5 so it matches one of the loop values in
					 // drawClockFace.
					 HighLightedMinutes = HighLightedMinutes * 5;
				 }
				 invalidate();
    	     }
    	     break;
    	     case MotionEvent.ACTION_UP: 
    	     {	    	     
    	    	 // A hand sets the time only after a drag: Theta and the highlight come from the
    	    	 // move, and a tap on a hand with no move leaves both as they were.
    	    	 if(handSelected == MINUTEHANDS && HighLightedMinutes != -1)
    	    	 {
    	    		 // animate the clock
    	    		 Animate();    	    		 
    	    		 // The minute hand turns 6 degrees per minute; the value is not rounded to the
    	    		 // highlighted label, e.g. Theta 93 gives 15.5.
    	    		 Minutes = Theta/6;
    	    		 minutesUpdated = true;
    	    		 // The toast shows floor(Minutes), the minute that GetAlarmTime stores.
    	    		 CharSequence display_time;
    	    		 
    	    		 // Minutes below 10 get a leading zero, e.g. 7:05 instead of 7:5.
    	    		 if(Math.floor(Minutes) <= 9)
    	    			 display_time = String.format("Alarm Time %d:0%d:%s & Date: %s",(int)Math.ceil(Hours),(int)Math.floor(Minutes),AMPM,datenow);
    	    		 else
    	    			 display_time = String.format("Alarm Time %d:%d:%s & Date: %s",(int)Math.ceil(Hours),(int)Math.floor(Minutes),AMPM,datenow);
    				 
    	    		 Toast.makeText(this.getContext(),display_time, Toast.LENGTH_SHORT).show();    				
    	    	 }
    	    	 else if(handSelected == HOURHANDS && HighLightedHour != -1)
    	    	 {
    	    		 // animate the clock
    	    		 Animate();
    	    		 Hours = ((Theta * 2) - Minutes) / 60;
    	    		 hoursUpdated = true;
    	    		 // Stored rounded up so GetAlarmTime's floor returns the same hour shown in
    	    		 // the toast.
    	    		 Hours = (int)Math.ceil(Hours);

    	    		 CharSequence display_time;
    	    		 if(Math.floor(Minutes) <= 9)    	    			 
    	    			 display_time = String.format("Alarm Time %d:0%d:%s & Date: %s",(int)Math.ceil(Hours),(int)Math.floor(Minutes),AMPM,datenow);
    	    		 else
    	    			 display_time = String.format("Alarm Time %d:%d:%s & Date: %s",(int)Math.ceil(Hours),(int)Math.floor(Minutes),AMPM,datenow);
    				 
    	    		 Toast.makeText(this.getContext(),display_time, Toast.LENGTH_SHORT).show();    	    		 
    	    	 }
    	    	 // Every release ends the gesture and restores the normal paints, whatever was
    	    	 // selected.
    	    	 handSelected = -1;
    	    	 HighLightedHour = -1;
    	    	 dateSelected = false;
    	    	 AMPMSelected = false;
    	    	 HighLightedMinutes = -1;
    	    	 mPaintHighlight.setColor(Color.parseColor("#FFFFFF"));
    	    	 mPaintSelected.setColor(Color.parseColor("#FFFFFF"));
    	    	 mPaintSelected.setTextSize(SELECTED_FONT);	
    	    	 mPaintSelected.setTypeface(tf);
    	    	 // Removes the emboss filter that onDraw set on mPaintSelected for the dragged
    	    	 // hand.
    	    	 mPaintSelected.setMaskFilter(null); 	    	 
    	     }
    	     break;
    	 }
    	 
    	 // Returning true keeps this view receiving the move and up events of the same gesture.
    	 return true;
    }
    
	// Function to read the string resources
	public String getRString(int resId)
	{
		final Resources resources = this.getContext().getResources();
		return resources.getString(resId);
	}	
	
	/**
	 * Only every fifth position (sec 0, 5, ..., 55) gets a label, at index sec/5 and angle sec/60
	 * of a turn.
	 */
	private void drawClockFace(final Canvas canvas) 
	{
		// Walk every minute position around the face
		for (int sec = 0; sec < 60; sec++) 
		{
			if (sec % 5 == 0) // No mark for every 5 minute position but will draw text for every hour
			{
				final int textMax = radius - 10;

				// While the minute hand is dragged, Roman hours are hidden and the minute labels
				// are drawn in their place.
				if ((HighLightedHour != sec/5) & (handSelected != MINUTEHANDS))
				{
					// Draw the hour text
					drawText(canvas, sec / 60D, textMax, radius, RomanNumbers[sec / 5]);
				}
				else if((HighLightedHour == sec/5) & (handSelected != MINUTEHANDS))
				{
					// Draw the highlighted hour text
					drawTextHighlight(canvas, sec / 60D, textMax, radius, RomanNumbers[sec / 5]);					
				}
								
				if ((HighLightedMinutes != sec) & (handSelected == MINUTEHANDS))
				{
					// Draw the minute text with minutes
					drawText(canvas, sec / 60D, textMax, radius, MinutesNumber[sec / 5]);
				}
				else if((HighLightedMinutes == sec) & (handSelected == MINUTEHANDS))
				{
					// Draw the minute text with minutes
					drawTextHighlight(canvas, sec / 60D, textMax, radius, MinutesNumber[sec / 5]);					
				}								
			}
		}
	}

	/**
	 * position is a fraction of a turn clockwise from 12. The angle (0.5 - position)*2π makes
	 * position 0 give sin 0 and cos -1, a point straight above the centre; position 0.25 gives a
	 * point to the right.
	 */
	private void drawRadius(final Canvas canvas, final double position, final int minRadius, final int maxRadius, final int clockHands) 
	{	
		final double radians = (0.5 - position) * TWO_PI;
		final double sine = Math.sin(radians);
		final double cosine = Math.cos(radians);

		final float dxmin = (int) (minRadius * sine) + x;
		final float dymin = (int) (minRadius * cosine) + y;
		
		final float dxmax = (int) (maxRadius * sine) + x;
		final float dymax = (int) (maxRadius * cosine) + y;
		
		canvas.drawLine(dxmin, dymin, dxmax, dymax, mPaint);
		
		// Remembers the tip of whichever hand was drawn so onTouchEvent can test touches against
		// it.
		if(clockHands == HOURHANDS)
		{
			hourHandX = dxmax;
			hourHandY = dymax;
		}
		else if(clockHands == MINUTEHANDS)
		{
			minuteHandX = dxmax;
			minuteHandY = dymax;
		}
	}

	/**
	 * Places the label start point 2 px inside maxRadius at the given position, using the same
	 * angle mapping as drawRadius.
	 */
	private void drawText(final Canvas canvas, final double position, final int minRadius, final int maxRadius, final String text) 
	{		
		final double radians = (0.5 - position) * TWO_PI;
		final double sine = Math.sin(radians);
		final double cosine = Math.cos(radians);
	
		final float dxmax = x + (int) ((maxRadius - 2) * sine);
		final float dymax = y + (int) ((maxRadius - 2) * cosine);			
	
		canvas.drawText(text, dxmax, dymax, mPaintSelected);
	}

	private void drawTextHighlight(final Canvas canvas, final double position, final int minRadius, final int maxRadius, final String text) 
	{		
		final double radians = (0.5 - position) * TWO_PI;
		final double sine = Math.sin(radians);
		final double cosine = Math.cos(radians);
	
		final float dxmax = x + (int) ((maxRadius - 2) * sine);
		final float dymax = y + (int) ((maxRadius - 2) * cosine);			
	
		canvas.drawText(text, dxmax, dymax, mPaintHighlight);
	}
		
	/**
	 * Tests whether a touch lies near the line from the centre (X1,Y1) through a hand tip (X2,Y2).
	 * Touches on the opposite horizontal side from the tip are rejected at once.
	 */
	private boolean FindPointsOnLine(float pointX, float pointY, float X1, float Y1, float X2, float Y2)
	{
		boolean pointExist = false;
		
		if((X2 > X1) && (pointX < X1))
		{
			pointExist = false;
		}
		else if((X2 < X1) && (pointX > X1))
		{
			pointExist = false;
		}
		else
		{	
			float newDiff = X1-X2;
			if(X2 > X1)
			{
				newDiff = X2-X1;
			}
			
			// For a hand more than 5 px wide horizontally, the line's y at the touch x is computed
			// and the touch must be within 30 px of it. Near-vertical hands avoid a steep slope by
			// requiring only that the touch be within 40 px horizontally of the centre line.
			if( newDiff > 5)
			{
				float m = (Y2-Y1)/(X2-X1);   
				float tempY = Y1 + m * (pointX - X1);	
				int diff = 0;
				if(tempY > pointY)
				{
					diff = (int)tempY - (int)pointY;
				}
				else
				{
					diff = (int)pointY - (int)tempY;
				} 			
				if(diff <= 30)
					pointExist = true;				
			}
			else
			{
				int diff = 0;
				if(pointX > X1)
				{
					diff = (int)pointX - (int)X1;
				}
				else
				{
					diff = (int)X1 - (int)pointX;
				}
				if(diff <= 40)
					pointExist = true;
			}
		}
		return pointExist;	
	}
	
	/**
	 * The box spans 20 to 110 px right of the centre and 24 px above and below it, enclosing the
	 * date text drawn at x+28.
	 */
	private boolean FindPointInDate(float pointX, float pointY)
	{
		boolean pointExist = false;		
				
		float left = x + 20;
		float right = x + 110;
		float top = y - 24;
		float bottom = y + 24;
		
		if((pointX < right) && (pointX > left) && (pointY > top) && (pointY < bottom) )
		{
			pointExist = true;
		}
		
		return pointExist;		
	}
	
	/**
	 * The box spans 10 to 60 px in from the left edge of the face and 24 px above and below the
	 * centre, around the AM/PM text drawn at x - radius + 30.
	 */
	private boolean FindPointInAMPM(float pointX, float pointY)
	{
		boolean pointExist = false;
		
		float left = x - radius + 10;
		float right = x - radius + 60;
		float top = y - 24;
		float bottom = y + 24;
		
		if((pointX > left) && (pointX < right) && (pointY > top) && (pointY < bottom) )
		{
			pointExist = true;
		}
		
		return pointExist;		
	}

	/**
	 * Returns the stored time as "hours:minutes:AM/PM" with no zero padding, e.g. "7:5:PM", the
	 * form SetAlarmTime parses.
	 */
	public String GetAlarmTime()
	{
		String time = String.format("%d:%d:%s", (int)Math.floor(Hours),(int)Math.floor(Minutes),AMPM);
		return time;
	}
	
	/**
	 * Expects at least three colon-separated parts with integer hours and minutes, as produced by
	 * GetAlarmTime. It freezes the time, AM/PM and date so later draws show these values instead
	 * of the clock.
	 */
	public void SetAlarmTime(String time)
	{
		
		String[] timeSplit = time.split(":");
		Hours = Integer.parseInt(timeSplit[0]);
		Minutes = Integer.parseInt(timeSplit[1]);
		AMPM = timeSplit[2];
		minutesUpdated = true;
		hoursUpdated = true;
		AMPMUpdated = true;
		dateUpdated = true;
		
		invalidate();		
	}
	
	/**
	 * Clears the frozen values so the next draw goes back to the current time, date and AM/PM.
	 */
	public void ResetClock()
	{	
		hoursUpdated = false;
		minutesUpdated = false;
		AMPMUpdated = false;
		AMPMSelected = false;
		dateUpdated = false;
		dateSelected = false;
		invalidate();		
	}
	
	/**
	 * Takes a year-month-day string, shows it as abbreviated month and day, and highlights the
	 * date label in red. On a parse failure the exception message is shown in a toast and the
	 * previous date stays.
	 */
	public void SetDate(String date)
	{
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date dd=formatter.parse(date);
			final SimpleDateFormat formatter1 = new SimpleDateFormat("MMM dd");
			datenow = formatter1.format(dd);
			dateUpdated = true;
			dateSelected = true;
			mPaintHighlight.setColor(Color.parseColor("#CC0033"));
		}
		catch(Exception ex)
		{
			String err = ex.getMessage();
			Toast.makeText(MyActivity,err,Toast.LENGTH_SHORT).show();
		}
	}
}
