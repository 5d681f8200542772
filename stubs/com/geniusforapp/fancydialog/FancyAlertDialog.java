/*
 * Stand-in for the FancyAlertDialog library, which no package registry reachable here serves.
 * Written from its one caller, CustomDialogClass: a dialog with a title, a body and two buttons in
 * the given colours, each calling its listener with the button and the dialog.
 */
package com.geniusforapp.fancydialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyAlertDialog extends Dialog {

    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    private FancyAlertDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private Activity activity;
        private String title, body, negativeText, positiveText;
        private int negativeColor, positiveColor;
        private OnNegativeClicked onNegativeClicked;
        private OnPositiveClicked onPositiveClicked;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTextTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setNegativeColor(int colorRes) {
            this.negativeColor = colorRes;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked listener) {
            this.onNegativeClicked = listener;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveColor(int colorRes) {
            this.positiveColor = colorRes;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked listener) {
            this.onPositiveClicked = listener;
            return this;
        }

        public FancyAlertDialog build() {
            final FancyAlertDialog dialog = new FancyAlertDialog(activity);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(32, 32, 32, 32);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(20);
            layout.addView(titleView);
            TextView bodyView = new TextView(activity);
            bodyView.setText(body);
            layout.addView(bodyView);
            Button negative = button(negativeText, negativeColor, layout);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeClicked.OnClick(v, dialog);
                }
            });
            Button positive = button(positiveText, positiveColor, layout);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveClicked.OnClick(v, dialog);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        private Button button(String text, int colorRes, LinearLayout layout) {
            Button button = new Button(activity);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(activity.getResources().getColor(colorRes));
            layout.addView(button);
            return button;
        }
    }
}
