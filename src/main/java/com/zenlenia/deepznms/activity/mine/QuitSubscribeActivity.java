/*
 * Shows the auto-renewal settings for a subscription passed in the intent extra "subscribe", and
 * lets the user cancel renewal or open the VIP centre. initView sets the icon, status text, button
 * label and tips by whether status is "1", and shows the next charge date with the days left until
 * it. When renewal is on, the button asks for confirmation and then posts the signing id through
 * AccountApi, closing the screen on success.
 */
package com.zenlenia.deepznms.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlenia.baseutils.widget.GradientView;
import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.ai.AccountApi;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.callback.ResponseCallback;
import com.zenlenia.deepznms.network.bean.SubscribeBean;
import com.zenlenia.baseutils.common.DateFormatUtil;
import com.zenlenia.deepznms.utils.Utils;

import java.util.HashMap;

public class QuitSubscribeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rootLayout;
    ImageView backButton;
    ImageView statusIcon;
    TextView titleView;
    TextView statusView;
    TextView endTimeView;
    TextView remainDayView;
    GradientView subscribeButton;
    TextView openTipView;
    TextView closeTipView;

    /**
     * Read once in initView. Its status picks the mode, deducttime feeds the date display, and id
     * is sent on cancellation.
     */
    SubscribeBean subscribe;

    @Override
    protected int getLayoutId() {
        return R.layout.actviity_quit_subscribe;
    }

    @Override
    protected void initView() {
        // Callers must supply this extra, because initView reads its fields directly.
        subscribe = (SubscribeBean) getIntent().getSerializableExtra("subscribe");
        rootLayout = (LinearLayout) findViewById(R.id.m_root_ll);
        backButton = (ImageView) findViewById(R.id.m_back_iv);
        titleView = (TextView) findViewById(R.id.m_title_tv);
        statusIcon = (ImageView) findViewById(R.id.m_status_iv);
        statusView = (TextView) findViewById(R.id.m_status_tv);
        endTimeView = (TextView) findViewById(R.id.m_vip_endtime_tv);
        remainDayView = (TextView) findViewById(R.id.m_vip_day_tv);
        subscribeButton = findViewById(R.id.m_subscribe_tv);
        openTipView = findViewById(R.id.m_open_tip_tv);
        closeTipView = findViewById(R.id.m_close_tip_tv);

        initImmersionBarView(rootLayout);
        titleView.setText("自动续费设置");

        // Any status other than "1" shows the closed state with an open-membership button.
        if (subscribe.status.equals("1")) {
            statusIcon.setImageResource(R.mipmap.icon_vip_red);
            statusView.setText("自动续费状态：已开启");
            subscribeButton.setText("取消自动续费");
            openTipView.setVisibility(View.GONE);
            closeTipView.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setImageResource(R.mipmap.icon_vip_gray);
            statusView.setText("自动续费状态：已关闭");
            subscribeButton.setText("开通会员");
            openTipView.setVisibility(View.VISIBLE);
            closeTipView.setVisibility(View.GONE);
        }

        endTimeView.setText("会员续费预计扣费时间：" + subscribe.deducttime);

        // The charge date is parsed at day precision and compared with the current time in
        // seconds, so the parsed value is treated as epoch seconds.
        long endTime = Long.parseLong(DateFormatUtil.parse(subscribe.deducttime, "yyyy-MM-dd"));
        long nowSeconds = System.currentTimeMillis() / 1000;
        // A charge date already past shows 0 days rather than a negative count.
        if (endTime < nowSeconds) {
            remainDayView.setText("续费剩余时间：0天");
        } else {
            // Today is first cut back to its date, so the partial current day is not counted. For
            // example, a charge date ten days ahead gives 864000 seconds, and 864000 / 86400 = 10
            // days.
            long sec = endTime - Long.parseLong(DateFormatUtil.parse(DateFormatUtil.format(nowSeconds + "", "yyyy-MM-dd"), "yyyy-MM-dd"));
            // Integer division drops any leftover part of a day.
            int day = (int) (sec / 86400L);
            remainDayView.setText("续费剩余时间：" + day + "天");
        }

        backButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();

        } else if (id == R.id.m_subscribe_tv) {
            if (subscribe.status.equals("1")) {
                Utils.showTip(QuitSubscribeActivity.this, "确定要取消自动续费功能?", "取消", "确认", new ItemsClickListener() {
                    @Override
                    public void onItemsClick(int action) {
                        // Only action 1 triggers the cancellation; any other action leaves renewal
                        // unchanged.
                        if (action == 1) {
                            cancelSubscribe();
                        }
                    }
                });

            } else {
                // With renewal off, the same button leads to the VIP centre instead.
                Utils.goVipCenter(QuitSubscribeActivity.this, 1);
            }
        }
    }

    private void cancelSubscribe() {
        HashMap<String, Object> map = new HashMap<>();
        // The request body is JSON holding only the subscription id under "signid", sent with the
        // code "1211" unchanged.
        map.put("signid", subscribe.id);

        AccountApi.post(QuitSubscribeActivity.this, "1211", new Gson().toJson(map), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                showToast("订阅已取消");
                // Success closes the screen; a failure leaves it open without any message.
                finish();
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }
}
