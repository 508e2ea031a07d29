/*
 * Shows a RecyclerView list of ListItem rows in two kinds. ONE_ITEM rows show a trimmed title, a
 * "P"-prefixed subtitle and a delete button, and TWO_ITEM rows hold a native ad. getItemViewType
 * maps each item's type to view type 1 or 2, and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder then either fills the text or asks AdHelper for a fresh ad. All rows share one
 * click listener and one context.
 */
package app.cycle.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrero.period.ovulation.calendar.periods.prediction.R;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public  ArrayList<ListItem> items;
    public View.OnClickListener clickListener;
   public Context context ;

    public ItemAdapter(Context context,ArrayList<ListItem> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before its data exists.
        if(items == null)return 0;
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        if (item.getType() == ListItem.ItemType.ONE_ITEM) {
            return 1;
        } else if (item.getType() == ListItem.ItemType.TWO_ITEM) {
            return 2;
        }

        // Any other type, including a null one, yields -1, which onCreateViewHolder rejects with a
        // RuntimeException.
        return -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view;

        if(viewType ==1){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_one, parent, false);
            vh = new OneItemHolder(view);

        }else if(viewType ==2){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_two, parent, false);
            vh = new TwoItemHolder(view);

        }else {
            throw new RuntimeException("The type has to be ONE or TWO");
        }

        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();
        if(viewType == 1){
            OneItemHolder oneItemHolder =  ((OneItemHolder) holder);
            bindOneItemHolder(oneItemHolder,position);

        }else if(viewType == 2){
            TwoItemHolder twoItemHolder =  ((TwoItemHolder) holder);
            // Runs on every bind, so each time an ad row is bound again a new ad is requested. The
            // ad kept in its container's tag is destroyed when the new one loads.
            twoItemHolder.loadNativeAd();
        }
    }


    public final void bindOneItemHolder(OneItemHolder viewHolder ,int position){

        // Drops the last two characters of the title, so "abcde" shows "abc". A title shorter than
        // two characters, or a null title, throws here.
        String titleDate =            items.get(position).getTitle().substring(0,items.get(position).getTitle().length()-2);

        viewHolder.titleView.setText(titleDate);

        viewHolder.subtitleView.setText("P"+     items.get(position).getSubtitle());
        // The position travels in the button's tag, so the shared click listener reads the tag to
        // learn which row was tapped.
        viewHolder.removeButton.setTag(position);
        viewHolder.removeButton.setOnClickListener(clickListener);
    }


    public static class OneItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView removeButton;

        public OneItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            removeButton = itemView.findViewById(R.id.delete_record);
        }
    }


    /**
     * The class is not static because loading an ad needs the adapter's context field.
     */
    public class TwoItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public TwoItemHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.frameNativeAdHolder);


        }

        public void loadNativeAd () {
                AdHelper.showNativeAdInLayout(context, adContainer, "white", context.getString(R.string.native_ad_history));

        }
    }
}
