// Stand-in for CFAlertDialog (com.crowdfire.cfalertdialog), which no registry here serves. Only the
// members the app calls: a Builder that shows a real dialog with an icon, title, message, header
// view, item list and one button per addButton; each button and item calls its listener with
// (dialog, index). Views are built in code.
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The Builder makes its dialog and its actions column as soon as it is constructed, so
 * setCancelable, setItems and addButton act on them at once, while the title, message, icon,
 * header view, style and gravity are only held until show(). show() then stacks the header view,
 * icon, title, message and the actions column in that order inside a white scroll view. The ALERT
 * style leaves the window where the platform puts it, BOTTOM_SHEET pins it full-width to the
 * bottom and NOTIFICATION pins it to the top. Buttons and list items are each numbered from 0 on
 * their own, so the first button and the first item pass the same index.
 */
public class CFAlertDialog extends Dialog {

    public enum CFAlertStyle { NOTIFICATION, ALERT, BOTTOM_SHEET }

    public enum CFAlertActionStyle { DEFAULT, NEGATIVE, POSITIVE }

    public enum CFAlertActionAlignment { START, JUSTIFIED }

    private CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final CFAlertDialog dialog;
        private final LinearLayout actions;
        private CFAlertStyle style = CFAlertStyle.ALERT;
        private CharSequence title, message;
        private Drawable icon;
        private View headerView;
        private int textGravity = Gravity.START;
        private long autoDismissMs;
        private int buttonCount;

        public Builder(Context context) {
            this.context = context;
            dialog = new CFAlertDialog(context);
            actions = new LinearLayout(context);
            actions.setOrientation(LinearLayout.VERTICAL);
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setHeaderView(View view) {
            this.headerView = view;
            return this;
        }

        public Builder setHeaderView(int layoutResId) {
            return setHeaderView(LayoutInflater.from(context).inflate(layoutResId, null));
        }

        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setAutoDismissAfter(long millis) {
            this.autoDismissMs = millis;
            return this;
        }

        /** Each item calls the listener with its index; the listener dismisses the dialog. */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            for (int i = 0; i < items.length; i++) {
                TextView item = text(items[i], 16);
                item.setPadding(0, dp(12), 0, dp(12));
                final int index = i;
                item.setOnClickListener(v -> listener.onClick(dialog, index));
                actions.addView(item);
            }
            return this;
        }

        /** textColor and backgroundColor -1 keep the colours of the action style. */
        public Builder addButton(String text, int textColor, int backgroundColor,
                                 CFAlertActionStyle actionStyle, CFAlertActionAlignment alignment,
                                 DialogInterface.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            if (actionStyle == CFAlertActionStyle.POSITIVE) {
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(Color.parseColor("#009688"));
            } else if (actionStyle == CFAlertActionStyle.NEGATIVE) {
                button.setTextColor(Color.parseColor("#D32F2F"));
            }
            if (textColor != -1) button.setTextColor(textColor);
            if (backgroundColor != -1) button.setBackgroundColor(backgroundColor);
            final int index = buttonCount++;
            button.setOnClickListener(v -> listener.onClick(dialog, index));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    alignment == CFAlertActionAlignment.JUSTIFIED ? ViewGroup.LayoutParams.MATCH_PARENT
                            : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(8);
            actions.addView(button, lp);
            return this;
        }

        public CFAlertDialog show() {
            int pad = dp(16);
            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(pad, pad, pad, pad);
            body.setBackgroundColor(Color.WHITE);
            if (headerView != null) {
                body.addView(headerView);
            }
            if (icon != null) {
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(icon);
                body.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
            }
            if (title != null) {
                TextView titleView = text(title, 20);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                body.addView(titleView);
            }
            if (message != null) {
                body.addView(text(message, 16));
            }
            body.addView(actions);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(body);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(scroll);
            Window window = dialog.getWindow();
            if (window != null && style != CFAlertStyle.ALERT) {
                window.setGravity(style == CFAlertStyle.BOTTOM_SHEET ? Gravity.BOTTOM : Gravity.TOP);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            if (autoDismissMs > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, autoDismissMs);
            }
            return dialog;
        }

        private TextView text(CharSequence value, int sp) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(sp);
            view.setTextColor(Color.DKGRAY);
            view.setGravity(textGravity);
            return view;
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
