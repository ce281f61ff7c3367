/*
 * Maps each supported currency to a code identical to its constant name, which getCurrency
 * returns.
 */
package in.com.talvinor.androidsdk.mobilesdk;

public enum CurrencyEnums {

	USD("USD"), GBP("GBP"), INR("INR");

	private String currency;

	CurrencyEnums(String currency) {
		this.currency = currency;
	}

	public String getCurrency() {
		return this.currency;
	}
}
