/*
 * Shows the fixed help screen from R.layout.help and keeps no state.
 */
package com.valnonia.visualalarms;

import android.app.Activity;
import android.os.Bundle;

public class Help extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
