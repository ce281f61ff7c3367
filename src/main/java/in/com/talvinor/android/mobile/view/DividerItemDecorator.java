package in.com.talvinor.android.mobile.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The theme's list divider between the items of a RecyclerView; orientation is
 * LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1).
 */
public class DividerItemDecorator extends DividerItemDecoration {

    public DividerItemDecorator(Context context, int orientation) {
        super(context, orientation);
    }
}
