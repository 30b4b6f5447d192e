/*
 * Shows two system AlertDialogs: a list picker that writes the chosen text and its index back into
 * an EditText, and a closable dialog showing a bitmap.
 */
package com.health.zc.commonlibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 常用对话框
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** 从 list 中选一项：选中项的文字填入 editText，序号（"0"、"1"…）放在它的 tag 里 */
    public static void showButtonSelectDialog(Activity activity, ArrayList<String> list, EditText editText, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(list.toArray(new String[0]), (dialog, which) -> {
                    // The tag is set before setText, so a text watcher on the field already sees
                    // the new index when the text changes.
                    editText.setTag(String.valueOf(which));
                    editText.setText(list.get(which));
                    dialog.dismiss();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** 显示条形码（或二维码）图片 */
    public static void txmDialog(Context context, String title, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // 16 dp of padding is converted through AppUtils.dip2px; setAdjustViewBounds keeps the
        // bitmap's aspect ratio when it is scaled.
        int padding = AppUtils.dip2px(context, 16);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageBitmap(bitmap);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(imageView)
                .setPositiveButton("关闭", null)
                .show();
    }
}
