package in.com.talvinor.android.mobile.utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn in the given colour, underlined or not. Subclasses implement onClick.
 */
public abstract class CustomClickableSpan extends ClickableSpan {

    private int mColour;
    private boolean mUnderline;

    public CustomClickableSpan(int colour, boolean underline) {
        mColour = colour;
        mUnderline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColour);
        ds.setUnderlineText(mUnderline);
    }
}
