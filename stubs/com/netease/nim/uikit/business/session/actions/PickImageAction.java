/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the picture
 * action, with the fork's four-argument constructor (icon, title, camera, album). With camera only
 * it takes a photo, with album only it opens the picture picker (ImageGridActivity, up to 9
 * pictures), with both it asks which. Each picture got is handed to onPicked(File).
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

import com.netease.nim.uikit.picker.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class PickImageAction extends BaseAction {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int ALBUM_MAX = 9;

    private final boolean camera;
    private final boolean album;

    protected PickImageAction(int iconResId, int titleId, boolean camera, boolean album) {
        super(iconResId, titleId);
        this.camera = camera;
        this.album = album;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        if (camera && album) {
            new AlertDialog.Builder(getActivity())
                    .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickFromAlbum();
                        }
                    }).show();
        } else if (camera) {
            takePhoto();
        } else {
            pickFromAlbum();
        }
    }

    private void takePhoto() {
        try {
            getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), makeRequestCode(REQUEST_CAMERA));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(getActivity(), ImageGridActivity.class)
                .putExtra("selectMax", ALBUM_MAX)
                .putExtra("multiSelect", true);
        getActivity().startActivityForResult(intent, makeRequestCode(REQUEST_ALBUM));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            ArrayList<String> paths = data.getStringArrayListExtra(ImageGridActivity.EXTRA_RESULT_ITEMS_PATH);
            if (paths != null) {
                for (String path : paths) {
                    onPicked(new File(path));
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // Without an output file the camera returns its picture as the "data" bitmap.
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap != null) {
                File file = new File(getActivity().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Toast.makeText(getActivity(), "保存照片失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                onPicked(file);
            }
        }
    }
}
