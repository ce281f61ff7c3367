/*
 * Maps each supported catalog to a fixed name ending in a slash, which getCatalog returns.
 */
package in.com.talvinor.androidsdk.mobilesdk;

public enum CatalogEnums {
	ELECTRONICS("electronics/"), APPARELUK("apparel-uk/");

	private String catalog;

	CatalogEnums(String catalogName) {
		this.catalog = catalogName;
	}

	public String getCatalog() {
		return this.catalog;
	}
}
