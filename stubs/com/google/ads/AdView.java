// Stand-in for the ad SDK's banner view (com.google.ads.AdView): the ad service is not rebuilt here.
// It is inflated from the layout and, once loadAd is called, shows a plain banner placeholder;
// it asks no server for anything.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.rgb(255, 224, 130));
		setText("Anuncio");
	}
}
