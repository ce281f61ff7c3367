/*
 * Adapts a list of Facet objects to an expandable list. Each facet is a group header row, and each
 * of its values is a child row showing the value name, a checked state and a product count. The
 * facet's multi-select flag picks which of two child layouts is inflated. getChildType and
 * getChildTypeCount report that choice so that recycled rows come back with a matching layout and
 * ViewHolder tag. Facets named "Color" get a swatch looked up through ColorSwatchesManager, and
 * "Price-Range" values are cut at their first dot.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.data.ColorSwatchesManager;
import in.com.talvinor.androidsdk.mobilesdk.model.Facet;
import in.com.talvinor.androidsdk.mobilesdk.model.FacetValue;

import java.util.List;

public class FilterViewExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Child view type ids must stay in 0..CHILD_TYPE_COUNT-1, because the list uses them as
	 * indexes into its pools of recycled views.
	 */
	private static final int CHILD_TYPE_SINGLECHOICE = 0;
	private static final int CHILD_TYPE_MULTICHOIICE = 1;
	private static final int CHILD_TYPE_COUNT = 2;
	private LayoutInflater mLayoutInflater;

	private final List<Facet> mFacetList;

	public FilterViewExpandableAdapter(Context context, List<Facet> values) {
		super();
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mFacetList = values;
	}

	@Override
	public int getGroupCount() {
		return mFacetList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the number of values in the facet; a facet with an empty value list
		// becomes a group with no children, which getGroupView marks with the plain arrow.
		return mFacetList.get(groupPosition).getValues().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mFacetList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mFacetList.get(groupPosition).getValues().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions: a group's id is its index, and a child's id is its index within
		// its group, so children of different groups share ids.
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
	public int getChildTypeCount() {
		return CHILD_TYPE_COUNT;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		final Facet facet = mFacetList.get(groupPosition);
		// Every child of one facet gets the same type: multi-select facets use the multi-choice
		// layout and all others the single-choice one.
		return facet.getMultiSelect() ? CHILD_TYPE_MULTICHOIICE
				: CHILD_TYPE_SINGLECHOICE;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {

		final SectionViewHolder holder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.listitem_sectionheader,
					parent, false);
			holder = new SectionViewHolder();
			holder.tvSection = (TextView) view.findViewById(R.id.tvSection);
			holder.ivSection = (ImageView) view.findViewById(R.id.ivSection);
			view.setTag(holder);
		} else {
			holder = (SectionViewHolder) view.getTag();
		}
		final Facet facet = (Facet) getGroup(groupPosition);
		final String title = facet.getName();

		holder.tvSection.setText(title);

		final int childrenCount = getChildrenCount(groupPosition);

		final int indicatorResId;
		// A facet with 0 values shows selector_ic_arrow; otherwise an expanded group shows
		// selector_ic_collapse and a collapsed one selector_ic_expand.
		if (childrenCount == 0) {
			indicatorResId = R.drawable.selector_ic_arrow;
		} else {
			if (isExpanded) {
				indicatorResId = R.drawable.selector_ic_collapse;

			} else {
				indicatorResId = R.drawable.selector_ic_expand;
			}
		}
		holder.ivSection.setImageResource(indicatorResId);

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		final int type = getChildType(groupPosition, childPosition);
		final ChildViewHolder holder;
		// A recycled view arriving here has the same type the list got from getChildType for this
		// position, so its tag holds a ChildViewHolder built for this same layout.
		switch (type) {
		case CHILD_TYPE_SINGLECHOICE:
			if (view == null) {
				view = mLayoutInflater.inflate(
						R.layout.listitem_filter_singlechoice, parent, false);
				holder = new ChildViewHolder();
				holder.tvChecked = (CheckedTextView) view
						.findViewById(R.id.text1);
				holder.tvCount = (TextView) view
						.findViewById(R.id.text2);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}
			break;
		case CHILD_TYPE_MULTICHOIICE:
			if (view == null) {
				view = mLayoutInflater.inflate(
						R.layout.listitem_filter_multichoice, parent, false);
				holder = new ChildViewHolder();
				holder.tvChecked = (CheckedTextView) view
						.findViewById(R.id.text1);
				holder.tvCount = (TextView) view
						.findViewById(R.id.text2);
				holder.imageViewColor = view
						.findViewById(R.id.ivColorView);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}
			// The swatch is hidden on every bind so a recycled row does not keep the colour of a
			// previous value; the Color branch below shows it again when a hex value is found.
			holder.imageViewColor.setVisibility(View.GONE);
			break;
		default:
			holder = null;
			break;
		}

		final FacetValue facetValue = (FacetValue) getChild(groupPosition,
				childPosition);
		// The label is the count plus a singular or plural word: a count of 1 gives "1 Product",
		// and 3 gives "3 Products".
		String products = facetValue.getCount().toString() + " ";
		if (facetValue.getCount() == 1) {
			products += "Product";
		} else {
			products += "Products";
		}
		final Facet facet = (Facet) getGroup(groupPosition);

		final String facetName = facet.getName();
		if (facetName.equalsIgnoreCase("Color")) {
			// The value name is upper-cased before lookup, so "red" and "Red" resolve to the same
			// swatch key.
			String crlStr = facetValue.getName().toUpperCase();
			String hexColor = ColorSwatchesManager.getInstance().getColorFromColorSwatchesMap(crlStr);
			if (hexColor != null) {
				int intVal = 0;
				try {
					// The hex string is parsed as base 16 through a long and then cast to int,
					// keeping the low 32 bits; if parsing fails, intVal stays 0 and the swatch is
					// drawn black.
					intVal = (int) Long.parseLong(hexColor.trim(), 16);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// Only the low 24 bits are used: "FF8800" gives r=255, g=136, b=0; an alpha byte
				// in an eight-digit value is dropped, and Color.rgb makes the swatch opaque.
				int r = (intVal >> 16) & 0xFF;
				int g = (intVal >> 8) & 0xFF;
				int b = (intVal >> 0) & 0xFF;
				holder.imageViewColor.setVisibility(View.VISIBLE);
				holder.imageViewColor.setBackgroundColor(Color.rgb(r, g, b));

			}
		}
		String facetVal = facetValue.getName();
		if(facetName.equalsIgnoreCase("Price-Range")){
			try{
				// The value is cut at its first dot, so "250.00" shows as "250"; when there is no
				// dot, indexOf returns -1 and substring throws.
				int index = facetVal.indexOf(".");
				facetVal = facetVal.substring(0, index);
			}catch(Exception e){
				// no decimal part: the full value is kept
			}
		}
		holder.tvChecked.setText(facetVal);
		// The checked state is read from the value's selected flag on each bind; the adapter never
		// changes that flag itself.
		holder.tvChecked.setChecked(facetValue.getSelected());

		holder.tvCount.setText(products);

		return view;
	}

	class SectionViewHolder {
		TextView tvSection;
		ImageView ivSection;
	}

	class ChildViewHolder {
		CheckedTextView tvChecked;
		TextView tvCount;
		View imageViewColor;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		boolean flag;
		// Both child types return true, so every value row can be tapped; the default case is not
		// reached, because getChildType yields only these two ids.
		switch (getChildType(groupPosition, childPosition)) {
		case CHILD_TYPE_MULTICHOIICE:
			flag = true;
			break;
		case CHILD_TYPE_SINGLECHOICE:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}
}
