/*
 * Stand-in for the in-app billing helper, the client of the app store's billing service, which is
 * not rebuilt here. Setup works only when the device has a service for the store's billing intent.
 * The items owned are kept in a SharedPreferences file of this stand-in's own. A purchase starts
 * the store's purchase screen, which nothing here answers: an item is bought only when the result
 * handed back says RESULT_OK.
 */
package com.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	static final String STORE_PACKAGE = "com.android.vending";
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private final Context context;
	private final SharedPreferences owned;
	private boolean setupDone;
	private int requestCode = -1;
	private String purchaseSku;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * The key is ignored here; the real helper uses it to check each purchase's signature.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		owned = this.context.getSharedPreferences("billing_store_owned", Context.MODE_PRIVATE);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		Intent bind = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
		setupDone = !context.getPackageManager().queryIntentServices(bind, 0).isEmpty();
		if (setupDone) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		} else {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Calls back at once on the calling thread and reports a failure when setup did not succeed;
	 * the real helper queries on a background thread and throws IllegalStateException before
	 * setup.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		if (!setupDone) {
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing is not set up."), null);
			return;
		}
		Inventory inventory = new Inventory();
		for (String sku : owned.getAll().keySet()) {
			inventory.addPurchase(new Purchase(sku));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		owned.edit().remove(purchase.getSku()).commit();
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
				"Successful consume of sku " + purchase.getSku()));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		this.requestCode = requestCode;
		purchaseSku = sku;
		purchaseListener = listener;
		Intent buy = new Intent(PURCHASE_ACTION).setPackage(STORE_PACKAGE)
				.putExtra("sku", sku).putExtra("developerPayload", extraData);
		activity.startActivityForResult(buy, requestCode);
	}

	/**
	 * Ignores data; the real helper reads the response code and purchase details from it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			owned.edit().putBoolean(purchaseSku, true).commit();
			purchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(purchaseSku));
		} else {
			purchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"User canceled."), null);
		}
		return true;
	}
}
