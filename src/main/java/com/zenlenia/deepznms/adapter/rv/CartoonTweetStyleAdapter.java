package com.zenlenia.deepznms.adapter.rv;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.PaintingStyleBean;

import java.util.List;

/**
 * Painting-style chips (picture + name); one style is selected at a time.
 */
public class CartoonTweetStyleAdapter extends BaseQuickAdapter<PaintingStyleBean, BaseViewHolder> {

    private int selectedPosition = -1;

    public CartoonTweetStyleAdapter() {
        super(R.layout.item_icon_text);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PaintingStyleBean item) {
        holder.setText(R.id.text_tv, item.getName());
        Glide.with(holder.itemView).load(item.getCover()).into((ImageView) holder.getView(R.id.icon_iv));
        holder.itemView.setBackgroundColor(item == getSelectedStyle() ? 0xFFEDEBFF : Color.TRANSPARENT);
    }

    public void setData(List<PaintingStyleBean> list) {
        setNewData(list);
    }

    /** Index of the style with that key (-1 when none); that style becomes the selected one. */
    public int findPosition(String key) {
        for (int i = 0; i < getData().size(); i++) {
            if (key.equals(getData().get(i).getId())) {
                selectStyle(i);
                return i;
            }
        }
        return -1;
    }

    public void selectStyle(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The selected style, or null when none is. */
    public PaintingStyleBean getSelectedStyle() {
        return selectedPosition < 0 ? null : getItem(selectedPosition);
    }
}
