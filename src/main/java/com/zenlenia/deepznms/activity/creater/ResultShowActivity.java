/*
 * Shows AI generation results for one request, with one page per selected model. The launch
 * helpers put a request key, Parcelable params and a JSON list of models into the Intent, and
 * initView reads them back. From the models it builds the tab titles and plate codes, then creates
 * one ResultFragment per tab and collects each fragment's callback in the same order.
 * dispatchRequest then chooses a ChatApi call by the request key and hands it the callbacks, so
 * streamed output lands in the matching fragments. onDestroy cancels ChatApi work.
 */
package com.zenlenia.deepznms.activity.creater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.adapter.PagerAdapter;
import com.zenlenia.deepznms.ai.ChatApi;
import com.zenlenia.deepznms.callback.ChatCallback;
import com.zenlenia.deepznms.fragment.ResultFragment;
import com.zenlenia.deepznms.network.bean.ModelBean;
import com.zenlenia.deepznms.network.bean.ParamsInfos;
import com.zenlenia.deepznms.utils.GsonUtils;
import com.zenlenia.deepznms.utils.StringUtil;
import com.zenlenia.deepznms.widget.SegmentTabLayout2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import debug.log.util.LogUtils;

/**
 * 结果
 */
public class ResultShowActivity extends BaseActivity
{

    /**
     * Comma-joined names of the first one or two selected models, split back into tab titles in
     * initView.
     */
    String plateNames;
    /**
     * Comma-joined plate codes sent to the model-based ChatApi calls; stays null when the model
     * list is empty.
     */
    String plateCodes;

    PagerAdapter pagerAdapter;
    List<ModelBean> selectedModels; //所选择的模型列表
    ParamsInfos params;
    String requestKey;
    private LinearLayout rootLayout;
    private SegmentTabLayout2 tabLayout;
    private ViewPager viewPager;

    private TextView m_title_tv;

    private ImageView m_back_iv;

    /**
     * Starts empty; initView always replaces it with at least one title before setupTabs runs.
     */
    String [] tabTitles=new String[] {};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Filled by setupTabs in tab order, so entry i feeds the fragment on page i.
     */
    List<ChatCallback> callbacks =new ArrayList<>();
    boolean hasLoaded = false;


    /**
     * Models travel as JSON text under KEY_MODEL_SELECT_LIST; initView parses that same key back
     * into ModelBean objects.
     */
    public static void launchWithModels(Context context, String key, ParamsInfos param, List<ModelBean> models) {
        Intent intent = new Intent(context, ResultShowActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("key_index", param);
        intent.putExtra("KEY_MODEL_SELECT_LIST", GsonUtils.beanToJson(models));
        context.startActivity(intent);
    }

    public static void launchWithoutModels(Context context, String key, ParamsInfos param) {
        Intent intent = new Intent(context, ResultShowActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("key_index", param);
        // An empty JSON array sends initView into the single generic "结果" tab case with no plate
        // codes.
        intent.putExtra("KEY_MODEL_SELECT_LIST", "[]");
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_result_show;
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        tabLayout = view.findViewById(R.id.stl_top);
        viewPager = view.findViewById(R.id.viewpager);
        m_title_tv = view.findViewById(R.id.m_title_tv);
        m_back_iv = view.findViewById(R.id.m_back_iv);
        m_back_iv.setOnClickListener(v -> onViewClick(v));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initImmersionBarView(rootLayout);
        m_title_tv.setText("创作结果");
        requestKey = getIntent().getStringExtra("key");
        params = getIntent().getParcelableExtra("key_index");

        selectedModels =GsonUtils.jsonToList(getIntent().getStringExtra("KEY_MODEL_SELECT_LIST"), ModelBean.class);
        // Zero models give one generic tab. Two or more use only the first two, e.g. names A and B
        // give plateNames "A,B" and tabs {"A","B"}. Exactly one model uses that model alone.
        if(selectedModels.size()==0){
            tabTitles = new String[] {"结果"};
        }
        else if(selectedModels.size()>1){
            plateCodes = selectedModels.get(0).getPlateCode() + ","+selectedModels.get(1).getPlateCode();
            plateNames = selectedModels.get(0).getPlateName() + ","+selectedModels.get(1).getPlateName();
            tabTitles = plateNames.split(",");
        }
        else{
            plateCodes = selectedModels.get(0).getPlateCode();
            plateNames = selectedModels.get(0).getPlateName();
            tabTitles = plateNames.split(",");
        }
        if(tabTitles[0] == "结果") {
            tabLayout.setVisibility(View.GONE);
        }
        tabLayout.setTabData(tabTitles);
        setupTabs();
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The request is only scheduled after every fragment and its callback exist.
        requestData();
    }



    /**
     * Tab i, fragment i and callbacks entry i line up, so the callback list given to ChatApi
     * follows the tab order.
     */
    private void setupTabs() {
        for(int i=0;i<tabTitles.length;i++){

            ResultFragment fragment;
            // In the generic case each fragment gets an empty plate code; otherwise tab i is
            // paired with model i, in list order.
            if(Objects.equals(tabTitles[0], "结果")){
                fragment = ResultFragment.newInstance("", params, requestKey);
            }else{
                fragment = ResultFragment.newInstance(selectedModels.get(i).getPlateCode(),params, requestKey);
            }
            fragments.add(fragment);
            callbacks.add(fragment.getCallback());
            pagerAdapter = new PagerAdapter(getSupportFragmentManager());
            pagerAdapter.setFragments(fragments);
            viewPager.setAdapter(pagerAdapter);

            // Keeps every page alive, so paging away does not tear down a fragment whose callback
            // is still receiving output.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Mirrors the tab listener above: swiping the pager moves the tab highlight,
                    // and tapping a tab moves the pager.
                    tabLayout.setCurrentTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            viewPager.setCurrentItem(0);

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //在点击返回时取消任务
        cancelRequests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在页面销毁时取消任务
        ChatApi.getInstance().cancel();
    }

    @Override
    protected void initBackButton() {
        onBackPressed();
    }

    private void handleClick(View view) {
        // The back icon finishes the activity directly and does not go through onBackPressed.
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private void onViewClick(View view) {
        handleClick(view);
    }



    public void requestData() {
        // Without a key or params nothing is sent, and the fragments get no output.
        if (StringUtil.isEmpty(requestKey) || params == null) {
            LogUtils.log("mKey or mParams is null??");
            return;
        }
        postDelayed(this::dispatchRequest, 800);
    }


    private void dispatchRequest() {

        // The key selects the ChatApi call. The first four calls also send plateCodes, the last
        // three send only params, and any other key sends nothing.
        switch (requestKey) {
            case "1012":
                ChatApi.getInstance().baiduStream(params, plateCodes, callbacks);
                break;
            case "1019":
                ChatApi.getInstance().pseudoBaidu(params, plateCodes, callbacks);
                break;
            case "1020":
                ChatApi.getInstance().pseudoMaxBaidu(params, plateCodes, callbacks);
                break;
            case "1038":
                ChatApi.getInstance().magicChat(params, plateCodes, callbacks);
                break;
            case "1075":
                ChatApi.getInstance().copyWrite(params, callbacks);
                break;
            case "1076":
                ChatApi.getInstance().translate(params, callbacks);
                break;
            case "1079":
                ChatApi.getInstance().articleIllegalCheck(params, callbacks);
                break;
        }
    }

}
