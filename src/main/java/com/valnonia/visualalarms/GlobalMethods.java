/*
 * Provides app-wide helpers through one shared instance, created on the first getInstance call: a
 * table of thumbnail drawables, ad banner setup, bitmap downscaling, and density-based sizes. The
 * activity stored with SetMainActivity supplies resources and display metrics, so it must be set
 * before getRString, GetScreensize or GetButtonSize is called.
 */
package com.valnonia.visualalarms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GlobalMethods 
{
	static GlobalMethods instance = null;
	/**
	 * Holds 25 slots indexed by thumbnail number; slots never assigned hold 0.
	 */
	static int[] mThumbnails = new int[25];
	VisualAlarm vActivity;
	
	// Thumbnail drawables by index; indices 0 and 3 have no image
	static
	{
		mThumbnails[1] = R.drawable.goldcoins;
		mThumbnails[2] = R.drawable.bills;
		mThumbnails[4] = R.drawable.concert;
		mThumbnails[5] = R.drawable.creditcard;
		mThumbnails[6] = R.drawable.beer;
		mThumbnails[7] = R.drawable.fishing3;
		mThumbnails[8] = R.drawable.gathering;
		mThumbnails[9] = R.drawable.gym;
		mThumbnails[10] = R.drawable.tax;
		mThumbnails[11] = R.drawable.insurance;
		mThumbnails[12] = R.drawable.capsule;
		mThumbnails[13] = R.drawable.medical;
		mThumbnails[14] = R.drawable.medicaltests;
		mThumbnails[15] = R.drawable.business;
		mThumbnails[16] = R.drawable.movie;
		mThumbnails[17] = R.drawable.presentation;
		mThumbnails[18] = R.drawable.shopping;
		mThumbnails[19] = R.drawable.site;
		mThumbnails[20] = R.drawable.balls;
		mThumbnails[21] = R.drawable.study;
		mThumbnails[22] = R.drawable.travel;
		mThumbnails[23] = R.drawable.sunrise;
		mThumbnails[24] = R.drawable.yoga;
	}
	
	public void SetMainActivity(VisualAlarm activity) 
	{
		vActivity = activity;
	}
	public VisualAlarm GetMainActivity()
	{
		return vActivity;
	}
	public static GlobalMethods getInstance() 
	{
	    if(instance == null) 
	    {
	    	instance = new GlobalMethods();
	    }
	    return instance;
	}
	void DisplayAd(Activity myActivity, int layoutId)
	{
	    AdView adView = new AdView(myActivity, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	    // The view found by layoutId must be a LinearLayout, or this cast throws.
	    LinearLayout layout = (LinearLayout) myActivity.findViewById(layoutId);
	    layout.addView(adView);
	    AdRequest request = new AdRequest();
	    adView.loadAd(request);		
	}
    public Bitmap decodeFile(File f) throws IOException
    {
        Bitmap b = null;
        int IMAGE_MAX_SIZE = 100;

        FileInputStream fis = null;
        try 
        {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only width and height, without allocating pixels.
            o.inJustDecodeBounds = true;
            fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) 
            {
                // Picks a power-of-two sample size that brings the longer side near 100 pixels.
                // For 400 by 300, 100/400 is 0.25, its log base 0.5 is 2, so scale is 4 and the
                // image decodes at 100 by 75. For a 250-pixel side, the log rounds from 1.32 to 1,
                // giving scale 2 and 125 pixels.
                scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / 
                (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } 
        catch (FileNotFoundException e) 
        {
        }    
        // A missing file leaves b null, so the caller gets null; other IOExceptions propagate.
        return b;
    }
    public String getRString(int id)
    {
    	return this.vActivity.getApplicationContext().getResources().getString(id);
    }
    public int GetScreensize()
    {
        int size = 0;
        // Densities other than low, medium and high leave size at 0, and DigitalClock then keeps
        // its default font size, offsets and y.
        switch (this.vActivity.getResources().getDisplayMetrics().densityDpi) 
        {
         case DisplayMetrics.DENSITY_LOW:
        	 size = 1;
             break;
         case DisplayMetrics.DENSITY_MEDIUM:
        	 size = 2;
             break;
         case DisplayMetrics.DENSITY_HIGH:
        	 size = 3;
             break;
         }
        return size;
    }
    public int GetButtonSize()
    {
        int size = 0;
        // Returns 50, 80 or 110 for low, medium and high density, and 0 for any other.
        switch(this.vActivity.getResources().getDisplayMetrics().densityDpi)
        {
         case DisplayMetrics.DENSITY_LOW:
        	 size = 50;
             break;
         case DisplayMetrics.DENSITY_MEDIUM:
        	 size = 80;
             break;
         case DisplayMetrics.DENSITY_HIGH:
        	 size = 110;
             break;
         }
        return size;
    }
}
