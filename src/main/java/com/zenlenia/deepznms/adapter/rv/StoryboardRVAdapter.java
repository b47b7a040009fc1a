package com.zenlenia.deepznms.adapter.rv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.StoryboardBean;
import com.zenlenia.deepznms.utils.StringUtil;

import java.util.List;

/**
 * Storyboard rows (words, prompt, picture). A row tap selects the row; the picture slot
 * (image_iv), the picture (iv) and its clear button (del_iv) report child clicks.
 */
public class StoryboardRVAdapter extends BaseQuickAdapter<StoryboardBean, BaseViewHolder> {

    private int selectedPosition = -1;
    private Context context;

    public StoryboardRVAdapter() {
        super(R.layout.item_storyboard);
        addChildClickViewIds(R.id.del_iv, R.id.image_iv, R.id.iv);
        setOnItemClickListener((adapter, view, position) -> {
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StoryboardBean item) {
        boolean hasPicture = StringUtil.isNotEmpty(item.getPicUrl());
        holder.setText(R.id.words_tv, item.getScreenWords())
                .setText(R.id.prompt_tv, item.getScreenPrompt())
                .setGone(R.id.image_iv, hasPicture)
                .setGone(R.id.iv, !hasPicture)
                .setGone(R.id.del_iv, !hasPicture);
        if (hasPicture) {
            Glide.with(holder.itemView).load(item.getPicUrl()).into((ImageView) holder.getView(R.id.iv));
        }
        holder.itemView.setBackgroundColor(getData().indexOf(item) == selectedPosition ? 0xFFEDEBFF : Color.TRANSPARENT);
    }

    /** The adapter works on the caller's list itself. */
    public void setData(List<StoryboardBean> list) {
        setNewData(list);
    }

    /** -1 when no row is selected. */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void deleteItem(int position) {
        getData().remove(position);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Appends the next row's words to this row and drops the next row. */
    public void mergeDown(int position) {
        merge(position);
    }

    /** Appends this row's words to the row above, drops this row and selects the row above. */
    public void mergeUp(int position) {
        selectedPosition = position - 1;
        merge(position - 1);
    }

    private void merge(int position) {
        StoryboardBean first = getItem(position);
        StoryboardBean second = getData().remove(position + 1);
        first.setScreenWords(text(first.getScreenWords()) + text(second.getScreenWords()));
        notifyDataSetChanged();
    }

    private static String text(String words) {
        return words == null ? "" : words;
    }

    /** Shows the row's picture full size; a tap closes it. */
    public void previewItem(int position) {
        String url = getItem(position).getPicUrl();
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(v -> dialog.dismiss());
        Glide.with(context).load(url).into(imageView);
        dialog.setContentView(imageView);
        dialog.show();
    }
}
