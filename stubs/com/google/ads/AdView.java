// Stand-in for the ad service's banner view, which is not rebuilt here: an empty view that loads
// and shows no ad, with only the members GlobalMethods.DisplayAd calls.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View
{
	public AdView(Activity activity, AdSize size, String publisherId)
	{
		super(activity);
	}
	public void loadAd(AdRequest request)
	{
	}
}
