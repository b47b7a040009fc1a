/*
 * Gathers the fifteen views of cartoon_tweet into final fields looked up once from the root
 * LinearLayout: buttons and labels for script, dubbing, music and video settings, the recycler
 * list, the ScriptEditText and the nested title bar binding. Callers get a binding from inflate,
 * or from bind on an existing view, then reach each view through its field and place getRoot in
 * the screen.
 */
package com.zenlenia.deepznms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlenia.deepznms.R;
import com.zenlenia.deepznms.widget.ScriptEditText;

/** Binding of cartoon_tweet.xml. */
public final class CartoonTweetBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView anchorNameText;
    public final TextView bgmButton;
    public final TextView bgmText;
    public final TextView clearButton;
    public final TextView copywritingButton;
    public final TextView countText;
    public final TextView dubbingButton;
    public final TextView dubbingSelectButton;
    public final TextView generateButton;
    public final TextView infoText;
    public final RecyclerView recyclerView;
    public final ScriptEditText scriptEdit;
    public final TextView srtTitleText;
    public final CartoonTweetTitleBarBinding titleBar;
    public final TextView videoSettingsButton;

    /**
     * Each lookup searches the whole root tree by id; a field is null when the layout has no view
     * with that id.
     */
    private CartoonTweetBinding(LinearLayout rootView) {
        this.rootView = rootView;
        anchorNameText = rootView.findViewById(R.id.anchor_name_text);
        bgmButton = rootView.findViewById(R.id.bgm_button);
        bgmText = rootView.findViewById(R.id.bgm_text);
        clearButton = rootView.findViewById(R.id.clear_button);
        copywritingButton = rootView.findViewById(R.id.copywriting_button);
        countText = rootView.findViewById(R.id.count_text);
        dubbingButton = rootView.findViewById(R.id.dubbing_button);
        dubbingSelectButton = rootView.findViewById(R.id.dubbing_select_button);
        generateButton = rootView.findViewById(R.id.generate_button);
        infoText = rootView.findViewById(R.id.info_text);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        scriptEdit = rootView.findViewById(R.id.script_edit);
        srtTitleText = rootView.findViewById(R.id.srt_title_text);
        // The included title bar is bound through its own binding, from the view carrying the id
        // title_bar.
        titleBar = CartoonTweetTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
        videoSettingsButton = rootView.findViewById(R.id.video_settings_button);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CartoonTweetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated with attachToRoot false and added afterwards, so root stays the layout's own view.
     * The parent is still passed, so its LayoutParams type is used for the root's layout_
     * attributes.
     */
    public static CartoonTweetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cartoon_tweet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CartoonTweetBinding bind(View rootView) {
        return new CartoonTweetBinding((LinearLayout) rootView);
    }
}
