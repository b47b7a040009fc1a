package com.zenlenia.deepznms.adapter.rv;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.ModelBean;

/**
 * Model cells; chosen ones are highlighted.
 */
public class ModelSelectedRvAdapter extends BaseQuickAdapter<ModelBean, BaseViewHolder> {

    public ModelSelectedRvAdapter() {
        super(R.layout.item_text);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ModelBean item) {
        holder.setText(R.id.text_tv, item.getPlateName())
                .setTextColor(R.id.text_tv, item.getSelected() ? Color.WHITE : 0xFF333333);
        holder.itemView.setBackgroundColor(item.getSelected() ? 0xFF6A5AE0 : 0xFFF2F2F2);
    }

    /** Turns the item's selected flag over and redraws its row (multi-select toggling). */
    public void toggle(int position) {
        ModelBean item = getItem(position);
        item.setSelected(!item.getSelected());
        notifyItemChanged(position);
    }

    /** Clears every selected flag but the one at position. */
    public void selectOnly(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }
}
