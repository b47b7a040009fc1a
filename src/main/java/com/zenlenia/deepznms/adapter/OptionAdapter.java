/*
 * Grid of strings in which only the cell at selectedPosition draws white text on purple, and every
 * other cell draws dark text on light grey. Callers set selectedPosition directly and must then
 * call notifyDataSetChanged themselves; setData only swaps the array and redraws.
 */
package com.zenlenia.deepznms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlenia.deepznms.R;

/**
 * Grid of text options; the cell at selectedPosition is highlighted.
 */
public class OptionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty rather than null, so getCount is zero before setData.
     */
    private String[] options = new String[0];
    /**
     * Defaults to the first cell. A value outside 0..count-1 highlights no cell.
     */
    public int selectedPosition = 0;

    public OptionAdapter(Context context) {
        this.context = context;
    }

    public void setData(String[] options) {
        this.options = options;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated item_text root is cast to TextView, so that layout must be a single
        // TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
        view.setText(options[position]);
        view.setSelected(position == selectedPosition);
        view.setTextColor(position == selectedPosition ? Color.WHITE : 0xFF333333);
        view.setBackgroundColor(position == selectedPosition ? 0xFF6A5AE0 : 0xFFF2F2F2);
        return view;
    }
}
