/*
 * Shows a notice dialog whose icon, text and button label depend on the type set before it is
 * shown. Type 1 gives the usage-rules notice with a confirm button. Any other type gives a
 * violation warning, whose text compares the count passed to setViolations with the violation
 * count held by LocalUserStore. setType and setViolations must be called before the dialog is
 * first shown, because onCreate fills the views once from those fields. Only for type 2 does the
 * button open AddGroupActivity with the support page before dismissing.
 */
package com.zenlenia.deepznms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.activity.mine.AddGroupActivity;
import com.zenlenia.deepznms.db.LocalUserStore;

/**
 * 通知对话框
 */
public class NoticeDialog extends Dialog implements View.OnClickListener {

    /**
     * Cast to Activity when type 2 opens the support page, so the dialog must then be built with
     * an Activity.
     */
    Context context;

    TextView tipText;
    TextView sureText;

    ImageView closeIcon;
    ImageView speakIcon;
    ImageView noticeIcon;

    /**
     * Stays 0 when setType is never called, which picks the warning branch in onCreate.
     */
    int type;

    /**
     * Stays 0 when setViolations is never called, so the warning then quotes the stored count
     * whenever that count is above 0.
     */
    int violations;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }


    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_sure_tv) {
            // Only type 2 opens the support page; every other type just dismisses, even though the
            // warning layout labels the button to contact support.
            if (type == 2) {
                //联系客服
                AddGroupActivity.launch((Activity) context, "http://service.example/kefu/");
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        speakIcon = findViewById(R.id.m_speak_iv);
        noticeIcon = findViewById(R.id.m_notice_iv);
        tipText = findViewById(R.id.m_tip_tv);
        sureText = findViewById(R.id.m_sure_tv);
        closeIcon = findViewById(R.id.m_close_iv);

        closeIcon.setOnClickListener(this);
        sureText.setOnClickListener(this);

        // The layout is chosen here only, so a later setType does not change a dialog that was
        // already shown.
        if (type == 1) {
            //注意事项
            speakIcon.setVisibility(View.GONE);
            noticeIcon.setImageResource(R.mipmap.icon_notice);
            tipText.setText("本平台始终拥护中国共产党的领导，坚持一个中国原则，坚决抵制任何反动言论，立志建设一个美好的网络环境，您如果在使用中出现不合规发言，平台将在提醒后采取强制封号措施，为了您能正常使用本平台对话，请您在使用中理智文明发言。");
            sureText.setText("确定");
        } else {
            speakIcon.setVisibility(View.VISIBLE);
            noticeIcon.setImageResource(R.mipmap.icon_speak_tip);
            // While violations is below the count from LocalUserStore, the warning quotes that count;
            // at or above it, the user is told to contact support.
            if (violations < LocalUserStore.getInstance().getViolationCount()) {
                tipText.setText("您的账号存在违规，请注意违规" + LocalUserStore.getInstance().getViolationCount() + "次后账号即将封禁。");
            } else {
                tipText.setText("您的账号存在违规，请联系客服解封");
            }
            sureText.setText("联系客服");
        }
    }


    public void setViolations(int violations) {
        this.violations = violations;
    }
}
