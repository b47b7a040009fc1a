/*
 * View binding for the cartoon_tweet_title_bar layout. Either inflate overload inflates the
 * layout, attaches it only when asked, and hands the root to bind. bind wraps that root and looks
 * up the title text and its title_layout container once, in the constructor. The root must be a
 * LinearLayout, or the cast in bind throws ClassCastException.
 */
package com.zenlenia.deepznms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zenlenia.deepznms.R;

/** Binding of cartoon_tweet_title_bar.xml. */
public final class CartoonTweetTitleBarBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final LinearLayout titleLayout;

    private CartoonTweetTitleBarBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout lacks the id, and nothing here checks for it,
        // so a missing view shows up later as a null field.
        title = rootView.findViewById(R.id.title);
        titleLayout = rootView.findViewById(R.id.title_layout);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CartoonTweetTitleBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CartoonTweetTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets the parent supply layout params. The root
        // is then added by hand, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.cartoon_tweet_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CartoonTweetTitleBarBinding bind(View rootView) {
        return new CartoonTweetTitleBarBinding((LinearLayout) rootView);
    }
}
