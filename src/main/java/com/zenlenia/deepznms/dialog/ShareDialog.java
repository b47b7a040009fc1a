/*
 * Shows a bottom-anchored share chooser with three options and a close button. Each option first
 * checks the MANAGE_EXTERNAL_STORAGE permission. If the permission is missing, the dialog starts
 * the permission flow and stays open. Otherwise it reports option code 1, 2 or 3 to the listener
 * and dismisses. A shareType set before show changes the third option's icon and label.
 */
package com.zenlenia.deepznms.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.callback.ItemsClickListener;
import com.zenlenia.deepznms.utils.PermissionUtils;
import com.zenlenia.deepznms.utils.Utils;

import java.util.ArrayList;

public class ShareDialog extends Dialog {
    ItemsClickListener listener;
    Context context;

    /**
     * Read only in onCreate: 1 labels the third option as a file, 2 labels it as a phone, and any
     * other value keeps the layout's defaults.
     */
    int shareType;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private LinearLayout wxLl;

    private LinearLayout linkLl;
    private LinearLayout posterLl;
    private ImageView linkIv;
    private ImageView closeIv;
    private TextView linkTv;

    /**
     * Looks views up in the decor view, so it must run after setContentView; each row forwards to
     * handleClick.
     */
    private void bindViews(View rootView) {
        wxLl = rootView.findViewById(R.id.m_wx_ll);
        posterLl = rootView.findViewById(R.id.m_poster_ll);
        linkLl = rootView.findViewById(R.id.m_link_ll);
        linkIv = rootView.findViewById(R.id.m_link_iv);
        linkTv = rootView.findViewById(R.id.m_link_tv);
        closeIv = rootView.findViewById(R.id.m_close_iv);
        closeIv.setOnClickListener(v -> onCloseClick(v));
        posterLl.setOnClickListener(v -> onPosterClick(v));
        wxLl.setOnClickListener(v -> onWxClick(v));
        linkLl.setOnClickListener(v -> onLinkClick(v));
    }

    private void onLinkClick(View v) {
        handleClick(v);
    }


    private void onWxClick(View v) {
        handleClick(v);
    }

    private void onPosterClick(View view) {
        handleClick(view);
    }

    private void onCloseClick(View view) {
        handleClick(view);
    }

    /**
     * Returns true after starting Utils.goPermission with one reason and one permission, telling
     * the caller to stop; it returns false when the permission is already held.
     */
    private boolean requestStoragePermissionIfMissing(String reason) {
        if (!PermissionUtils.checkPermission(getContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> reasons = new ArrayList<>();
            reasons.add(reason);
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(getContext(), reasons, permissions);
            return true;
        }
        return false;
    }

    /**
     * Codes sent to the listener are 1 for the poster row, 2 for m_wx_ll and 3 for m_link_ll; the
     * listener must be set first, and close only dismisses.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.m_poster_ll) {
            if (requestStoragePermissionIfMissing("存储权限用于保存海报，请同意授予权限!"))
                return;
            listener.onItemsClick(1);
            dismiss();
        } else if (id == R.id.m_wx_ll) {
            if (requestStoragePermissionIfMissing("存储权限用于保存结果文件，请同意授予权限!"))
                return;
            listener.onItemsClick(2);
            dismiss();
        } else if (id == R.id.m_link_ll) {
            if (requestStoragePermissionIfMissing("存储权限用于保存结果文件，请同意授予权限!"))
                return;
            listener.onItemsClick(3);
            dismiss();
        } else if (id == R.id.m_close_iv) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        bindViews(getWindow().getDecorView());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);//设置窗口弹出动画
            window.setGravity(Gravity.BOTTOM);
        }
        // Relabels the link row so the same code 3 can stand for file export or phone sharing,
        // depending on what the caller set.
        if (shareType == 1) {
            linkIv.setImageResource(R.mipmap.icon_export_txt);
            linkTv.setText("文件");
        } else if (shareType == 2) {
            linkIv.setImageResource(R.mipmap.icon_phone);
            linkTv.setText("手机");
        }

    }

    public void setListener(ItemsClickListener mListener) {
        listener = mListener;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
