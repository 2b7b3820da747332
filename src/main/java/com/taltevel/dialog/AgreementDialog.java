/*
 * Builds a consent dialog entirely in code: a rounded white panel holding a bold title, a
 * scrolling HTML body, and agree and disagree buttons side by side. The Builder collects the
 * title, message and two click listeners, and create() assembles the views, shows the dialog, then
 * sizes its window from the screen metrics and orientation. Neither button dismisses the dialog.
 * Each only forwards the click to its listener along with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. Back and outside touches cannot cancel it, so those listeners decide when it
 * closes.
 */
package com.taltevel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AgreementDialog extends Dialog {
    public AgreementDialog(Context context) {
        super(context);
    }

    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private String content;
        private String title;
        private DialogInterface.OnClickListener confirmClickListener;
        private DialogInterface.OnClickListener cancelClickListener;
        private Context context;
        /**
         * Holds the last dialog built by create(), which is passed to the listeners and dismissed
         * by refresh().
         */
        AgreementDialog dialog;

        public Builder(Context context) { this.context = context; }

        /**
         * Parsed as HTML in create(), so tags render and links can be tapped.
         */
        public Builder setMessage(String content) { this.content = content; return this; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) { this.confirmClickListener = listener; return this; }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) { this.cancelClickListener = listener; return this; }

        /**
         * Dismisses the current dialog if there is one, then builds and shows a new one from the
         * fields as they stand now.
         */
        public void refresh() {
            if (dialog != null) { dialog.dismiss(); }
            create();
        }

        /**
         * Shows the dialog as a side effect before returning it. The context must be an Activity,
         * because it is cast to one below to read the screen size.
         */
        public AgreementDialog create() {
            dialog = new AgreementDialog(context);

            // 最外层的边界布局
            LinearLayout boundaryLayout = new LinearLayout(context);
            boundaryLayout.setOrientation(LinearLayout.VERTICAL);
            boundaryLayout.setPadding(30,30,30,30);
            boundaryLayout.setBackgroundColor(Color.WHITE);
            boundaryLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // This shape replaces the plain white background set two lines above and adds an 8 px
            // #F5F5F5 border and 40 px rounded corners.
            GradientDrawable shapeAll = createRectangleDrawable(Color.parseColor("#ffffff"), Color.parseColor("#F5F5F5"), 8, 40);
            boundaryLayout.setBackground(shapeAll);

            // 标题
            LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView  textTitle = new TextView(context);
            textTitle.setText(title);
            textTitle.setTextSize(16);
            textTitle.setMaxLines(10);
            textTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textTitle.setTextColor(Color.BLUE);
            // The height is fixed at 60 px whatever the title's line count.
            textTitle.setHeight(60);
            textTitle.setGravity(Gravity.CENTER);
            titleLayout.setMargins(0,10,0,30);
            textTitle.setLayoutParams(titleLayout);
            boundaryLayout.addView(textTitle);

            // 滚动条
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 gives the scroll area the height left after the title and the button panel,
            // which keeps the buttons in view under long text.
            scrollParams.weight = 1;
            ScrollView scrollView = new ScrollView(context);
            scrollView.setScrollbarFadingEnabled(false);
            scrollView.setLayoutParams(scrollParams);
            // 内容信息
            TextView textContent = new TextView(context);
            textContent.setText(Html.fromHtml(content));
            textContent.setLineSpacing(1F, 1.2F);  // 行间距
            textContent.setTextSize(14);
            textContent.setTextColor(Color.BLACK);
            // LinkMovementMethod makes links in the HTML respond to taps, while the enclosing
            // ScrollView does the scrolling.
            textContent.setMovementMethod(LinkMovementMethod.getInstance());  //文本支持可滚动
            scrollView.addView(textContent);
            boundaryLayout.addView(scrollView);

            // 按钮面板
            LinearLayout buttonPanelLayout = new LinearLayout(context);
            buttonPanelLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 通用的按钮参数
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 确定按钮
            Button btnConfirm = new Button(context);
            btnConfirm.setText("同意");
            btnConfirm.setTextColor(Color.WHITE);
            btnConfirm.setTextSize(12);
            GradientDrawable shapeConfirm = createRectangleDrawable(Color.parseColor("#0e97db"), Color.parseColor("#00BFFF"), 1, 80);
            btnConfirm.setBackground(shapeConfirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only forwards the click, so the dialog stays open unless the listener
                    // dismisses it.
                    confirmClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // Each button starts at 400 by 120 px, and weight 1 on both shares the panel's
            // remaining width, positive or negative, equally between them.
            btnParams.width = 400;
            btnParams.height = 120;
            btnParams.weight = 1;
            btnParams.setMargins(10,20,10,20);
            btnConfirm.setLayoutParams(btnParams);
            buttonPanelLayout.addView(btnConfirm);

            // 取消按钮
            Button btnCancel = new Button(context);
            btnCancel.setText("不同意");
            btnCancel.setTextColor(Color.BLACK);
            btnCancel.setTextSize(12);
            GradientDrawable shapeCancel = createRectangleDrawable(Color.parseColor("#dfe0e5"), Color.parseColor("#B0C4DE"), 1, 80);
            btnCancel.setBackground(shapeCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            // Both buttons share btnParams.
            btnCancel.setLayoutParams(btnParams);
            buttonPanelLayout.addView(btnCancel);

            // 放入整个按键布局
            boundaryLayout.addView(buttonPanelLayout);

            // The window is sized further down, only after show().
            dialog.setContentView(boundaryLayout);
            // 设置是否能通过点击对话框外围 取消对话框
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // 屏幕宽度和高度
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // 获取对话框窗口
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 如果在竖屏幕情况下
            boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Portrait uses two thirds of the width and half the height, so 1080x2400 gives
            // 720x1200. Landscape uses half the width and the full height minus 100 px, so
            // 2400x1080 gives 1200x980.
            if (isPortrait) {
                lp.width = screenWidth*2/3;
                lp.height = screenHeight/2;
            } else {
                lp.width = screenWidth/2;
                lp.height = screenHeight-100;
            }
            window.setAttributes(lp);
            // The transparent window background lets the panel's rounded corners show in place of
            // the default window background.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            return dialog;
        }

        /**
         * Returns a rectangle filled with backgroundColor, with a stroke borderWidth px wide in
         * borderColor and corners of radius px. On any exception it returns a blank
         * GradientDrawable instead of throwing.
         */
        public static GradientDrawable createRectangleDrawable(int backgroundColor, int borderColor, int borderWidth, float radius) {
            try {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(backgroundColor);
                drawable.setStroke(borderWidth, borderColor);
                drawable.setCornerRadius(radius);
                return drawable;
            } catch(Exception e) {
                return new GradientDrawable();
            }
        }

    }
}
