/*
 * RecyclerView adapter for size choices. Each choice is a HashMap with a label under "colorName"
 * and a "selected" flag of "1" or "0". Binding marks a label activated when its flag is "1".
 * Tapping a label rewrites every flag so only the tapped one is "1", rebinds the whole list and
 * reports the position to the OnSizeChangeListener.
 */
package in.com.talvinor.android.mobile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SizeAdaptor extends RecyclerView.Adapter<SizeAdaptor.ViewHolder>  {
    private final String COLOR_NAME = "colorName";
    private final String SELECTED = "selected";
    private OnSizeChangeListener onSizeChangeListener;
    private ArrayList<HashMap> data;
    public SizeAdaptor(ArrayList<HashMap> sizes){
        data = sizes;
    }
    @Override
    public SizeAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item gets no layout params from the RecyclerView.
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_size,null);
        ViewHolder viewHolder = new ViewHolder(itemLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SizeAdaptor.ViewHolder holder, int position) {
        // The label is read from the COLOR_NAME key and must be a String.
        holder.size_text.setText((String) data.get(position).get(COLOR_NAME));
        // Every map must hold a SELECTED entry, or equals is called on null and throws.
        if(data.get(position).get(SELECTED).equals("1")) {
            holder.size_text.setActivated(true);
        }else {
            holder.size_text.setActivated(false);
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView size_text;
        public ViewHolder(View itemView) {
            super(itemView);
            size_text = (TextView) itemView.findViewById(R.id.size_text);
            size_text.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Passes the holder's position, so the tapped item becomes the only selected one.
            setDataAndUpdateList(getPosition());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public  void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener){
        this.onSizeChangeListener = onSizeChangeListener;
    }
    /**
     * For three sizes and pos 1, the flags become "0", "1", "0". notifyDataSetChanged then rebinds
     * every row so the activated states follow.
     */
    public void setDataAndUpdateList(int pos){
        for (int i=0; i<data.size(); i++){
            if(i!=pos) {
                data.get(i).put(SELECTED, "0");
            }else {
                data.get(i).put(SELECTED, "1");
            }
        }
        notifyDataSetChanged();
        // Called without a null check, so a listener must be set before the first tap.
        onSizeChangeListener.onSizeChanged(pos);
    }
    public interface OnSizeChangeListener{
            void onSizeChanged(int pos);

    }
}
