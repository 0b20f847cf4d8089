/*
 * Wraps a themed AlertDialog that shows the loading_dialog layout with a message line, defaulting
 * to "正在加载..." when none is given. Callers show, dismiss and query it through this class, and
 * tapping outside cancels it.
 */
package com.jalvirel.auto360.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvirel.auto360.R;

public class MyDialog {

    private Context context;
    private MyDialogNoBac dialog;

    public MyDialog(Context context) {
        this.context = context;
        dialog = new MyDialogNoBac(context, R.style.dialog);
        // Progress Dialog点击外部可关闭
        dialog.setCanceledOnTouchOutside(true);
    }

    public MyDialog(Context context, String message) {
        this.context = context;
        dialog = new MyDialogNoBac(context, R.style.dialog, message);
        // Progress Dialog点击外部可关闭
        dialog.setCanceledOnTouchOutside(true);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    private class MyDialogNoBac extends AlertDialog {

        private String message;

        protected MyDialogNoBac(Context context, int theme) {
            super(context, theme);
            message = "正在加载...";
        }

        protected MyDialogNoBac(Context context, int theme, String message) {
            super(context, theme);
            this.message = message;
        }

        /**
         * Leaves message null, so onCreate keeps whatever text the layout gives tv_message.
         */
        public MyDialogNoBac(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Content is set in onCreate, which runs on the first show, so the message stored by
            // the constructor is applied then.
            setContentView(R.layout.loading_dialog);
            TextView textView = (TextView) findViewById(R.id.tv_message);
            if (message != null) {
                textView.setText(message);
            }
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
