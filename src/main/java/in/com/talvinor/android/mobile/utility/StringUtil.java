/*
 * Helpers that turn cart and store addresses into display strings, test amount strings and email
 * addresses, and wrap text in underline spans. The cart address formats produce HTML line breaks
 * and skip blank parts, while the store format joins plain text with newlines. Every method is
 * static and they do not call one another.
 */
package in.com.talvinor.android.mobile.utility;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartDeliveryAddress;
import in.com.talvinor.androidsdk.mobilesdk.model.store.StoreAddress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class StringUtil {

	private static Matcher matcher;

	private static final Pattern patternEmail = Pattern.compile( "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$" );


	/**
	 * Builds HTML with a bold name line followed by one br-separated line for each part that is
	 * not blank; the phone goes through the format_phone_no string resource.
	 */
	public static String formatAddress( final Context context, final CartDeliveryAddress address ) {

		String strList = "";
		// delivery address
		final String firstName = address.getFirstName();
		final String lastName = address.getLastName();
		// strList is still empty here, so the bold text is " First Last" with a leading space.
		strList += "<b>" + strList + " " + firstName + " " + lastName + "</b>";
		strList += ( address.getPhone() != null && StringUtils.isNotBlank( address.getPhone() ) ) ? "<br />" + String.format( context.getString( R.string.format_phone_no ), address.getPhone() ) : "";
		strList += StringUtils.isNotBlank( address.getLine1() ) ? "<br />" + address.getLine1() : "";
		strList += StringUtils.isNotBlank( address.getLine2() ) ? "<br />" + address.getLine2() : "";
		strList += StringUtils.isNotBlank( address.getTown() ) ? "<br />" + address.getTown() : "";
		strList += StringUtils.isNotBlank( address.getPostalCode() ) ? "<br />" + address.getPostalCode() : "";
		strList += ( address.getRegion() != null && StringUtils.isNotBlank( address.getRegion().getName() ) ) ? "<br />" + address.getRegion().getName() : "";
		strList += ( address.getCountry() != null && StringUtils.isNotBlank( address.getCountry().getName() ) ) ? "<br />" + address.getCountry().getName() : "";

		return strList;
	}

	/**
	 * Plain text with newlines; the parts are joined without blank checks, so the phone always
	 * sits on the last line.
	 */
	public static String formatAddress( final StoreAddress address ) {

		String strList = "";
		strList += address.getLine1() + "\n" +
				address.getLine2() + "\n" +
				address.getTown() + " " +
				address.getPostalCode() + "\n" +
				address.getPhone();
		return strList;
	}

	/**
	 * Example: line1 "12 Main St", line2 "Block B", town "Pune", region "MH" and postal code
	 * "411001" give " First Last<br />12 Main St, Block B(Pune)<br />MH - 411001".
	 */
	public static String formatMiniAddress( final CartDeliveryAddress address ) {

		String strList = "";

		final String firstName = address.getFirstName();
		final String lastName = address.getLastName();
		strList += " " + firstName + " " + lastName;
		strList += StringUtils.isNotBlank( address.getLine1() ) ? "<br />" + address.getLine1() : "";
		strList += StringUtils.isNotBlank( address.getLine2() ) ? ", " + address.getLine2() : "";
		strList += StringUtils.isNotBlank( address.getTown() ) ? "(" + address.getTown() + ")" : "";
		strList += ( address.getRegion() != null && StringUtils.isNotBlank( address.getRegion().getName() ) ) ? "<br />" + address.getRegion().getName() : "";
		strList += StringUtils.isNotBlank( address.getPostalCode() ) ? " - " + address.getPostalCode() : "";
		return strList;
	}

	/**
	 * True only when the string parses to zero, such as "0" or "0.00"; "5" and unparsable text
	 * such as "abc" both give false.
	 */
	public static boolean isEmptyAmountValue( final String amount ) {

		float amountNum = 0.0f;
		try {
			amountNum = Float.valueOf( amount );
			if ( amountNum == 0.0f ) {
				return true;
			}
		} catch ( final NumberFormatException e ) {
		}
		return false;
	}

	public static SpannableString getUnderLinedText( final String text ) {

		final SpannableString underlineContent = new SpannableString( text );
		underlineContent.setSpan( new UnderlineSpan(), 0, text.length(), 0 );
		return underlineContent;
	}

	/**
	 * start and end must lie within the text with start not past end, otherwise setSpan throws
	 * IndexOutOfBoundsException.
	 */
	public static SpannableString getUnderLinedText( final String text, final int start, final int end, final int flags ) {

		final SpannableString underlineContent = new SpannableString( text );

		underlineContent.setSpan( new UnderlineSpan(), start, end, flags );
		return underlineContent;

	}

	public static boolean isValidEmail( final String email ) {

		// isEmpty covers both null and "", so these return false without reaching the pattern.
		if ( !StringUtils.isEmpty( email ) ) {
			final Matcher matcher = patternEmail.matcher( email );
			return matcher.matches();
		}

		return false;
	}
}
