/*
 * Shows icon-and-title rows in a RecyclerView and passes row taps to one OnItemClickListener.
 * setData swaps in the caller's list and redraws every row, onCreateViewHolder wires the click
 * once per holder, and onBindViewHolder fills the icon and title for the current position.
 */
package com.zenlenia.deepznms.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon + title entries.
 */
public class TextBeanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<TextBean> list = new ArrayList<>();
    /**
     * Null until setOnItemClickListener is called, and taps before that are ignored.
     */
    private RecyclerItemClickHelper.OnItemClickListener listener;

    public TextBeanAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TextBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecyclerItemClickHelper.OnItemClickListener listener) {
        this.listener = listener;
    }

    public TextBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_icon_text, parent, false)) {
        };
        // Set once per holder rather than on each bind; the position is looked up at tap time, so
        // a recycled holder reports the row it now shows, or NO_POSITION when it has none.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The row's parent is the RecyclerView itself, and the cast relies on that.
                listener.onItemClick((RecyclerView) v.getParent(), v, holder.getBindingAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextBean bean = list.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.icon_iv)).setImageResource(bean.icon);
        ((TextView) holder.itemView.findViewById(R.id.text_tv)).setText(bean.title);
    }
}
