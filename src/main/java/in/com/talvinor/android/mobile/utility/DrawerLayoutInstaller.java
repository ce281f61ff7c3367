/*
 * Wraps an activity's already inflated content in a DrawerLayout taken from a layout resource.
 * from() starts a Builder whose setters only store values, and nothing touches the view tree until
 * build() does all the moving in one pass. build() needs android.R.id.content to hold the content
 * already, so it must follow setContentView. Both of the layout's first two children are cast to
 * ViewGroup, so both must be view groups.
 */
package in.com.talvinor.android.mobile.utility;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts an activity's content, already set, into a DrawerLayout with a drawer on the left.
 * Usage: DrawerLayoutInstaller.from(activity).drawerLayout(R.layout.drawer_root)
 * .drawerLeftView(view).drawerListener(listener).build().
 * The drawer layout's first child gets the content, its second child the drawer view.
 */
public class DrawerLayoutInstaller {

    public static Builder from(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private Activity mActivity;
        private int mDrawerLayoutRes;
        private View mDrawerLeftView;
        private DrawerLayout.DrawerListener mDrawerListener;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder drawerLayout(int layoutRes) {
            mDrawerLayoutRes = layoutRes;
            return this;
        }

        public Builder drawerLeftView(View drawerLeftView) {
            mDrawerLeftView = drawerLeftView;
            return this;
        }

        /**
         * @param drawerListener may be null
         */
        public Builder drawerListener(DrawerLayout.DrawerListener drawerListener) {
            mDrawerListener = drawerListener;
            return this;
        }

        /**
         * Must be called after the activity's setContentView.
         */
        public DrawerLayout build() {
            ViewGroup contentParent = (ViewGroup) mActivity.findViewById(android.R.id.content);
            // Inflated against contentParent only to get its layout params; attachRoot is false
            // because the drawer layout may be attached only after the content has been moved out
            // of contentParent, or the loop below would move it too.
            DrawerLayout drawerLayout = (DrawerLayout) LayoutInflater.from(mActivity)
                    .inflate(mDrawerLayoutRes, contentParent, false);
            ViewGroup contentFrame = (ViewGroup) drawerLayout.getChildAt(0);
            // The loop always takes index 0, since each removal shifts the rest down, and removes
            // each view before addView because a view that still has a parent may not be added
            // elsewhere.
            while (contentParent.getChildCount() > 0) {
                View content = contentParent.getChildAt(0);
                contentParent.removeViewAt(0);
                contentFrame.addView(content);
            }
            ((ViewGroup) drawerLayout.getChildAt(1)).addView(mDrawerLeftView);
            contentParent.addView(drawerLayout);
            if (mDrawerListener != null) {
                drawerLayout.setDrawerListener(mDrawerListener);
            }
            return drawerLayout;
        }
    }
}
