/*
 * Builds animators for views but never starts them. One is a keyframed shake that scales and rocks
 * a view. The others collapse, expand or resize a view's height. Every height method goes through
 * slideAnimator, which steps an int between two heights and writes each frame into the view's
 * layout params. Callers must call start() on the result themselves and can add listeners or
 * change timing before they do.
 */
package in.com.talvinor.android.mobile.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class v2Animationutils {

    /**
     * Durations are in milliseconds, as setDuration takes them. The collapse overload without a
     * duration and both expand methods use this one.
     */
    public static final long ANIMATION_DURATION = 300;
    /**
     * Only animationResize uses this, so a resize reaches its new height in about 10 ms.
     */
    public static final long ANIMATION_DURATION_SMALL = 10;

    public static ObjectAnimator AnimationShake(View view) {
        // A factor of 2 makes the rotation keyframes swing to -6 and +6 degrees.
        return AnimationShake(view, 2f);
    }

    /**
     * Scale and rotation run together for a fixed 1000 ms, not ANIMATION_DURATION. At fraction 0.1
     * the view shrinks to 0.9, holds 1.3 from 0.3 to 0.9, and returns to 1 at the end. Rotation
     * alternates between -3 × factor and +3 × factor and ends at 0.
     */
    public static ObjectAnimator AnimationShake(View view, float factor) {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.3f),
                Keyframe.ofFloat(.4f, 1.3f),
                Keyframe.ofFloat(.5f, 1.3f),
                Keyframe.ofFloat(.6f, 1.3f),
                Keyframe.ofFloat(.7f, 1.3f),
                Keyframe.ofFloat(.8f, 1.3f),
                Keyframe.ofFloat(.9f, 1.3f),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 0.9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.3f),
                Keyframe.ofFloat(.4f, 1.3f),
                Keyframe.ofFloat(.5f, 1.3f),
                Keyframe.ofFloat(.6f, 1.3f),
                Keyframe.ofFloat(.7f, 1.3f),
                Keyframe.ofFloat(.8f, 1.3f),
                Keyframe.ofFloat(.9f, 1.3f),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -3 * factor),
                Keyframe.ofFloat(.2f, -3 * factor),
                Keyframe.ofFloat(.3f, +3 * factor),
                Keyframe.ofFloat(.4f, -3 * factor),
                Keyframe.ofFloat(.5f, +3 * factor),
                Keyframe.ofFloat(.6f, -3 * factor),
                Keyframe.ofFloat(.7f, +3 * factor),
                Keyframe.ofFloat(.8f, -3 * factor),
                Keyframe.ofFloat(.9f, +3 * factor),
                Keyframe.ofFloat(1f, 0)
        );
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate).setDuration(1000);
    }

    /**
     * On each frame this writes the animated Integer as the layout height and calls
     * setLayoutParams so the view is laid out again; width is left alone. The view must have
     * non-null layout params while the animator runs.
     */
    private static ValueAnimator slideAnimator(final View view, int start, int end, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    public static ValueAnimator animationCollapseView(final View view) {

        return animationCollapseView(view, ANIMATION_DURATION);
    }

    public static ValueAnimator animationCollapseView(final View view, long duration) {
        // getHeight() is the last laid-out height, so before the first layout it is 0 and the
        // animation runs from 0 to 0. Visibility stays unchanged once the height reaches 0.
        final int finalHeight = view.getHeight();
        return slideAnimator(view, finalHeight, 0, duration);
    }

    public static ValueAnimator animationExpandViewWithPadding(final Context context, final View view, int paddingHeightInPx) {
        view.setVisibility(View.VISIBLE);
        // Size 0 with UNSPECIFIED lets the view report its natural size with no limit from the
        // parent.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        // The padding is added to the target: a measured 120 px plus 16 px animates from 0 to 136.
        return slideAnimator(view, 0, (view.getMeasuredHeight() + paddingHeightInPx), ANIMATION_DURATION);
    }

    /**
     * This has no padding, and since it starts from 0, a view that is already partly open drops to
     * height 0 on the first frame.
     */
    public static ValueAnimator animationExpandView(final View view) {
        view.setVisibility(View.VISIBLE);
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return slideAnimator(view, 0, view.getMeasuredHeight(), ANIMATION_DURATION);
    }

    /**
     * This animates from the current laid-out height to the freshly measured one, for example from
     * 200 px to 260 px.
     */
    public static ValueAnimator animationResize(final View view) {
        final int initialHeight = view.getHeight();
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        return slideAnimator(view, initialHeight, view.getMeasuredHeight(), ANIMATION_DURATION_SMALL);
    }
}
