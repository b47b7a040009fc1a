/*
 * Loads the background-music categories on the MusicListLoader executor and hands the result to
 * the handler. Message 0 means success and builds one BgMusicSelectFragment per category in a
 * ViewPager with SlidingTabLayout tabs. Message 1 shows the failure tip. A static map caches
 * TextViews by item id through putTextView and getTextView, and it is cleared when the view is
 * destroyed. When the page changes, the selection on the page that was shown before is cleared.
 */
package com.zenlenia.deepznms.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.manager.MusicPlayerManager;
import com.zenlenia.deepznms.network.bean.BgMusicItems;
import com.zenlenia.deepznms.data.MusicListLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线音乐分类页
 */
public class OnlineMusicFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Argument key for the music type, which is read in initData and passed to every page.
     */
    public static final String TYPE_KEY = "type";
    private TextView failTip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    /**
     * Pages in the same order as musicItems, shared by the adapter and onPageSelected; it is
     * filled only once per fragment instance.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    SlidingTabLayout tabLayout;
    LinearLayout loadingLayout;
    //文本控件缓存
    public static Map<String, TextView> viewMap;
    /**
     * Written on the loader's callback thread before message 0 is sent, then read on the handler's
     * thread and by getPageTitle.
     */
    List<BgMusicItems> musicItems;

    MediaPlayer mediaPlayer;

    int musicType;

    MusicListLoader musicLoader;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.GONE);
                    //加载成功
                    // A view made again keeps the pages made the first time: this fragment's
                    // manager still holds them.
                    if (fragments.isEmpty()) {
                        for (BgMusicItems item : musicItems) {
                            fragments.add(BgMusicSelectFragment.newInstance(item, musicType));
                        }
                    }
                    // A new adapter is built each time a view is made, on the child fragment
                    // manager; with this behavior only the visible page is resumed.
                    pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                    // Setting the limit to the category count keeps every page alive. For example,
                    // with 5 categories the pager keeps up to 5 pages on each side of the current
                    // one, which covers all of them.
                    viewPager.setOffscreenPageLimit(musicItems.size());
                    break;
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    failTip.setVisibility(View.VISIBLE);
                    //加载失败
                    break;
            }
        }
    };

    /**
     * Starts at 0 to match setCurrentItem(0), so the first page change clears page 0.
     */
    private int currentPage = 0;

    public static OnlineMusicFragment newInstance(int type) {
        OnlineMusicFragment fragment = new OnlineMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, null);
        failTip = view.findViewById(R.id.fail_tip);
        viewPager = view.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);
        tabLayout = view.findViewById(R.id.tl_1);
        loadingLayout = view.findViewById(R.id.loading_layout);
        initData();
        return view;
    }

    void initData() {
        // Without arguments the type stays 0.
        if (getArguments() != null) {
            musicType = getArguments().getInt(TYPE_KEY, 0);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        // Loading is kept off the calling thread; its callbacks return only through the handler,
        // which owns the view updates.
        MusicListLoader.getExecutor().execute(() -> loadMusicList());
    }

    private void loadMusicList() {
        // Created on the first load and reused when the view is made again.
        if (musicLoader == null) {
            musicLoader = new MusicListLoader();
        }

        musicLoader.load(false, new MusicListLoader.LoadCallback() {
            @Override
            public void onLoadSuccess(ArrayList<BgMusicItems> items) {
               musicItems = items;
               // The handler is null after onDestroy, so a result arriving later is dropped. It is
               // read once, as onDestroy may null it between the check and the send.
               Handler current = handler;
               if(current != null) {
                   current.sendEmptyMessage(0);
               }
            }

            @Override
            public void onLoadFailed() {
                // Same single read and null check as the success path, so a failure after
                // onDestroy is dropped too.
                Handler current = handler;
                if(current != null) {
                    current.sendEmptyMessage(1);
                }
            }
        }, getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Drops queued results and nulls the handler so a late load is dropped. Until then a view
        // made again loads through it.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // The cached TextViews belong to the view being destroyed, so the map is emptied and
        // dropped; the next putTextView creates a new one.
        if (viewMap != null) {
            viewMap.clear();
            viewMap = null;
        }
        // Clears the listener on the shared MusicPlayerManager instance when this view goes away.
        MusicPlayerManager.getInstance().setListener(null);
    }

    /**
     * 获取缓存的控件
     *
     * @param itemId 缓存键
     */
    public static TextView getTextView(String itemId) {
        // Returns null both before any putTextView and for an id that was never stored.
        if (viewMap != null) {
            return viewMap.get(itemId);
        }
        return null;
    }

    public static void putTextView(String itemId, TextView textView) {
        if (viewMap == null) {
            // Created lazily; putting an existing id replaces the earlier TextView.
            viewMap = new HashMap<>();
        }
        viewMap.put(itemId, textView);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //清除之前的选中状态
        BgMusicSelectFragment selectFragment = (BgMusicSelectFragment) fragments.get(currentPage);
        // currentPage still holds the previous page here. For example, swiping from 0 to 2 clears
        // page 0 and then stores 2. The cast relies on every entry in fragments being a
        // BgMusicSelectFragment, which the handler guarantees.
        selectFragment.clearSelection();
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reads the outer fragments and musicItems lists directly, so both must have the same length
     * and order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // 0 before a successful load, so the pager shows no pages until then.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The instance in fragments, so onPageSelected clears the page that is shown.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title comes from the category at the same index as the page.
            return musicItems.get(position).typename;
        }
    }
}
