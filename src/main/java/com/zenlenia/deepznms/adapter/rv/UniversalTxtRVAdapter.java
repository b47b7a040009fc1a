/*
 * Shows each TextBean as a single text row that holds its title.
 */
package com.zenlenia.deepznms.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.TextBean;

/**
 * Rows of template titles.
 */
public class UniversalTxtRVAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public UniversalTxtRVAdapter() {
        super(R.layout.item_text);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        // Only the title is bound, and the other TextBean fields are not shown in this list.
        holder.setText(R.id.text_tv, item.title);
    }
}
