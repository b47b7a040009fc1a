/*
 * Takes a prompt and sends it to text2Image; the empty check, loading indicator and DrawCallback
 * hand-off all happen in draw.
 */
package com.zenlenia.deepznms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zenlenia.deepznms.BaseActivity;
import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.ai.AiDrawApi;
import com.zenlenia.deepznms.utils.StringUtil;

import java.util.HashMap;

/** The text-to-image page of AI drawing: a prompt drawn by text2Image, shown on the result screen. */
public class TextToImageFragment extends Fragment {

    /** True while this page is the current one. */
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_to_image, container, false);
        EditText promptEdit = view.findViewById(R.id.m_prompt_et);
        // The prompt is read at click time.
        view.findViewById(R.id.m_draw_tv).setOnClickListener(v -> draw(promptEdit.getText().toString()));
        return view;
    }

    /**
     * An empty prompt ends with a toast before any loading is shown. Otherwise the request map
     * holds the single key prompt, and the result goes to a new DrawCallback that carries the same
     * prompt.
     */
    private void draw(String prompt) {
        BaseActivity activity = (BaseActivity) requireActivity();
        if (StringUtil.isEmpty(prompt)) {
            activity.showToast("请输入画面描述");
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("prompt", prompt);
        // Loading is shown just before the request, and nothing in this method closes it.
        activity.showLoading("正在生成中...");
        new AiDrawApi(activity).text2Image(param, new DrawCallback(activity, prompt));
    }
}
