/*
 * Builds a shareable card for the LectureRoom passed in the "demand" intent extra, filling in the
 * title, doctor name, start time, HTML introduction and a round doctor avatar. A long press on the
 * QR image captures the whole scroll view as a bitmap and saves it to a file. The file is then
 * offered to other apps through a share chooser. On Android N and later the file is exposed as a
 * FileProvider content URI with a read grant; older versions use a plain file URI.
 */
package com.health.wxapp.online.aty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.health.wxapp.online.R;
import com.health.wxapp.online.bean.LectureRoom;
import com.health.zc.commonlibrary.base.BaseStatusAty;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.io.File;

public class ShareLBActivity extends BaseStatusAty {

    private ImageView iv_back;
    private LectureRoom demand;
    private TextView tv_share_title;
    private TextView tv_share_doc_name;
    private TextView tv_share_dept;
    private TextView tv_share_zhicheng;
    private ImageView iv_share_doc_header;
    private TextView tv_share_hospital;
    private TextView tv_share_des;
    private TextView tv_share_time;
    private ImageView iv_share_qrCode;
    private ScrollView scrollview;

    @Override
    public boolean isSetStatusBar() {
        return true;
    }

    @Override
    public boolean fitSystem() {
        return false;
    }

    @Override
    public boolean darkTheme() {
        return true;
    }

    @Override
    protected int bindLayout() {
        return R.layout.wxonline_activity_share_lb;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener($ -> finish());
        tv_share_title = findViewById(R.id.tv_share_title);
        tv_share_doc_name = findViewById(R.id.tv_share_doc_name);
        tv_share_dept = findViewById(R.id.tv_share_dept);
        tv_share_zhicheng = findViewById(R.id.tv_share_zhicheng);
        iv_share_doc_header = findViewById(R.id.iv_share_doc_header);
        tv_share_hospital = findViewById(R.id.tv_share_hospital);
        tv_share_des = findViewById(R.id.tv_share_des);
        tv_share_time = findViewById(R.id.tv_share_time);
        iv_share_qrCode = findViewById(R.id.iv_share_qrCode);
        scrollview = findViewById(R.id.scrollview);
        iv_share_qrCode = findViewById(R.id.iv_share_qrCode);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        // demand stays null when the intent has no extras or no "demand" key; the views then keep
        // their layout defaults, but the long-press sharing below is still set up.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("demand")) {
                demand = (LectureRoom) getIntent().getSerializableExtra("demand");
            }
        }
        if (demand != null) {
            tv_share_title.setText(FormatUtils.checkEmpty(demand.getTitle()));
            tv_share_doc_name.setText(FormatUtils.checkEmpty(demand.getDoctorName()));
            tv_share_zhicheng.setText("");
            tv_share_time.setText(FormatUtils.checkEmpty(demand.getStartTime()));
            // The introduction is rendered as HTML and, like the other fields, is passed
            // through checkEmpty.
            tv_share_des.setText(Html.fromHtml(FormatUtils.checkEmpty(demand.getIntroduce())));
            // The same drawable is used as the placeholder while loading and as the error image;
            // circleCrop turns the centre-cropped avatar into a circle.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_doc_h_d)
                    .error(R.drawable.ic_doc_h_d)
                    .centerCrop().circleCrop();
            Glide.with(this).load(AppUtils.loadUrl(demand.getHeadImg())).apply(options).into(iv_share_doc_header);

            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        // The listener is registered whether or not demand was found, so it captures whatever the
        // scroll view currently shows.
        iv_share_qrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //截屏
                Bitmap bitmap = AppUtils.convertViewToBitmap(scrollview);
                //保存截图
                String path = AppUtils.saveMyBitmapPath(bitmap);
                // When no path comes back, nothing is shared, but the long press is still
                // consumed.
                if (path != null) {
                    //开启分享
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    //下面一段用来处理分享给别的APP传图片过去可能会不预览图片，在各大APP，因为文件系统现在已经不开放了，所以我们需要通过内容者提供者进行可分享APP进行共享
                    File file = new File(path);
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(getApplication(), "com.health.wxapp.fileProvider", file);
                        grantUriPermission(getPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    // The wildcard image type lets any app that accepts images appear in the
                    // chooser.
                    shareIntent.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
                    // Checks that at least one app handles an image ACTION_SEND; if none does, the
                    // chooser is not started and the long press does nothing visible.
                    if (shareIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooserIntent);
                    }
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }
}
