/*
 * Backs a ViewPager2 with one full-size image page per URL; URLs are added one at a time through
 * addItem, and Glide loads each image when its page is bound.
 */
package com.zenlenia.deepznms.adapter.rv;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 pages, one image per URL.
 */
public class PicturePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> urls = new ArrayList<>();

    public void addItem(String url) {
        urls.add(url);
        // Only the new last slot is announced, so with three URLs the new one is at index 2.
        notifyItemInserted(urls.size() - 1);
    }

    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Pages must fill the pager, because ViewPager2 rejects pages that do not match its size.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(holder.itemView).load(urls.get(position)).into((ImageView) holder.itemView);
    }
}
