/*
 * Builds the year-end topic page: six fixed entry rows, a horizontal strip of three hot topics,
 * and a sliding tab bar over a ViewPager holding one TopicFragment per title. Every row, back and
 * "more" tap goes through dispatchClick, which picks an action from the clicked view's id. Most
 * actions pass a sort-info key to startCreate, which looks it up in SortInfoRepository and opens
 * CreateActivity with its data. Hot-topic taps call startCreate directly. initView must call
 * bindViews first because every later step uses the fields it fills.
 */
package com.zenlenia.deepznms.activity.creater;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.HomeActivity;
import com.zenlenia.deepznms.adapter.PagerAdapter;
import com.zenlenia.deepznms.adapter.rv.RecyclerItemClickHelper;
import com.zenlenia.deepznms.adapter.rv.TextBeanAdapter;
import com.zenlenia.deepznms.fragment.TopicFragment;
import com.zenlenia.deepznms.network.bean.ExampleBean;
import com.zenlenia.deepznms.network.bean.SortInfo;
import com.zenlenia.deepznms.network.bean.TextBean;
import com.zenlenia.deepznms.data.SortInfoRepository;
import com.zenlenia.deepznms.utils.UmengUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YearEndTopicActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Sets both the tab labels and the page count: initView creates TopicFragment.newInstance(i)
     * for each index 0 to 2.
     */
    String[] titles = {"新年职场篇","新年生活篇","新年教育篇"};
    /**
     * Stays empty until initView fills it once, in the same order as titles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;

    private RecyclerView recyclerView;
    TextBeanAdapter topicAdapter;

    private ImageView backImageView;

    private LinearLayout rootLayout;
    private LinearLayout list1Layout;
    private LinearLayout list2Layout;
    private LinearLayout list3Layout;
    private LinearLayout list4Layout;
    private LinearLayout list5Layout;
    private LinearLayout list6Layout;

    private TextView moreTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_year_end_topic;
    }

    /**
     * Each onListNClick handler only forwards to dispatchClick, so the view id alone decides the
     * action.
     */
    private void onList1Click(View view) {

        dispatchClick(view);
    }

    private void onList3Click(View view) {

        dispatchClick(view);
    }

    /**
     * The branch is picked by the clicked view's id, not by the handler that called it. An id
     * matching no branch does nothing.
     */
    private void dispatchClick(View view) {
        // Created on every click and filled by startCreate or the "more" branch; the back branch
        // never uses it.
        Intent intent = new Intent();
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_list_1) {
            startCreate(intent,"11362", 2);
        } else if (viewId == R.id.m_list_2) {
            startCreate(intent,"11361", 2);
        } else if (viewId == R.id.m_list_3) {
            startCreate(intent,"11363", 2);
        } else if (viewId == R.id.m_list_4) {
            startCreate(intent,"11389", 1);
        } else if (viewId == R.id.m_list_5) {
            startCreate(intent,"11360", 1);
        } else if (viewId == R.id.m_list_6) {
            startCreate(intent,"11390", 2);
        } else if (viewId == R.id.m_more_tv) {
            // The "more" link opens HomeActivity with an "index" extra of 1 rather than a
            // CreateActivity screen.
            intent.setClass(YearEndTopicActivity.this, HomeActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
            UmengUtil.exportEvent("年终专题", "跳转至,创作-全部");
        }
    }

    private void onBackClick(View view) {
        dispatchClick(view);
    }

    private void onList5Click(View view) {
        dispatchClick(view);
    }

    // Opens the creation screen for the sort info stored under the given key
    private void startCreate(Intent intent, String key, int styleType) {
        // Returns null for a key the repository lacks; the method then shows an error naming the
        // key and returns, so no activity starts and no event is logged here.
        SortInfo sortInfo = SortInfoRepository.getInstance().getSortInfo(key);
        if (sortInfo == null){
            showError(key + " is null");
            return;
        }
        intent.setClass(YearEndTopicActivity.this, CreateActivity.class);
        intent.putExtra("title", sortInfo.title);
        intent.putExtra("promptId", sortInfo.promptId);
        // Always put, even when null; a non-null list whose runtime class is not Serializable
        // makes this cast throw ClassCastException.
        intent.putExtra("creaters", (Serializable) sortInfo.creaters);

        List<ExampleBean> example = sortInfo.example;
        // Added only when present, so CreateActivity sees no "examples" extra rather than a null
        // one.
        if (example != null) {
            intent.putExtra("examples", (Serializable) example);
        }

        // The title is gated on the topExample list, not on itself, so a title without a list is
        // never sent.
        if (sortInfo.topExample != null) {
            intent.putExtra("topExampleTitle", sortInfo.topExampleTitle);
            intent.putExtra("topExamples", (Serializable) sortInfo.topExample);
        }
        // Logged under the sort info's own title just before launching.
        UmengUtil.exportEvent("年终专题", sortInfo.title);
        startActivity(intent);
    }

    private void onList4Click(View view) {
        dispatchClick(view);
    }

    private void onList2Click(View view) {
        dispatchClick(view);
    }

    private void onList6Click(View view) { dispatchClick(view);}

    private void onMoreClick(View view) {
        dispatchClick(view);
    }

    /**
     * Receives the window's decor view, so findViewById searches the whole layout; a missing id
     * leaves its field null and the setOnClickListener below throws.
     */
    private void bindViews(View view) {

        rootLayout = view.findViewById(R.id.m_root_ll);
        recyclerView = view.findViewById(R.id.m_recycler_view);
        tabLayout = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
        backImageView = view.findViewById(R.id.m_back_iv);


        list1Layout = view.findViewById(R.id.m_list_1);
        list2Layout = view.findViewById(R.id.m_list_2);
        list3Layout = view.findViewById(R.id.m_list_3);
        list4Layout = view.findViewById(R.id.m_list_4);
        list5Layout = view.findViewById(R.id.m_list_5);
        list6Layout = view.findViewById(R.id.m_list_6);


        moreTextView = view.findViewById(R.id.m_more_tv);

        backImageView.setOnClickListener(this::onBackClick);
        list1Layout.setOnClickListener(this::onList1Click);
        list2Layout.setOnClickListener(this::onList2Click);
        list3Layout.setOnClickListener(this::onList3Click);
        list4Layout.setOnClickListener(this::onList4Click);
        list5Layout.setOnClickListener(this::onList5Click);
        list6Layout.setOnClickListener(this::onList6Click);
        moreTextView.setOnClickListener(this::onMoreClick);

    }

    @Override
    protected void initView() {
        // Must run before initImmersionBarView, which needs rootLayout already bound.
        bindViews(getWindow().getDecorView());
        initImmersionBarView(rootLayout);

        topicAdapter = new TextBeanAdapter(this);
        // getHotTopics supplies ids 0, 1 and 2, which are exactly the cases handled in the click
        // switch below.
        topicAdapter.setData(getHotTopics());
        topicAdapter.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Switches on the item's id, not its position; for example, tapping the second
                // item gets id 1 and opens key "11382". An id outside 0 to 2 does nothing.
                TextBean textBean = topicAdapter.getItem(position);
                Intent intent = new Intent();
                switch (textBean.id){
                    case 0:
                        // Two events can result: startCreate logs the sort info's title, and this
                        // line logs a fixed label even when the lookup failed and nothing opened.
                        startCreate(intent,"11381", 2);
                        UmengUtil.exportEvent("年终专题", "年会策划方案");
                        break;
                    case 1:
                        startCreate(intent,"11382", 1);
                        UmengUtil.exportEvent("年终专题", "年终旅游规划");
                        break;
                    case 2:
                        startCreate(intent,"11383", 1);
                        UmengUtil.exportEvent("年终专题", "新年大厨食谱");
                        break;
                }
            }
        });

        recyclerView.setAdapter(topicAdapter);
        // Horizontal and not reversed, so the three topics run left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(YearEndTopicActivity.this, LinearLayoutManager.HORIZONTAL, false));

        for (int i = 0; i < titles.length; i++) {
            fragments.add(TopicFragment.newInstance(i));
        }

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the three pages, so all TopicFragments stay created while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Called after the adapter is set; titles must have as many entries as the adapter has
        // pages.
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a new list on every call; the ids double as switch keys in initView.
     */
    public List<TextBean> getHotTopics() {

        List<TextBean> hotTopics = new ArrayList<>();


        hotTopics.add(new TextBean(0, "年会策划方案", R.mipmap.icon_year_end_hot_nhchfa));
        hotTopics.add(new TextBean(1, "年终旅游规划", R.mipmap.icon_year_end_hot_nzlygh));
        hotTopics.add(new TextBean(2, "新年大厨食谱", R.mipmap.icon_year_end_hot_xndcsp));

        return hotTopics;
    }

}
