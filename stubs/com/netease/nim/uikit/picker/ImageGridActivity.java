/*
 * Stand-in for the app's modified NetEase UIKit picture picker (route /uiKit/ImageGridActivity,
 * com.netease.nim.uikit, not served). Lists the picture files under the device's DCIM and Pictures
 * folders, newest first; the user ticks up to "selectMax" of them (with "multiSelect" false one tap
 * picks one) and gets their paths back in the result extra "extra_result_items_path".
 */
package com.netease.nim.uikit.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageGridActivity extends Activity {

    public static final String EXTRA_RESULT_ITEMS_PATH = "extra_result_items_path";
    private static final String[] PICTURE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int selectMax;
    private boolean multiSelect;
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uikit_image_grid);
        selectMax = getIntent().getIntExtra("selectMax", 9);
        multiSelect = getIntent().getBooleanExtra("multiSelect", true);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        doneView = findViewById(R.id.image_done);
        doneView.setOnClickListener(v -> done());
        doneView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        GridView grid = findViewById(R.id.image_grid);
        grid.setEmptyView(findViewById(R.id.image_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.uikit_image_grid_item, parent, false);
                File file = images.get(position);
                Glide.with(ImageGridActivity.this).load(file).centerCrop().into((ImageView) item.findViewById(R.id.image_thumb));
                item.findViewById(R.id.image_check).setVisibility(
                        selected.contains(file.getAbsolutePath()) ? View.VISIBLE : View.INVISIBLE);
                return item;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onImageClick(images.get(position).getAbsolutePath()));
        showCount();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file);
            } else if (isPicture(file.getName())) {
                images.add(file);
            }
        }
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : PICTURE_ENDINGS) {
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    private void onImageClick(String path) {
        if (!multiSelect) {
            selected.add(path);
            done();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= selectMax) {
            Toast.makeText(this, "最多选择" + selectMax + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        doneView.setText("完成(" + selected.size() + "/" + selectMax + ")");
        doneView.setEnabled(!selected.isEmpty());
    }

    private void done() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_ITEMS_PATH, selected));
        finish();
    }
}
