package in.com.talvinor.androidsdk.mobilesdk;

/**
 * Supported bar code symbologies, each with the name used for it in the
 * scanner settings.
 */
public enum BarCodeSymbologyEnums {
	/**
	 * Each settings name is the same as the constant's own name.
	 */
	EAN_8("EAN_8"),
	EAN_13("EAN_13"),
	ITF("ITF");

	private String codeSymbology;

	BarCodeSymbologyEnums(String codeSymbology) {
		this.codeSymbology = codeSymbology;
	}

	public String getCodeSymbology() {
		return this.codeSymbology;
	}
}
