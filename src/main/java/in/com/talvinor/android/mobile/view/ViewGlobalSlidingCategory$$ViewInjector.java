/*
 * Binds the four child views of the global category panel onto the target's package-private
 * fields, looking each up by resource id through ButterKnife's Finder, and clears them again on
 * reset.
 */
package in.com.talvinor.android.mobile.view;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.com.talvinor.android.mobile.R;

/**
 *         This class implements butterKnife ViewInjector mechanism for view binding
 */
public class ViewGlobalSlidingCategory$$ViewInjector {
    /**
     * Each lookup passes a field description that ButterKnife uses in its error if the id is
     * absent. Each cast assumes the layout declares that widget type under the id.
     */
    public static void inject(ButterKnife.Finder finder, ViewGlobalSlidingCategory target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.elv_Category, "field 'mElvCategory'");
        target.mElvCategory = (ExpandableListView) view;
        view = finder.findRequiredView(source, R.id.containerProgressView, "field 'mContainerProgressView'");
        target.mContainerProgressView = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.tvLoadingMessage, "field 'mTvMessage'");
        target.mTvMessage = (TextView) view;
    }

    /**
     * Nulls every bound field so the target stops referencing its child views.
     */
    public static void reset(ViewGlobalSlidingCategory target) {
        target.mElvCategory = null;
        target.mContainerProgressView = null;
        target.mProgressBar = null;
        target.mTvMessage = null;
    }
}
