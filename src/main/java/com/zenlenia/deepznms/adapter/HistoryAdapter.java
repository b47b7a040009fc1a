/*
 * Binds each PersonalInfo into a three-line row of key, content and time. The list arrives later
 * through setData, which replaces the reference and redraws. Until then getCount reports zero, so
 * getView is not asked for rows.
 */
package com.zenlenia.deepznms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.PersonalInfo;

import java.util.List;

/**
 * Collected personal-info records: kind, content and time.
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null until setData. Holds the caller's list itself, so later changes to that list show only
     * after notifyDataSetChanged.
     */
    private List<PersonalInfo> list;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PersonalInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused whole; all three lines are rewritten below, so no stale text
        // remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_lines, parent, false);
        PersonalInfo info = list.get(position);
        ((TextView) view.findViewById(R.id.line1_tv)).setText(info.key);
        ((TextView) view.findViewById(R.id.line2_tv)).setText(info.content);
        ((TextView) view.findViewById(R.id.line3_tv)).setText(info.time);
        return view;
    }
}
