/*
 * Builds a bottom sheet dialog with an optional title and text, one tappable row per action, and a
 * cancel row. builder() must run first, because it inflates the layout, finds the views and
 * creates the Dialog that every setter and show() use. addSheetItem only adds to sheetItemList,
 * and show() turns the list into rows before showing the dialog. A tapped row hands the dialog and
 * its index to its listener and leaves closing the dialog to that listener.
 */
package com.lanteria.finera.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.finera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom of the screen: a title, a text and a row per action, then cancel.
 * Built with builder() and the chained setters, shown with show().
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_content;
    private LinearLayout lLayout_content;
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // The layout is inflated without a parent, so its size on screen comes from the window
        // layout set below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        txt_title = (TextView) view.findViewById(R.id.actionsheet_title);
        txt_content = (TextView) view.findViewById(R.id.actionsheet_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.actionsheet_items);
        view.findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and calls no item listener.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Together with the next line, this pins the window to the bottom edge at full width, as
        // tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // The view is made visible whatever the layout's default is.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setContent(String content) {
        txt_content.setVisibility(View.VISIBLE);
        txt_content.setText(content);
        return this;
    }

    /**
     * This and setCanceledOnTouchOutside go straight to the Dialog, so they also need builder()
     * first.
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The row is not created here; it is created by show().
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Each call appends one row per item already added to lLayout_content, and neither the list
     * nor the layout is cleared.
     */
    public void show() {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < sheetItemList.size(); i++) {
            // which is the 0-based position of the item in the order it was added, copied into a
            // final so the click listener can use it.
            final int which = i;
            final SheetItem item = sheetItemList.get(i);
            TextView textView = (TextView) inflater.inflate(R.layout.item_actionsheet, lLayout_content, false);
            textView.setText(item.name);
            // The enum holds a hex string, so Blue is parsed from "#037BFF".
            textView.setTextColor(Color.parseColor(item.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no listener does nothing when tapped, and the dialog stays open.
                    if (item.itemClickListener != null) {
                        item.itemClickListener.onClick(dialog, which);
                    }
                }
            });
            lLayout_content.addView(textView);
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(Dialog dialog, int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * getName returns the hex colour string, not a name.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
