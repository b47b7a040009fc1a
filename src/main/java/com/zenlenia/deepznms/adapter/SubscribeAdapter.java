/*
 * Fills a list view with one two-line row per subscription record passed to setData, showing
 * whether the subscription still renews and when it is charged.
 */
package com.zenlenia.deepznms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.network.bean.SubscribeBean;

import java.util.List;

/**
 * Auto-renew subscriptions: state and next deduction date.
 */
public class SubscribeAdapter extends BaseAdapter {

    private final Context context;
    private List<SubscribeBean> list;

    public SubscribeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SubscribeBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reports zero rows until setData has supplied a list, so the view can be bound before any
        // data arrives.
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
        // Reuses a recycled row when the list view offers one and inflates the three-line layout
        // only otherwise.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_lines, parent, false);
        // Status "1" shows the renewing text; any other status, null included, shows the cancelled
        // text.
        SubscribeBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.line1_tv)).setText("1".equals(bean.status) ? "自动续费中" : "已取消自动续费");
        ((TextView) view.findViewById(R.id.line2_tv)).setText("扣费日期：" + bean.deducttime);
        // The layout has a third line that these rows do not use, so it is hidden on every bind,
        // recycled rows included.
        view.findViewById(R.id.line3_tv).setVisibility(View.GONE);
        return view;
    }
}
