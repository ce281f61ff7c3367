/*
 * Adapts a list of top-level Category objects to an expandable navigation list, with each
 * category's sub-categories as its children. A child whose code is null is drawn as a section
 * header that cannot be selected, and any other child as a normal row; getChildType keeps
 * getChildView and isChildSelectable in step on that choice. Group 0 is treated as the home entry:
 * it gets a fixed icon, no indicator, and its icon and title open MainActivity. Other groups load
 * their icon with Picasso from the web-service base URL plus their media path, and report icon or
 * title taps to the OnHeaderCategoryClickListener.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.MainActivity;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;

import java.util.ArrayList;

public class GlobalCategoryExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Child type ids index the list's pools of recycled views, so they must stay below
	 * COUNT_TYPE_CHILD.
	 */
	private static final int COUNT_TYPE_CHILD = 2;
	private static final int TYPE_CHILD_HEADER = 0;
	private static final int TYPE_CHILD_NORMAL = 1;

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ArrayList<Category> mCategoriesList;
	private OnHeaderCategoryClickListener mListener;
	/**
	 * Read once in the constructor from the SDK settings, then used as the prefix of every group
	 * icon URL.
	 */
	private String baseUrl;

	/**
	 * Receives taps on the icon or title of any group other than position 0.
	 */
	public interface OnHeaderCategoryClickListener {
		public void onHeaderCategoryClick(Category category);
	}

	public GlobalCategoryExpandableAdapter(Context context,
			ArrayList<Category> categoriesList, OnHeaderCategoryClickListener listener) {
		// The application context is kept rather than the caller's; starting an activity from it
		// needs FLAG_ACTIVITY_NEW_TASK, which both click handlers set.
		mContext = context.getApplicationContext();
		mCategoriesList = categoriesList;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListener = listener;
		baseUrl = SDKSettings
				.getSettingValue("web_services_base_url_preference");
	}

	@Override
	public int getGroupCount() {
		return mCategoriesList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A null sub-category list counts as 0 children, so such a group shows the arrow indicator
		// and no child rows.
		return mCategoriesList.get(groupPosition).getSubCategory() != null ? mCategoriesList
				.get(groupPosition).getSubCategory().size() : 0;

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public Category getGroup(int groupPosition) {
		return mCategoriesList.get(groupPosition);
	}

	@Override
	public Category getChild(int groupPosition, int childPosition) {
		// The sub-category list is non-null here, because the list only asks for child positions
		// below getChildrenCount, which is 0 when the list is null.
		return mCategoriesList.get(groupPosition).getSubCategory()
				.get(childPosition);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.itemview_category,
					parent, false);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.mTvCategory = (TextView) convertView
					.findViewById(R.id.tvCategory);
			groupViewHolder.mImg_product = (ImageView) convertView
					.findViewById(R.id.img_product);
			groupViewHolder.mIvExpandCollapse = (ImageView) convertView
					.findViewById(R.id.ivExpandCollapse);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.mTvCategory.setText(getGroup(groupPosition).getTitle());
		// The icon URL is the base URL and the category's media path joined with no separator
		// added.
		String image_url = baseUrl + getGroup(groupPosition).getMediaURL();

		if (groupPosition != 0) {
			final int childrenCount = getChildrenCount(groupPosition);
			final int indicatorResId;
			// Same indicator rule as for facets: no children gives the arrow; otherwise expanded
			// shows collapse and collapsed shows expand.
			if (childrenCount == 0) {
				indicatorResId = R.drawable.selector_ic_arrow;
			} else {
				if (isExpanded) {
					indicatorResId = R.drawable.selector_ic_collapse;

				} else {
					indicatorResId = R.drawable.selector_ic_expand;
				}
			}
			// This is made visible again because a recycled row that last showed group 0 had it
			// hidden.
			groupViewHolder.mIvExpandCollapse.setVisibility(View.VISIBLE);
			groupViewHolder.mIvExpandCollapse.setImageResource(indicatorResId);
			// The same category icon serves as the placeholder while the image loads and as the
			// image when loading fails.
			Picasso.with(mContext)
					.load(image_url)
					.placeholder(R.drawable.ic_category_icon_selector)
					.error(R.drawable.ic_category_icon_selector)
					.into(groupViewHolder.mImg_product);

		} else {
			// Group 0 is the home entry: fixed icon and no indicator.
			groupViewHolder.mImg_product.setImageResource(R.drawable.home);
			groupViewHolder.mIvExpandCollapse.setVisibility(View.GONE);
		}
		// Set on every bind, so a recycled row does not keep the listener of its previous
		// position: the home entry's icon opens MainActivity, another's opens its category.
		groupViewHolder.mImg_product
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both the home navigation and the callback run only when a listener was
						// given; with a null listener, taps on group icons do nothing.
						if (mListener != null) {
							// The position captured when this row was bound picks the action: 0
							// opens MainActivity, and any other position reports that group's
							// Category.
							if(groupPosition==0){
								Intent intentMain = new Intent(mContext, MainActivity.class);
								intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intentMain);
							
							}else{
							mListener
									.onHeaderCategoryClick(getGroup(groupPosition));
							}
						}
					}
				});

		// Title taps behave exactly like icon taps, so either view of a group row triggers the
		// same action.
		groupViewHolder.mTvCategory
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							if(groupPosition==0){
								Intent intentMain = new Intent(mContext, MainActivity.class);
								intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intentMain);
							}else{
							mListener
									.onHeaderCategoryClick(getGroup(groupPosition));
							}
						}

					}
				});

		return convertView;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final HeaderChildViewHolder childViewHolderHeader;
		final NormalChildViewHolder childViewHolderNormal;

		// The child's type, derived from its code, chooses both the layout to inflate and which
		// holder class the recycled view's tag holds.
		final int childType = getChildType(groupPosition, childPosition);

		switch (childType) {
		case TYPE_CHILD_HEADER:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.itemview_subcategory_header, parent, false);
				childViewHolderHeader = new HeaderChildViewHolder();
				childViewHolderHeader.mTvSubCategoryHeader = (TextView) convertView
						.findViewById(R.id.tvSubCategoryHeader);
				convertView.setTag(childViewHolderHeader);
			} else {
				childViewHolderHeader = (HeaderChildViewHolder) convertView
						.getTag();
			}
			childViewHolderHeader.mTvSubCategoryHeader
					.setText(getChild(groupPosition, childPosition).getTitle());
			break;
		case TYPE_CHILD_NORMAL:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.itemview_subcategory, parent, false);
				childViewHolderNormal = new NormalChildViewHolder();
				childViewHolderNormal.mTvSubCategoryNormal = (TextView) convertView
						.findViewById(R.id.tvSubCategory);
				convertView.setTag(childViewHolderNormal);
			} else {
				childViewHolderNormal = (NormalChildViewHolder) convertView
						.getTag();
			}
			childViewHolderNormal.mTvSubCategoryNormal
					.setText(getChild(groupPosition, childPosition).getTitle());
			break;

		// getChildType returns only the two handled types, so this case is not reached in
		// practice.
		default:
			break;

		}

		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		boolean flag;
		// Only normal rows can be selected; header rows, whose category code is null, report
		// false.
		switch (getChildType(groupPosition, childPosition)) {
		case TYPE_CHILD_NORMAL:
			flag = true;
			break;

		default:
			flag = false;
			break;
		}
		return flag;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		Category category = getChild(groupPosition, childPosition);
		// A sub-category with no code acts as a header label, and any non-null code marks an entry
		// that can be opened.
		return category.getCode() != null ? TYPE_CHILD_NORMAL
				: TYPE_CHILD_HEADER;
	}

	@Override
	public int getChildTypeCount() {
		return COUNT_TYPE_CHILD;
	}

	static class GroupViewHolder {
		TextView mTvCategory;
		ImageView mImg_product;
		ImageView mIvExpandCollapse;
	}

	static class HeaderChildViewHolder {
		TextView mTvSubCategoryHeader;
	}

	static class NormalChildViewHolder {
		TextView mTvSubCategoryNormal;
	}

}
