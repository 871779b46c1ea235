/*
 * Builds a three-tab screen in which each tab hosts the same Tabspa activity, with a banner ad
 * below the tabs. The tabs differ only in the "liga" extra passed to Tabspa. onCreate first starts
 * the splash, then inflates the layout and stores the tab host, its context and resources in
 * fields. It then adds Spain, England and Italy in that order, so tab index 0 is Spain. Each add
 * method builds its indicator through createTab, so those fields must be set before any tab is
 * added.
 */
package com.brivalin.www;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Keapuestaodd extends TabActivity {
	
	private Context context;
	private Resources mResources;
	/**
	 * Static, so one reference is shared by all instances and replaced on every onCreate.
	 */
	private static TabHost mTabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Launch the splash first, only on the first creation and not when recreated; it stacks above
		// this activity while the tabs are built beneath it, and closes itself after its delay.
		if(savedInstanceState == null){
			Intent splash = new Intent(this, Presentation.class); 
			startActivity(splash);
		}
		setContentView(R.layout.tabhost);
		
		// Fetched after setContentView so the host comes from the tabhost layout just set.
		mTabHost = getTabHost();
		context = mTabHost.getContext();
		mResources = getResources();
		
        addTabspa();
        addTabing();
        addTabita();
        
        //-------------------------------------------------
        //Set Initial Tab Spain
        
        mTabHost.setCurrentTab(0);
        //------------------------------------------------
        
		AdView adView = (AdView) findViewById(R.id.adView);
		// A plain request with no extra targeting set.
		AdRequest adRequest = new AdRequest();
        
        adView.loadAd(adRequest);

	}

	private void addTabspa() {
		Intent intent = new Intent(this, Tabspa.class);
		// The three tab Intents differ only in this value.
		intent.putExtra("liga", "spain");
		// "La Liga" is the tab's tag inside the host, while "SPA" is the label the user sees.
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("La Liga")
									 .setIndicator(createTab(context, "SPA",mResources.getDrawable(R.drawable.spain)))
									 .setContent(intent);
		mTabHost.addTab(tabSpec);
	}
	
	private void addTabing() {
		Intent intent = new Intent(this, Tabspa.class);
		intent.putExtra("liga", "england");
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("Premier League")
									 .setIndicator(createTab(context, "ENG",mResources.getDrawable(R.drawable.england)))
									 .setContent(intent);
		mTabHost.addTab(tabSpec);
	}
	
	private void addTabita() {
		Intent intent = new Intent(this, Tabspa.class);
		intent.putExtra("liga", "italia");
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("Calcio")
									 .setIndicator(createTab(context, "ITA",mResources.getDrawable(R.drawable.italy)))
									 .setContent(intent);
		mTabHost.addTab(tabSpec);
	}
	
	
	//Tab with image and title------------------------------------------------------------------------------------------
	private View createTab(Context ctx, String txtTab, Drawable imgTab) {
		
		// Inflated with no parent; the tab host attaches this view as the tab's indicator.
		View v = LayoutInflater.from(ctx).inflate(R.layout.tabs_bg, null);
		
		TextView txt = (TextView) v.findViewById(R.id.tabsText);
		txt.setText(txtTab);
		
		ImageView img = (ImageView) v.findViewById(R.id.tabsImg);
		img.setImageDrawable(imgTab);
		
		return v;
	}
	
}
