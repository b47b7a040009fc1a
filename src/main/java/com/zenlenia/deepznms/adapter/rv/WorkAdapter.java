/*
 * Binds work entries to rows with a cover image, a name and a state label, and reports taps on the
 * more button as child clicks.
 */
package com.zenlenia.deepznms.adapter.rv;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.WorkTaskBean;

/**
 * Video works: cover, name, state and a more button (iv_more).
 */
public class WorkAdapter extends BaseQuickAdapter<WorkTaskBean, BaseViewHolder> {

    public WorkAdapter() {
        super(R.layout.item_work);
        // Registering this id sends its taps to the child click listener instead of the row's item
        // click.
        addChildClickViewIds(R.id.iv_more);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorkTaskBean item) {
        // Generating is checked before error, so an item flagged as both reads as generating;
        // every other item reads as done.
        holder.setText(R.id.line1_tv, item.getTaskName())
                .setText(R.id.line2_tv, item.isGenerating() ? "生成中" : item.isError() ? "生成失败" : "已完成");
        Glide.with(holder.itemView).load(item.getCoverUrl()).into((ImageView) holder.getView(R.id.cover_iv));
    }
}
