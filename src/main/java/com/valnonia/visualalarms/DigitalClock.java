/*
 * Draws an editable digital clock of hour, blinking colon, minutes, AM/PM and date, and lets the
 * user set an alarm time by touch. On each draw, every field whose update flag is clear shows the
 * live time, and every other field shows its stored value. Touches, SetAlarmTime and SetDate set
 * those flags, and ResetClock clears them. A press picks a field by hit rectangle, and the
 * vertical drag up to the release becomes a count of pending steps that a 100 ms timer applies one
 * per tick to the selected hour or minute. A one-second timer blinks the colon and redraws, which
 * also keeps the live time current.
 */
package com.valnonia.visualalarms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DigitalClock extends View
{
    static final int PICK_DATE_REQUEST = 1;  // The request code
    float downX = 0, downY = 0, upX = 0, upY = 0;
    Lock lock = new ReentrantLock();
    int FONT_SIZE = 100;
    private final Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint mPaintHighlight = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final Paint mPaintSelected = new Paint( Paint.ANTI_ALIAS_FLAG );
    float X = 10, Y = 20;
    boolean CalendarSelected = false, AMPMSelected = false, dateSelected = false;
    double Hours, Minutes;
    /**
     * handSelected is -1 when neither hour nor minutes is selected, otherwise HOURHANDS or
     * MINUTEHANDS; the update timer and the drag handling act only on those two values.
     */
    int HighLightedHour = -1, HighLightedMinutes = -1, handSelected = -1;
    private final float x, y;
    float minuteHandX, minuteHandY, hourHandX, hourHandY, newHandX, newHandY;
    String AMPM = "", BlinkColon = ":";
    /**
     * While a flag is false, drawClockNumbers overwrites the matching field with the current time
     * on every draw; once true, the stored value stays until ResetClock.
     */
    boolean hoursUpdated = false, minutesUpdated = false, AMPMUpdated = false;
    String datenow = "";
    boolean dateUpdated = false;
    int ScreenSize = 3;
    VisualAlarm MyActivity;
    /**
     * Per-density pixel shifts for the text and the hit rectangles; they keep the value 4 only
     * when the density is not low, medium or high.
     */
    int HourOffset = 4, MinOffset = 4, AMPMOffset = 4, DateOffset = 4;
    int SelectionOffset = 5;
    private static final int HOURHANDS = 100;
    private static final int MINUTEHANDS = 101;
    /**
     * Pending hour or minute steps, each consumed by one 100 ms tick; being static, it is shared
     * by every DigitalClock instance.
     */
    static int upDateCounter = 0;
    int increment = 1; // if positive increment else decrement
    /**
     * Lets the anonymous TimerTasks reach this view to post redraws.
     */
    DigitalClock dgClock = this;
    Timer blinkTimer, updateTimer;

    public DigitalClock(Context context, float x, float y) 
    {
        super(context);
        // Both timers start before the screen-size offsets and paints are set; they are cancelled
        // when the view leaves its window, that is when the activity is destroyed.
        BlinkClock();
        UpdateClockTimer();
        // GlobalMethods must already hold the activity through SetMainActivity, since
        // GetScreensize reads that activity's display metrics.
        ScreenSize = GlobalMethods.getInstance().GetScreensize();
        // GetScreensize returns 1 for low, 2 for medium and 3 for high density
        if (ScreenSize == 1) 
        {
        	FONT_SIZE = 30;
        	HourOffset = -50;
        	MinOffset = 10;
        	AMPMOffset = 50;
        	DateOffset = 30;
        	SelectionOffset = 20;
            this.y = y - 20;
        }
        else if (ScreenSize == 2) 
        {
        	FONT_SIZE = 50;
        	HourOffset = -30;
        	MinOffset = 10;
        	AMPMOffset = 30;
        	DateOffset = 30;
        	SelectionOffset = 20;
            this.y = y - 40;
        }
        else if (ScreenSize == 3) 
        {
        	FONT_SIZE = 100;
        	HourOffset = 0;
        	MinOffset = 0;
        	AMPMOffset = 0;
        	DateOffset = 0;
        	SelectionOffset = 0;
            this.y = y;
        }
        else
        {
            this.y = y;	
        }
        this.x = x;
        // The context must be a VisualAlarm or this cast throws ClassCastException; the activity
        // is used later for the calendar launch and for error toasts.
        MyActivity = (VisualAlarm) context;
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/mistral.ttf" );
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(4f);
        mPaint.setTypeface(tf);
        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC)); 
        mPaint.setTextSize(FONT_SIZE);
        mPaintSelected.setDither(true);                    // set the dither to true
        mPaintSelected.setColor(Color.parseColor("#FFFFFF"));                 // set the color
        mPaintSelected.setStyle(Paint.Style.FILL);
        mPaintSelected.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
        mPaintSelected.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        mPaintSelected.setStrokeWidth(4f);                 // set the width
        mPaintSelected.setTypeface(tf);
        mPaintSelected.setTextSize(FONT_SIZE);
        mPaintHighlight.setDither(true);                    // set the dither to true
        mPaintHighlight.setStyle(Paint.Style.FILL);
        mPaintHighlight.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
        mPaintHighlight.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
        mPaintHighlight.setStrokeWidth(4f);                 // set the width
        mPaintHighlight.setColor(Color.parseColor("#990000"));
        mPaintHighlight.setTextSize(FONT_SIZE);
        mPaintHighlight.setTypeface(tf);
    }
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        drawClockNumbers(canvas, 0);
    }
    private void drawClockNumbers(Canvas canvas, int doNotDraw) 
    {
        // Hours comes from Calendar.HOUR, so it lies in 0..11 with AM/PM kept separately, the same
        // range updateHours wraps within.
        Calendar _now = Calendar.getInstance();
        if(hoursUpdated == false )
            Hours = _now.get(Calendar.HOUR);
        if(minutesUpdated == false)
            Minutes = _now.get(Calendar.MINUTE);
        if(AMPMUpdated == false)
        {
            int TimeOfDay = _now.get(Calendar.AM_PM);
            if (TimeOfDay == Calendar.AM) 
            {
                AMPM = "AM";
            }
            else
            {
                AMPM = "PM";
            }
        }
        if(dateUpdated == false)
        {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd");
            datenow = formatter.format(_now.getTime());
        }
        lock.tryLock();
        /*** Hour values***/
        if(handSelected == HOURHANDS)
        {
            DrawHour(canvas, mPaintHighlight);
        }
        else
        {
            DrawHour(canvas, mPaintSelected);
        }
        // BlinkColon is swapped between ":" and an empty string by the blink timer, so the colon
        // shows every other second.
        canvas.drawText(BlinkColon, x - 50, y + 20, mPaintSelected);
        /*** Minute values ***/
        if(handSelected == MINUTEHANDS)
        {
            DrawMinutes(canvas, mPaintHighlight);
        }
        else
        {
            DrawMinutes(canvas, mPaintSelected);
        }
        if(AMPMSelected == true)
        {
            DrawAMPM(canvas, mPaintHighlight);
        }
        else
        {
            DrawAMPM(canvas, mPaintSelected);
        }
        lock.unlock();
        if(dateSelected == true)
        {
            canvas.drawText(datenow, x - 80, y + 130 - DateOffset, mPaintHighlight);
        }
        else
        {
            canvas.drawText(datenow, x - 80, y + 130 - DateOffset, mPaintSelected);
        }
    }
    private void BlinkClock() 
    {
        blinkTimer = new Timer();
        blinkTimer.scheduleAtFixedRate(new TimerTask() 
        {
            @Override
            public void run() 
            {
                if (BlinkColon.contentEquals(":"))
                {
                    BlinkColon = "";
                }
                else
                {
                    BlinkColon = ":";
                }
                // This runs on a Timer thread, so the redraw is requested with postInvalidate;
                // invalidate must be called from the UI thread.
                dgClock.postInvalidate();
            }
        }, 0, 1000);
    }
    private void UpdateClockTimer()
    {
        updateTimer = new Timer();
        updateTimer.scheduleAtFixedRate(new TimerTask()
        {
        	@Override
            public void run()
            {
        		// Each tick with steps pending applies one step to the selected field, so 5
        		// pending hour steps move the hour five times over about half a second, e.g. 2 to
        		// 1, 0, 11, 10, 9 after an upward drag.
        		if(upDateCounter > 0)
        		{
	        		if(handSelected == HOURHANDS){
	        			updateHours();
	        		}
	        		if(handSelected == MINUTEHANDS)
	        		{
	        			updateMins();
	        		}
	        		dgClock.postInvalidate();
        		}
            }
        }, 0, 100);
    }
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancelling both timers stops their threads and their redraw posts for a view that is no
        // longer shown.
        blinkTimer.cancel();
        updateTimer.cancel();
    }
    public void updateHours()
    {
    	// Consumes one pending step, then moves the hour one place in the direction set by
    	// increment, wrapping 11 to 0 going up and 0 to 11 going down.
    	upDateCounter--;
    	if(increment > 0)
    	{
	    	if(Hours != 11)
	    	{
	    		Hours++;
	    	}
	    	else
	    	{
	    		Hours = 0;
	    	}
    	}
    	else
    	{
	    	if(Hours != 0)
	    	{
	    		Hours--;
	    	}
	    	else
	    	{
	    		Hours = 11;
	    	}
    		
    	}
    }
    public void updateMins()
    {
    	// Same as updateHours over 0..59: a step up from 59 gives 0, and a step down from 0 gives
    	// 59.
    	upDateCounter--;
    	if(increment > 0)
    	{
	    	if(Minutes != 59)
	    	{
	    		Minutes++;
	    	}
	    	else
	    	{
	    		Minutes = 0;
	    	}
    	}
    	else
    	{
	    	if(Minutes != 0)
	    	{
	    		Minutes--;
	    	}
	    	else
	    	{
	    		Minutes = 59;
	    	}
    		
    	}
    }
    public boolean onTouchEvent(MotionEvent event){
        int eventaction = event.getAction(); 
        switch (eventaction ){ 
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The checks run in this order, so where rectangles overlap the earlier one wins;
                // at high density the minute box (x-10 to x+60) and the AM/PM box (x+50 to x+150)
                // share x+50 to x+60, and a press there selects minutes.
                if(isHourSelected(downX, downY) == true)
                {
                    // A press only marks the field as user-set and highlighted; its value changes
                    // after release.
                    hoursUpdated = true;
                    handSelected = HOURHANDS;
                    AMPMSelected = false;
                    dateSelected = false;
                }
                else if(isMinuteSelected(downX, downY) == true)
                {
                    minutesUpdated = true;
                    handSelected = MINUTEHANDS;
                    AMPMSelected = false;
                    dateSelected = false;
                }
                else if(isAMPMSelected(downX, downY) == true)
                {
                    AMPMSelected = true;
                    AMPMUpdated = true;
                    handSelected = -1;
                    dateSelected = false;
                    // AM/PM toggles on the press itself and redraws at once, with no drag
                    // involved.
                    if(AMPM.contentEquals("PM"))
                    {
                        AMPM = "AM";
                    }
                    else
                    {
                        AMPM = "PM";
                    }
                    invalidate();
                }
                else if(isCalendarSelected(downX, downY) == true)
                {
                    CalendarSelected = true;
                    AMPMSelected = false;
                    handSelected = -1;
                    dateSelected = true;
                    // Selection and highlight are set before the activity's OnCalendarLaunch is
                    // called.
                    MyActivity.OnCalendarLaunch();
                }
            break; 
            case MotionEvent.ACTION_UP:
            	upX = event.getX();
                upY = event.getY();
            	double dragDiff ;
            	// Direction comes from the vertical drag only: releasing above the press point
            	// (upY smaller than downY) sets increment to -1 and counts down, and any other
            	// release counts up.
            	increment = 1;
            	if((upY - downY) < 0)
            	{
            		dragDiff = (downY - upY);
            		increment = -1;
            	}
            	else
            	dragDiff = (upY - downY);
            	// Set before the hand check; a release with no hour or minute selected leaves no
            	// pending step, which the next press on a field would otherwise take.
            	upDateCounter = (handSelected == -1) ? 0 : 1;
                // Drag distance picks the step count: over 120 pixels gives 5 hour steps, 31 to
                // 119 gives 3, and under 30 gives 1. A drag of exactly 30 or 120 matches no branch
                // and keeps the single step set above. E.g. downY 300 and upY 150 give 150, so 5
                // steps down.
                if(handSelected == HOURHANDS)
                {
                	if((int)dragDiff > 120)
                	{
                		upDateCounter = 5;
                	}
                	else if ((int)dragDiff < 120 && (int)dragDiff > 30)
                	{
                		upDateCounter = 3;
                	}
                	else if ((int)dragDiff < 30)
                	{
                		upDateCounter = 1;
                	}
                }
                // Minutes use larger counts for the same distance bands: 9, 6 and 1.
                if(handSelected == MINUTEHANDS)
                {
                	if((int)dragDiff > 120)
                	{
                		upDateCounter = 9;
                	}
                	else if ((int)dragDiff < 120 && (int)dragDiff > 30)
                	{
                		upDateCounter = 6;
                	}
                	else if ((int)dragDiff < 30)
                	{
                		upDateCounter = 1;
                	}
                }
            break;
        } 
        // Returning true consumes the press, which makes Android deliver the matching ACTION_UP to
        // this view.
        return true;
    }
    public void DrawHour(Canvas canvas, Paint paint)
    {
        // Values 0 to 9 get a leading zero, so 7 is drawn as 07; the cast drops any fraction of
        // the double.
        if((int)Hours <=9)
        {
            canvas.drawText(String.format("0%d", (int)Hours), x - 130 - HourOffset, y + 20, paint);
        }
        else
        {
            canvas.drawText(String.format("%d", (int)Hours), x - 130 - HourOffset, y + 20, paint);
        }
    }
    public void DrawMinutes(Canvas canvas, Paint paint)
    {
        if((int)Minutes <=9)
        {
            canvas.drawText(String.format("0%d", (int)Minutes), x - 20 - MinOffset, y + 20, paint);
        }
        else
        {
            canvas.drawText(String.format("%d", (int)Minutes), x - 20 - MinOffset, y + 20, paint);
        }
    }
    public void DrawAMPM(Canvas canvas, Paint paint)
    {
        // The leading space in the format separates AM/PM from the minutes.
        canvas.drawText(String.format(" %s", AMPM), x + 60  - AMPMOffset, y + 20, paint);
    }
    private boolean isMinuteSelected(float pointX, float pointY) 
    {
        boolean pointExist=false;
        // The hit rectangle runs from 50 pixels above the text baseline, which is drawn at y + 20,
        // down to the baseline itself.
        if((pointX>(x - 10 - MinOffset - SelectionOffset)) && (pointX<(x + 60 - AMPMOffset - SelectionOffset))
                && (pointY > (y - 50)) && (pointY<(y + 20)))
        {
            pointExist=true;                
        }
        return pointExist;
    }
    private boolean isHourSelected(float pointX, float pointY)
    {
        boolean pointExist=false;
        // At high density this spans x-140 to x-50, around hour text drawn from x-130.
        if((pointX > (x - 140 + HourOffset)) && (pointX < (x - 50)) && (pointY > (y - 50))
                && (pointY<(y + 20)))
        {
            pointExist=true;
        }
        return pointExist;
    }
    private boolean isAMPMSelected(float pointX, float pointY)
    {
        boolean pointExist=false;
        if((pointX > (x + 50 + HourOffset)) && (pointX < (x + 150 - AMPMOffset + HourOffset)) && (pointY > (y - 50))
                && (pointY<(y + 20)))
        {
            pointExist=true;
        }
        return pointExist;
    }

    private boolean isCalendarSelected(float pointX, float pointY)
    {
        boolean pointExist=false;
        // The date box lies below the time row, y+60 to y+150 at high density, around the date
        // text drawn at y+130.
        if((pointX >(x - 90)) && (pointX < (x + 120 - AMPMOffset - DateOffset + HourOffset)) && (pointY > (y + 60))
                && (pointY<(y + 150 + HourOffset)))
        {
            pointExist=true;
        }
        return pointExist;
    }
    public String GetAlarmTime()
    {
        // Produces hour:minute:AM/PM without zero padding, e.g. 7:5:PM; SetAlarmTime parses
        // exactly this form.
        String AlarmTime = String.format("%d:%d:%s", (int)Math.floor(Hours),(int)Math.floor(Minutes), AMPM);
        return AlarmTime;
    }

    public void SetAlarmTime(String time)
    {
        // Expects three colon-separated parts, the first two integers; fewer parts throw
        // ArrayIndexOutOfBoundsException and non-numeric ones throw NumberFormatException.
        String[] timeSplit = time.split(":");
        Hours = Integer.parseInt(timeSplit[0]);
        Minutes = Integer.parseInt(timeSplit[1]);
        AMPM = timeSplit[2];
        hoursUpdated = true;
        minutesUpdated = true;
        AMPMUpdated = true;
        // The date stays at whatever datenow currently holds, since the time string carries no
        // date.
        dateUpdated = true;
        invalidate();
    }
    public void ResetClock()
    {
        // Clearing the flags hands every field back to the live time; nothing here calls
        // invalidate, so the change shows on the blink timer's next redraw, within a second.
        hoursUpdated = false;
        minutesUpdated = false;
        AMPMUpdated = false;
        AMPMSelected = false;
        dateUpdated = false;
        dateSelected = false;
        handSelected = -1;
    }
    public void SetDate(String date) 
    {
        try
        {
            // Reads a yyyy-MM-dd string and stores it in the same MMM dd form that
            // drawClockNumbers produces for the live date.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dd = formatter.parse(date);
            SimpleDateFormat formatter1 = new SimpleDateFormat("MMM dd");
            datenow=formatter1.format(dd);
            dateUpdated = true;

        }
        catch(Exception e)
        {
            // On a parse failure the previous date and dateUpdated stay as they were, and the
            // exception message is shown as a toast.
            String err = e.getMessage();
            Toast.makeText(MyActivity, err, Toast.LENGTH_SHORT).show();
        }
    }
}
