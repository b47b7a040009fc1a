/*
 * Shows one text cell per model in an adapter view, and each cell holds the model's plate name.
 */
package com.zenlenia.deepznms.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.ModelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the chosen models' names.
 */
public class ExampleRvAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list starts empty, so getCount is zero before setData runs.
     */
    private List<ModelBean> models = new ArrayList<>();

    public ExampleRvAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ModelBean> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the inflated item_text layout is cast to TextView, so that layout's root
        // must be a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
        view.setText(models.get(position).getPlateName());
        return view;
    }
}
