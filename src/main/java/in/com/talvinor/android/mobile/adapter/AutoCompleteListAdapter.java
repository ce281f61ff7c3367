package in.com.talvinor.android.mobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.data.Suggestion;

/**
 * Renders rows from the adapter's own items, which its filter narrows; addAll also keeps the
 * array it was given.
 */
public class AutoCompleteListAdapter extends ArrayAdapter<Suggestion>
{
    int layoutResourceId;
    Activity mContext;
    final String TAG = "AutocompleteCustomArrayAdapter.java";
    private Suggestion[] addedSuggestions =null;

    public AutoCompleteListAdapter(Activity context, int layoutResourceId)
    {
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
        mContext = context;
    }

    @Override
    public void addAll(Suggestion[] suggestions) {
        super.addAll(suggestions);
        this.addedSuggestions = suggestions;
    }

    /**
     * Clears the adapter items only after addAll has run once. The array reference is kept.
     */
    @Override
    public void clear() {
        if (addedSuggestions != null)
            super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View row = convertView;
        try
        {
           if(row == null)
           {
               LayoutInflater inflater = mContext.getLayoutInflater();
               row = inflater.inflate(R.layout.auto_complete_list_adapter,parent, false);
           }

            // Any exception here is printed, and the row is returned with whatever text it already
            // had.
            Suggestion objectItem = getItem(position);
            TextView tvItem = (TextView) row.findViewById(R.id.tv_auto_suggest_item);
            String iStr = objectItem.getValue();
            if (iStr.equals(mContext.getResources().getString(R.string.no_match_found)))
                iStr = ""+iStr;
            tvItem.setText(iStr);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return row;
    }
}
