/*
 * Shows the logged-in user's name, or a not-logged-in label, and opens login, profile, VIP center
 * and settings from its buttons. The label is filled when the view is built. It is filled again
 * when a "refresh" bus event of type to_mine or userinfo arrives. The fragment stays on the bus
 * from onCreateView until onDestroyView, so events only reach it while the label exists.
 */
package com.zenlenia.deepznms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.mine.SetActivity;
import com.zenlenia.deepznms.activity.mine.UserInfoActivity;
import com.zenlenia.deepznms.db.LocalUserStore;
import com.zenlenia.deepznms.event.RefreshEvent;
import com.zenlenia.deepznms.utils.Utils;

/** Home tab 4: the user's state and account entries; shown again on "to_mine" and "userinfo". */
public class MineFragment extends Fragment {

    /**
     * Set in onCreateView and written by showUser. It is valid only while the view exists.
     */
    private TextView userText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        userText = view.findViewById(R.id.m_user_tv);
        view.findViewById(R.id.m_login_tv).setOnClickListener(v -> Utils.goLogin(getActivity()));
        view.findViewById(R.id.m_userinfo_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), UserInfoActivity.class)));
        view.findViewById(R.id.m_vip_tv).setOnClickListener(v -> Utils.goVipCenter(getActivity(), 0));
        view.findViewById(R.id.m_set_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), SetActivity.class)));
        showUser();
        // Registering after userText is assigned means an event delivered at once finds the label
        // ready.
        RxBus.get().register(this);
        return view;
    }

    /**
     * Reads the shared LocalUserStore on every call, so a login or name change shows on the next
     * refresh.
     */
    private void showUser() {
        LocalUserStore user = LocalUserStore.getInstance();
        userText.setText(user.isLogin() ? user.userName : "未登录");
    }

    /**
     * Delivered on the main thread because it touches the view. Refresh events of any other type
     * are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        if ("to_mine".equals(event.type) || "userinfo".equals(event.type)) {
            showUser();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so each new view registers exactly once.
        RxBus.get().unregister(this);
    }
}
