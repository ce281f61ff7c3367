/*
 * Holds two strings for a stock level status; each setter stores its value as given, so nothing
 * keeps the second string a lower-case copy of the first.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.product;

public class ProductOptionStockLevelStatus {
    private String code;
    private String codeLowerCaseString;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeLowerCaseString() {
        return codeLowerCaseString;
    }

    public void setCodeLowerCaseString(String codeLowerCaseString) {
        this.codeLowerCaseString = codeLowerCaseString;
    }
}
