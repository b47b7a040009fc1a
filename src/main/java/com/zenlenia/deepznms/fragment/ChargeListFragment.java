package com.zenlenia.deepznms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.manager.bean.ChargeInfo;

import java.util.ArrayList;
import java.util.List;

/** The VIP price list: each product's title and price (buying is driven by ChargeActivity). */
public class ChargeListFragment extends Fragment {

    private List<ChargeInfo> chargeList;

    public static ChargeListFragment newInstance(List<ChargeInfo> chargeList) {
        ChargeListFragment fragment = new ChargeListFragment();
        fragment.chargeList = chargeList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_charge_list, container, false);
        List<String> rows = new ArrayList<>();
        for (ChargeInfo info : chargeList) {
            rows.add(info.getTitle() + "  ¥" + info.getPromotionPrice());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        return listView;
    }
}
