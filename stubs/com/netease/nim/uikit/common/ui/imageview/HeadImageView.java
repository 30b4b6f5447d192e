/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): a round
 * avatar image; loadAvatar loads the picture at a URL, showing the default avatar until then and
 * when there is none.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;

public class HeadImageView extends AppCompatImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.uikit_default_avatar);
            return;
        }
        Glide.with(getContext()).load(url)
                .apply(new RequestOptions().circleCrop()
                        .placeholder(R.drawable.uikit_default_avatar).error(R.drawable.uikit_default_avatar))
                .into(this);
    }
}
