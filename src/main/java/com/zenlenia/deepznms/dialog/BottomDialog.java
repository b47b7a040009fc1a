/*
 * Dialog in the app's DialogStyle, configured through a fluent Builder that owns a single
 * instance. Content, gravity, animation, cancel rules and click handlers go straight onto the
 * dialog or its window as they are called. Width and height are only stored, and show applies them
 * to the window just before displaying. setContentView must run before findViewById or
 * setOnClickListener, since both read the inflated view.
 */
package com.zenlenia.deepznms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlenia.deepznms.R;

/**
 * Dialog built through {@link Builder}: a layout, its window placement and click handlers.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public interface OnClickListener {
        void onClick(BottomDialog dialog, View view);
    }

    /**
     * The self-type B lets a subclass builder chain its own methods after the ones here, at the
     * cost of the unchecked casts on each return.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final BottomDialog dialog;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            dialog = new BottomDialog(context);
        }

        /**
         * Inflates the layout at once, so its views can be looked up before show().
         */
        public B setContentView(int layoutId) {
            // With a null root the layout's own top-level layout params are dropped, so the window
            // size comes from setWidth and setHeight instead.
            contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutId, null);
            dialog.setContentView(contentView);
            return (B) this;
        }

        public B setGravity(int gravity) {
            dialog.getWindow().setGravity(gravity);
            return (B) this;
        }

        public B setAnimStyle(int styleRes) {
            dialog.getWindow().setWindowAnimations(styleRes);
            return (B) this;
        }

        /** Window width in px, or a LayoutParams constant (-1 = match parent). */
        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        /** Window height in px, or a LayoutParams constant. */
        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return (B) this;
        }

        public B setOnClickListener(int viewId, OnClickListener listener) {
            // Throws NullPointerException if setContentView has not run yet, or if the id is not
            // in the layout. The listener receives this builder's dialog, so it can dismiss it.
            findViewById(viewId).setOnClickListener(v -> listener.onClick(dialog, v));
            return (B) this;
        }

        public View findViewById(int viewId) {
            return contentView.findViewById(viewId);
        }

        public void show() {
            // Sizing is applied here rather than in the setters, so setWidth and setHeight may be
            // called in any order before show. With neither call, both stay WRAP_CONTENT.
            dialog.getWindow().setLayout(width, height);
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
