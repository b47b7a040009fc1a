package com.zenlenia.deepznms.adapter.rv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item click callback of the plain RecyclerView adapters.
 */
public class RecyclerItemClickHelper {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }
}
