/*
 * Replacement for the progress dialog library (not served here with the support libraries it
 * needs): a dialog with a title, a message and an indeterminate progress bar.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lays out the title, an optional spinner and the message in a padded vertical LinearLayout on a
 * platform Dialog, instead of the library's own themed layouts.
 */
public class MaterialDialog extends Dialog {
    public MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int title;
        private int content;
        private int background = 0xFFFFFFFF;
        private int titleColor = 0xFF000000;
        private int contentColor = 0xFF000000;
        private boolean progress;
        private boolean cancelable = true;
        private boolean cancelOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder content(int contentRes) {
            content = contentRes;
            return this;
        }

        public Builder backgroundColor(int color) {
            background = color;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /** An indeterminate progress bar; the maximum is not used. */
        public Builder progress(boolean indeterminate, int max) {
            // Passing false adds no bar at all here, whereas the library then shows a determinate
            // horizontal bar that runs up to max.
            progress = indeterminate;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(text(title, titleColor));
            if (progress) {
                ProgressBar bar = new ProgressBar(context);
                bar.setIndeterminate(true);
                layout.addView(bar);
            }
            layout.addView(text(content, contentColor));
            dialog.setContentView(layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(background));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.show();
            return dialog;
        }

        private TextView text(int res, int color) {
            TextView view = new TextView(context);
            if (res != 0) {
                view.setText(res);
            }
            view.setTextColor(color);
            return view;
        }
    }
}
