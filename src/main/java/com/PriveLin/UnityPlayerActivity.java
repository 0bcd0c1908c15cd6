/*
 * Hosts the Unity player as the activity's whole content view and forwards lifecycle, input and
 * memory callbacks to it, with in-app billing and AdMob interstitials layered on top. onCreate
 * builds the player, reads a saved FirstTime flag, loads country data, starts billing setup
 * asynchronously and begins loading two interstitials. Unity calls PorukaOdUnity to start a
 * purchase, consumeItem to consume an owned item and ShowAd to show an ad for a named action.
 * Purchases go back to Unity as UnitySendMessage calls to "AndroidInApp"/"KupljenInApp" with a
 * name such as "SeaTheme". The flags showStart, shouldExit, CanBuyInApp and FirstTime are shared
 * between these entry points and the ad and billing listeners.
 */
package com.PriveLin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.billing.IabHelper;
import com.billing.IabResult;
import com.billing.Inventory;
import com.billing.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelnenex.util.CountryInAppParser;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;
	AdRequest adRequest;
	/**
	 * interstitial serves both the Back and Exit actions and is reloaded after each close unless
	 * the activity is exiting; startInterstitial is loaded only once, in onCreate.
	 */
	InterstitialAd interstitial, startInterstitial;
	/**
	 * Cleared when the start interstitial is closed, so later Start requests in ShowAd show
	 * nothing.
	 */
	boolean showStart=true;
	/**
	 * Set by ShowAd just before interstitial is shown and read in its onAdClosed to choose between
	 * finishing the activity and reloading the ad.
	 */
	boolean shouldExit=false;
	SharedPreferences prefs;
	/**
	 * Read from prefs with a default of true; while true, the first inventory query replays owned
	 * purchases to Unity, and it is then saved as false.
	 */
	boolean FirstTime;
	static String SHARED_PREFS_NAME;
	public String zemlja;
	/**
	 * Stays false until billing setup reports success; PorukaOdUnity uses it to choose between
	 * launching a purchase flow and showing the NeMozeDaKupi toast.
	 */
	boolean CanBuyInApp;
	
	CountryInAppParser CountryList;

	static private final String TAG = "inappbilling";

	/**
	 * Each SKU pairs with one name used both in messages from Unity and in messages sent back:
	 * forestanimalstheme with ForestTheme, jungleanimals with JungleTheme, seaanimalstheme with
	 * SeaTheme, unlockallthemes with BuyAll, removeadds with RemoveAds.
	 */
	final String ITEM_FOREST_THEME="forestanimalstheme";
	final String ITEM_JUNGLE_THEME="jungleanimals";
	final String ITEM_SEA_THEME="seaanimalstheme";
	final String ITEM_BUY_ALL="unlockallthemes";
	final String ITEM_REMOVE_ADS="removeadds";
	/**
	 * Written by consumeItem and compared case-insensitively against the SKUs in
	 * mReceivedInventoryListener.
	 */
	public String ConsumeInApp;
	final String NeMozeDaKupi="This in-app purchase is not available in your country. Thank you for understanding.";
	
	/**
	 * Request codes passed to launchPurchaseFlow; each one here is 1001.
	 */
	private int INT_ID_FOREST = 1001;
	private int INT_ID_JUNGLE = 1001;
	private int INT_ID_SEA= 1001;
	private int INT_ID_ALL_THEMES= 1001;
	private int INT_ID_REMOVE_ADS=1001;

	private boolean mBillingServiceReady = false;
	IabHelper mHelper;

	/**
	 * A failed result returns without telling Unity; on success the purchased SKU is matched to
	 * its name and sent to Unity, and an SKU outside the five sends nothing.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){ public void onIabPurchaseFinished(IabResult result, Purchase purchase){ if(result.isFailure()){ return; } 
	if(purchase.getSku().equals(ITEM_FOREST_THEME))
	{
		UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","ForestTheme");
	}
	else if(purchase.getSku().equals(ITEM_JUNGLE_THEME))
	{
		UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","JungleTheme");
	}
	else if(purchase.getSku().equals(ITEM_SEA_THEME))
	{
		UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","SeaTheme");
	}
	else if(purchase.getSku().equals(ITEM_BUY_ALL))
	{
		UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","BuyAll");
	}
	else if(purchase.getSku().equals(ITEM_REMOVE_ADS))
	{
		UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","RemoveAds");
	}
	} };

	/**
	 * Answers the query started by consumeItem and consumes only the SKU named in ConsumeInApp,
	 * and only if the inventory holds a purchase of it; a failed query or an unowned item leaves
	 * everything unchanged.
	 */
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) { 
			if (!result.isFailure()) 
			{
				if(ConsumeInApp.equalsIgnoreCase(ITEM_FOREST_THEME))	
				{
					if(inventory!=null && inventory.hasPurchase(ITEM_FOREST_THEME))
						mHelper.consumeAsync(inventory.getPurchase(ITEM_FOREST_THEME), mConsumeFinishedListener);
				}
				else if(ConsumeInApp.equalsIgnoreCase(ITEM_JUNGLE_THEME))	
				{
					if(inventory!=null && inventory.hasPurchase(ITEM_JUNGLE_THEME))
						mHelper.consumeAsync(inventory.getPurchase(ITEM_JUNGLE_THEME), mConsumeFinishedListener);
				}
				else if(ConsumeInApp.equalsIgnoreCase(ITEM_SEA_THEME))	
				{
					if(inventory!=null && inventory.hasPurchase(ITEM_SEA_THEME))
						mHelper.consumeAsync(inventory.getPurchase(ITEM_SEA_THEME), mConsumeFinishedListener);
				}
				else if(ConsumeInApp.equalsIgnoreCase(ITEM_BUY_ALL))	
				{
					if(inventory!=null && inventory.hasPurchase(ITEM_BUY_ALL))
						mHelper.consumeAsync(inventory.getPurchase(ITEM_BUY_ALL), mConsumeFinishedListener);
				}
				else if(ConsumeInApp.equalsIgnoreCase(ITEM_REMOVE_ADS))	
				{
					if(inventory!=null && inventory.hasPurchase(ITEM_REMOVE_ADS))
						mHelper.consumeAsync(inventory.getPurchase(ITEM_REMOVE_ADS), mConsumeFinishedListener);
				}
			} 
		} 
	};



	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if(result.isSuccess())
			{
			}
			else
			{
			}
		}}; 

			/**
			 * Answers the query made right after billing setup. Only on a first run does it replay
			 * ownership: owning seaanimalstheme and removeadds, for example, sends SeaTheme then
			 * RemoveAds to Unity, so earlier purchases unlock on a fresh install.
			 */
			IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory
						inventory) { if (mHelper == null)
						{ return;
						}
						if (result.isFailure()) { return;
						}
						if(FirstTime)
						{
							// getPurchase yields null for SKUs the user does not own, which the
							// checks below skip.
							Purchase ForestPurchase = inventory.getPurchase(ITEM_FOREST_THEME); Purchase JunglePurchase = inventory.getPurchase(ITEM_JUNGLE_THEME); Purchase SeaPurchase = inventory.getPurchase(ITEM_SEA_THEME); Purchase BuyAllPurchase = inventory.getPurchase(ITEM_BUY_ALL); Purchase RemoveAdsPurchase = inventory.getPurchase(ITEM_REMOVE_ADS);

							if (ForestPurchase != null) 
							{ 
								UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","ForestTheme");

							} 
							if (JunglePurchase != null) 
							{ 
								UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","JungleTheme");
							}

							if(SeaPurchase!= null)
							{
								UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","SeaTheme");
							}

							if(BuyAllPurchase != null)
							{
								UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","BuyAll");
							}

							if(RemoveAdsPurchase != null)
							{
								UnityPlayer.UnitySendMessage("AndroidInApp","KupljenInApp","RemoveAds");
							}

							// Saving false makes every later launch skip the replay, even though
							// the inventory is still queried.
							FirstTime=false;
							SharedPreferences.Editor edit = prefs.edit();
							edit.putBoolean("FirstTime", FirstTime);
							edit.commit();
							edit.apply();
						}
					}
		
	};

	protected void onCreate (Bundle savedInstanceState)
	{
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		// The player is the only content view and takes focus so key events reach it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		//---ads---
		adRequest=new AdRequest.Builder()

		.tagForChildDirectedTreatment(true)
		.build();

		// Read before billing setup starts, so FirstTime is known by the time
		// mGotInventoryListener runs.
		prefs= getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		FirstTime= prefs.getBoolean("FirstTime", true);
		 
		CountryList=new CountryInAppParser(getApplicationContext());
		if(CountryList!=null)
		{
			// If loading throws, onCreate returns here, leaving mHelper, startInterstitial and
			// interstitial unset for the rest of the activity.
			try {
				CountryList.loadInAppCountries();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		mHelper = new IabHelper(this, base64EncodedPublicKey);

		
			// Setup completes asynchronously; only in its listener is CanBuyInApp decided and the
			// first inventory query issued.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result)
				{
					if (!result.isSuccess()) {
						CanBuyInApp=false;
						Log.d(TAG, "In-app Billing setup failed: " + result);
					} 
					else {
						ArrayList<String> packages=new ArrayList<String>();
						packages.add("com.cih.game_cih");
						packages.add("cc.madkite.freedom");
						packages.add("cc.cz.madkite.freedom");
						packages.add("net.d2dynoaqua.gg");
						packages.add("cn.mc1.sq");

						final PackageManager pm = getPackageManager();
						// Stops at the first of these packages that is installed; the result is not used.
						for(int i=0; i<packages.size(); i++) 
						{
							PackageInfo packageInfo =null;
							try 
							{
								   packageInfo = pm.getPackageInfo(packages.get(i), PackageManager.GET_ACTIVITIES);
								   					if(packageInfo!=null)
													{
							 		   			    break;
													}
						    } catch (PackageManager.NameNotFoundException e)
						    {
						    }

						}
						if(CountryList!=null)
						{
							CountryList.checkInAppCountry();
						}
						
						CanBuyInApp=true;

						// Results arrive in mGotInventoryListener, which does the first-run
						// purchase replay.
						mHelper.queryInventoryAsync(mGotInventoryListener);
						Log.d(TAG, "In-app Billing is set up OK");
					} 
				}
			});
		
		//--- admob ---
		showStart=true;
		shouldExit=false;

		// Closing this ad clears showStart, so it is shown at most once per activity instance.
		startInterstitial= new InterstitialAd(this);
		startInterstitial.setAdUnitId(getString(R.string.admob_start_id));
		startInterstitial.setAdListener(new AdListener(){
			public void onAdClosed()
			{
				super.onAdClosed();
				showStart=false;
			}
			public void onAdLoaded()
			{
				super.onAdLoaded();
			}
		});
		startInterstitial.loadAd(adRequest);
		
		interstitial=new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		// After a close, an Exit action finishes the activity while a Back action reloads the ad
		// so the next request has one ready.
		interstitial.setAdListener(new AdListener(){
			public void onAdClosed()
			{
				super.onAdClosed();
				if(shouldExit)
				{
					finish();
				}
				else
				{
					interstitial.loadAd(adRequest);
				}
			}
		});
		interstitial.loadAd(adRequest);
	}

	protected void onNewIntent(Intent intent)
	{
		// Replace the launch intent with the newly delivered one.
		setIntent(intent);
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	// Forward configuration changes to Unity.
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// mHelper is null only when onCreate returned early; the result then goes neither to
		// billing nor to super.
		if (mHelper == null)
		{
			return;
		}
		// handleActivityResult takes the results of the purchase flow and routes them to
		// mPurchaseFinishedListener; any other request is passed to the base class.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Called from Unity; it switches to the UI thread, stores the SKU and queries inventory, so
	 * the consume happens later in mReceivedInventoryListener. Two calls in quick succession both
	 * use whichever SKU was stored last.
	 */
	public void consumeItem(String Item)
	{
		runOnUiThread(new Runnable(){
			public void run()
			{
				ConsumeInApp=Item;
				mHelper.queryInventoryAsync(mReceivedInventoryListener);
			}
		});
	}

	// Inject ACTION_MULTIPLE key events directly into Unity.
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to Unity; other actions reach it through onKeyDown
		// and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// Pass through key events
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }

	// Pass through touch events
	@Override public boolean onTouchEvent (MotionEvent event) { return mUnityPlayer.injectEvent(event); }

	public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

	// Low Memory Callbacks
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical trim level is reported to Unity as low memory; other levels go to the
		// base class alone.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}
	/**
	 * Left empty so the system back action never finishes the activity; back is handled by Unity,
	 * which receives the key events.
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * Called from Unity with a name compared against the Start, Back and Exit string resources;
	 * any other name does nothing. Start shows the start ad while showStart holds. Back shows
	 * interstitial only if loaded, with shouldExit false so its close reloads it. Exit shows it
	 * with shouldExit true so its close finishes the activity, or finishes at once if no ad is
	 * loaded.
	 */
	void ShowAd(final String actionName)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				if(actionName.equals(getString(R.string.Start)))
				{
					if(showStart)
					{
						startInterstitial.show();
					}
				}
				else if(actionName.equals(getString(R.string.Back)))
				{
					if(interstitial.isLoaded())
					{
						shouldExit=false;
						interstitial.show();
					}
				}
				else if(actionName.equals(getString(R.string.Exit)))
				{
					if(interstitial.isLoaded())
					{
						shouldExit=true;
						interstitial.show();
					}
					else
					{
						finish();
					}
				}
			}
		});
	}

	/**
	 * Called from Unity with one of RemoveAds, ForestTheme, JungleTheme, SeaTheme or BuyAll,
	 * matched case-insensitively; other messages are ignored. Each name starts the purchase flow
	 * for its SKU when CanBuyInApp is true, and the outcome returns through onActivityResult to
	 * mPurchaseFinishedListener.
	 */
	void PorukaOdUnity(String message)
	{
		if(message.equalsIgnoreCase("RemoveAds"))
		{
			if(CanBuyInApp)
			{
				mHelper.launchPurchaseFlow(this, ITEM_REMOVE_ADS, INT_ID_REMOVE_ADS, mPurchaseFinishedListener, "mypurchasetoken");
			}
			else
			{
				// The toast is posted to the UI thread because this method may be called off it.
				runOnUiThread(new Runnable(){
					public void run()
					{
						Toast.makeText(getApplicationContext(), NeMozeDaKupi, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		else if(message.equalsIgnoreCase("ForestTheme"))
		{
			if(CanBuyInApp)
			{
				mHelper.launchPurchaseFlow(this, ITEM_FOREST_THEME, INT_ID_FOREST, mPurchaseFinishedListener, "mypurchasetoken");
			}
			else
			{
				runOnUiThread(new Runnable(){
					public void run()
					{
						Toast.makeText(getApplicationContext(), NeMozeDaKupi, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		else if(message.equalsIgnoreCase("JungleTheme"))
		{
			if(CanBuyInApp)
			{
				mHelper.launchPurchaseFlow(this, ITEM_JUNGLE_THEME, INT_ID_JUNGLE, mPurchaseFinishedListener, "mypurchasetoken");
			}
			else
			{
				runOnUiThread(new Runnable(){
					public void run()
					{
						Toast.makeText(getApplicationContext(), NeMozeDaKupi, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		else if(message.equalsIgnoreCase("SeaTheme"))
		{
			if(CanBuyInApp)
			{
				mHelper.launchPurchaseFlow(this, ITEM_SEA_THEME, INT_ID_SEA, mPurchaseFinishedListener, "mypurchasetoken");
			}
			else
			{
				runOnUiThread(new Runnable(){
					public void run()
					{
						Toast.makeText(getApplicationContext(), NeMozeDaKupi, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		else if(message.equalsIgnoreCase("BuyAll"))
		{
			if(CanBuyInApp)
			{
				mHelper.launchPurchaseFlow(this, ITEM_BUY_ALL, INT_ID_ALL_THEMES, mPurchaseFinishedListener, "mypurchasetoken");
			}
			else
			{
				runOnUiThread(new Runnable(){
					public void run()
					{
						Toast.makeText(getApplicationContext(), NeMozeDaKupi, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

	}
}
