// Stand-in for the ad SDK's AdRequest (com.google.ads): the ad service is not rebuilt here.
// It carries nothing; AdView.loadAd takes it and asks no server for anything.
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
