// Stand-in for the ad service's banner sizes, which are not rebuilt here: only the size that
// GlobalMethods.DisplayAd asks for.
package com.google.ads;

public class AdSize
{
	/**
	 * Unlike the library's BANNER, which is 320x50, this one carries no size.
	 */
	public static final AdSize BANNER = new AdSize();
}
