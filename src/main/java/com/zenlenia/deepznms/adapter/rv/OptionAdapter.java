/*
 * Draws each option as a text cell whose colors follow the option's own select flag.
 */
package com.zenlenia.deepznms.adapter.rv;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.OriginalExtraInfo;

/**
 * Option cells; the selected one is highlighted.
 */
public class OptionAdapter extends BaseQuickAdapter<OriginalExtraInfo, BaseViewHolder> {

    public OptionAdapter() {
        super(R.layout.item_text);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, OriginalExtraInfo item) {
        // Selected options get white text on purple and the rest get dark gray on light gray; the
        // flag lives in the item, so whoever changes it must refresh the row.
        holder.setText(R.id.text_tv, item.getExtraText())
                .setTextColor(R.id.text_tv, item.isSelect() ? Color.WHITE : 0xFF333333);
        holder.itemView.setBackgroundColor(item.isSelect() ? 0xFF6A5AE0 : 0xFFF2F2F2);
    }
}
