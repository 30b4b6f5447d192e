/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): the message
 * list adapter type a UIKit view holder is made for. The app only names the type.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMultiItemFetchLoadAdapter<K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
}
