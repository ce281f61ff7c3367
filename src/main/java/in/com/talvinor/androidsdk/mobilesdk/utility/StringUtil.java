package in.com.talvinor.androidsdk.mobilesdk.utility;

import android.text.Spannable;
import android.text.style.URLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil
{
    /**
     * Removes underline from the text which was set by Html text in setText.
     *
     * @param text Text to be modified with applied span
     */
    public static void removeUnderlines(Spannable text)
    {
        // getSpans returns a new array, so removing spans inside the loop does not disturb the
        // iteration.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);

        for (URLSpan span : spans)
        {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The replacement span keeps the original start and end, with flags set to 0.
            text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            text.setSpan(span, start, end, 0);
        }
    }

    /**
     * Returns replaceWith when type is null or empty, otherwise type.
     *
     * @param type        value to check
     * @param replaceWith value used when type is null or empty
     * @return type or replaceWith
     */
    public static String replaceIfNull(String type, String replaceWith)
    {
        return type == null || "".equals(type) ? replaceWith : type;
    }

    /**
     * Removes single-letter tags together with their enclosed text.
     */
    public static String removeHtmlText(String inputString)
    {
        // Matches a single letter or a space between angle brackets, such as <b>, so "a<b>x</b>c"
        // becomes "ac". Null input throws NullPointerException.
        Pattern pat = Pattern.compile("<[a-z A-Z]>");
        Matcher m = pat.matcher(inputString);

        while (m.find())
        {
            String found = inputString.substring(m.start(), m.end());
            String remove = found.replace("<", "</");
            // Uses the first occurrence of the tag and of its closing tag, not the matched
            // position.
            int posTagStart = inputString.indexOf(found);
            int posTagEnd = inputString.indexOf(remove);

            if (posTagStart != -1 && posTagEnd != -1)
            {
                posTagEnd = posTagEnd + remove.length();
                String substring = inputString.substring(posTagStart, posTagEnd);
                String rid = substring.replace(substring, "");
                // String.replace removes every copy of that exact tagged span.
                inputString = inputString.replace(substring, rid);
            }
            else
            {
                // Stops at the first tag that has no closing tag. Any later tags stay in the text.
                break;
            }

            // The text has changed, so a new matcher restarts the search from the beginning.
            m = pat.matcher(inputString);
        }

        return inputString;
    }

    /**
     * Input must be a plain number such as "0.00". Anything else throws NumberFormatException, and
     * null throws NullPointerException. "-0" also counts as zero.
     */
    public static boolean isEmptyAmountValue(String formattedPriceText)
    {

        return Float.valueOf(formattedPriceText) == 0;
    }

    public static boolean isAmountValueGreaterThenZero(String formattedPriceText)
    {

        return Float.valueOf(formattedPriceText) > 0;
    }
}
