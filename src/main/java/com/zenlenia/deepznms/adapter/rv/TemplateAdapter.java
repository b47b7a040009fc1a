/*
 * Lists size templates as three-line rows and keeps one of them highlighted; select moves the
 * mark, and getSelectedItem reads the item under it.
 */
package com.zenlenia.deepznms.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.TextBean;

/**
 * ID-photo sizes: name, pixel size and uses; one is always selected (the first at start).
 */
public class TemplateAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    /**
     * Starts on the first row, so a row is already marked before any tap.
     */
    private int selectedPosition = 0;

    public TemplateAdapter() {
        super(R.layout.item_lines);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.line1_tv, item.title)
                .setText(R.id.line2_tv, item.text)
                .setText(R.id.line3_tv, item.uses);
        // Compares by identity with the selected item, so only that exact object is highlighted;
        // select redraws every row, which also clears the old mark.
        holder.itemView.setBackgroundColor(item == getSelectedItem() ? 0xFFEDEBFF : 0xFFF2F2F2);
    }

    public void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public TextBean getSelectedItem() {
        return getItem(selectedPosition);
    }
}
