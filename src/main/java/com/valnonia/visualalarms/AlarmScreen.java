package com.valnonia.visualalarms;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shown when a picture reminder goes off: its built-in thumbnail ("<index>###<label>") or photo,
 * and its text, until a tap dismisses it.
 */
public class AlarmScreen extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		String image = getIntent().getStringExtra("AlarmImage");
		ImageView imageView = (ImageView) findViewById(R.id.AlarmImageViewer);
		TextView text = (TextView) findViewById(R.id.alarmText);
		// A built-in thumbnail comes as "<index>###<label>". Anything else is read as a photo file
		// path, and its text comes from Data.
		if (image.contains("###"))
		{
			String[] split = image.split("###");
			// The index must be within GlobalMethods.mThumbnails, or this line throws.
			imageView.setImageResource(GlobalMethods.mThumbnails[Integer.parseInt(split[0])]);
			text.setText(split[1]);
		}
		else
		{
			imageView.setImageBitmap(BitmapFactory.decodeFile(image));
			text.setText(getIntent().getStringExtra("Data"));
		}
	}
	/**
	 * Finishing the activity is the only way to leave this screen.
	 */
	public void onDismiss(View v)
	{
		finish();
	}
}
