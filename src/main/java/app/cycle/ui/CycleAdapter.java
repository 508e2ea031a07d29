/*
 * Feeds a flat list of wrapped items to a RecyclerView: each wrapper's kind chooses the view type
 * and row layout, and only cycle rows are filled from their CycleEntry. Clicks turn the adapter
 * position into an index among cycle rows before reaching the listener.
 */
package app.cycle.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrero.period.ovulation.calendar.periods.prediction.R;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * ONE_ITEM rows show one cycle (view type 1), TWO_ITEM rows are the separators (view type 2). A
 * tap on a cycle goes to listener with the cycle's position among the cycles shown.
 */
public class CycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<ItemWrapper> items;
    public Context context;
    public Resources resources;
    /**
     * Null until the host sets it; taps are ignored until then.
     */
    public AdapterView.OnItemClickListener listener;

    // The package name is not needed here.
    public CycleAdapter(Context context, ArrayList<ItemWrapper> items, String packageName, Resources resources) {
        this.context = context;
        this.items = items;
        this.resources = resources;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() == ItemWrapper.ItemKind.ONE_ITEM ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.cycle_row : R.layout.cycle_row_separator, parent, false);
        // ViewHolder is abstract, so an empty subclass is enough; child views are looked up on
        // every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != 1) return;
        // A cycle length of 0 marks the still running last cycle and shows the running text
        // instead of a day count.
        CycleCalculator.CycleEntry cycle = items.get(position).getDetails();
        ((TextView) holder.itemView.findViewById(R.id.cycle_row_date)).setText(
                DateFormat.getDateInstance(DateFormat.LONG).format(cycle.date.getTime()));
        ((TextView) holder.itemView.findViewById(R.id.cycle_row_length)).setText(cycle.length > 0
                ? resources.getString(R.string.cycle_row_length, cycle.length) : resources.getString(R.string.cycle_row_running));
        ((TextView) holder.itemView.findViewById(R.id.cycle_row_period)).setText(
                resources.getString(R.string.cycle_row_period, cycle.periodLength));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Separator rows are not counted.
                int index = 0;
                // The position is read at click time, so it follows later list changes. For
                // [separator, cycle, cycle, separator, cycle], a tap on position 4 gives index 2.
                for (int i = 0; i < holder.getAdapterPosition(); i++) {
                    if (items.get(i).getType() == ItemWrapper.ItemKind.ONE_ITEM) index++;
                }
                // The index is sent as both position and id, with no parent view.
                if (listener != null) listener.onItemClick(null, v, index, index);
            }
        });
    }
}
