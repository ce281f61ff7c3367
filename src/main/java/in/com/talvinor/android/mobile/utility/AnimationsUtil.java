package in.com.talvinor.android.mobile.utility;

import in.com.talvinor.android.mobile.animation.v2Animationutils;

/**
 * The view animators of v2Animationutils under the name the payment mode views use.
 */
public class AnimationsUtil extends v2Animationutils {
}
