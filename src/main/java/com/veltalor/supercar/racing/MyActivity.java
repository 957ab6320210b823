/*
 * Serves as the base activity for the launcher: it locks portrait orientation and, on creation,
 * sets up a Google Mobile Ads interstitial, Chartboost, Crittercism and Flurry. onStart and onStop
 * bracket a Flurry session with start and end events, and Chartboost is told of back presses,
 * stops and destroys.
 */
package com.veltalor.supercar.racing;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.chartboost.sdk.Chartboost;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyActivity extends AndroidApplication {

	public InterstitialAd interstitialAd;

	public String startEventName = "CAR_RACING_STARTED";
	public String endEventName = "CAR_RACING_ENDED";
	public String homeScreenEvent="HOME_SCREEN";

	/**
	 * Loads the first interstitial, then caches and shows a Chartboost interstitial for the
	 * HOME_SCREEN location on each creation.
	 */
	public void initAds() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitialId));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		Chartboost.startWithAppId(this, getResources().getString(R.string.chartboostAppId), getResources().getString(R.string.chartboostAppSignature));
		Chartboost.onStart(this);

		Crittercism.initialize(getApplicationContext(), getString(R.string.crittercismId));
		Chartboost.cacheMoreApps(homeScreenEvent);
		Chartboost.cacheInterstitial(homeScreenEvent);		
		Chartboost.showInterstitial(homeScreenEvent);
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, getResources().getString(R.string.fluryid));
	}

	/**
	 * When Chartboost consumes the back press, nothing else happens; otherwise the default back
	 * handling runs and finish is called afterwards.
	 */
	@Override
	public void onBackPressed() {
		if (Chartboost.onBackPressed())
			return;
		else
			super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initAds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Chartboost.onDestroy(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Session start and the event share one try, so a failure in onStartSession skips the
		// start event without any log.
		try {
			FlurryAgent.onStartSession(this);
			FlurryAgent.logEvent(startEventName);
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		try {
			FlurryAgent.logEvent(endEventName);
			FlurryAgent.onEndSession(this);
			Chartboost.onStop(this);
		} catch (Exception ex) {

		}
	}

	/**
	 * An interstitial is shown only if one has already loaded; after showing, a fresh load is
	 * requested, and with none loaded one is requested instead. Every exception is swallowed.
	 */
	public void showInterstitialAd() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				Log.e("Addsis called", "YES INTERTITIAL");
				interstitialAd.show();
				interstitialAd.loadAd(adRequest);

			} else {
				interstitialAd.loadAd(adRequest);
			}
		} catch (Exception ex) {
		}
	}

}
