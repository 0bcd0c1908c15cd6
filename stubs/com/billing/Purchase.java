/* Stand-in for the billing helper's Purchase (the store's billing client is not rebuilt): an owned item. */
package com.billing;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
