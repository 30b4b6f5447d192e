/*
 * Shows a conversation of ChatMsgListBean page records in a RecyclerView. getItemViewType maps
 * each record's msgType to a view-type id, but onCreateViewHolder builds only text, picture, audio
 * and tip holders. Every other id gets the unknown-message holder. Binding picks each message's
 * side by comparing its send_id with the doctor id from PrefUtils, and passes the record itself,
 * not a parsed body. Audio rows share animationView and direction across rows, so a click ends the
 * previous row's animation before fetching the new clip.
 */
package com.health.zc.nim.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.ChatMsgListBean;
import com.health.zc.nim.config.MediaManager;
import com.health.zc.nim.viewholder.MsgViewHolderAudio2;
import com.health.zc.nim.viewholder.MsgViewHolderPicture;
import com.health.zc.nim.viewholder.MsgViewHolderText;
import com.health.zc.nim.viewholder.MsgViewHolderTips;
import com.health.zc.nim.viewholder.MsgViewHolderUnknown;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class YiYouRcyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Only TEXT_VIEW, AUDIO_VIEW, PIC_VIEW and TIP_VIEW have cases in onCreateViewHolder. TW_VIEW,
     * FZ_VIEW, ADVICE_VIEW, GRADE_VIEW and EDU_VIEW are returned by getItemViewType but produce
     * MsgViewHolderUnknown.
     */
    private final int EMPTY_VIEW = 0;
    private final int TEXT_VIEW = 1;
    private final int AUDIO_VIEW = 2;
    private final int PIC_VIEW = 3;
    private final int TW_VIEW = 4;
    private final int FZ_VIEW = 8;
    private final int ADVICE_VIEW = 5;
    private final int GRADE_VIEW = 6;
    private final int TIP_VIEW = 7;
    private final int EDU_VIEW = 9;

    /**
     * Used for inflation and cast to Activity inside the audio click handler.
     */
    private Context context;
    private List<ChatMsgListBean.ObjectBean.PageBean.ListBean> data = new ArrayList<>();
    /**
     * Animation view of the audio row clicked last and its side, stored as 1 for left and 0
     * otherwise. The next click turns it back into a boolean with direction == 1.
     */
    private ImageView animationView;
    private int direction;

    public YiYouRcyAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TEXT_VIEW:
                viewHolder = new MsgViewHolderText(layoutInflater.inflate(R.layout.nim_msg_item_text, viewGroup, false));
                break;
            case AUDIO_VIEW:
                viewHolder = new MsgViewHolderAudio2(layoutInflater.inflate(R.layout.nim_msg_item_audio, viewGroup, false));
                break;
            case PIC_VIEW:
                viewHolder = new MsgViewHolderPicture(layoutInflater.inflate(R.layout.nim_msg_item_picture, viewGroup, false));
                break;
            case TIP_VIEW:
                viewHolder = new MsgViewHolderTips(layoutInflater.inflate(R.layout.nim_msg_item_tips, viewGroup, false));
                break;
            default:
                viewHolder = new MsgViewHolderUnknown(layoutInflater.inflate(R.layout.nim_msg_item_unknown, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Index for every lookup here and in the click handler, taken from the holder's layout
        // position.
        final int pos = viewHolder.getLayoutPosition();

        if (viewHolder instanceof MsgViewHolderText) {
            final MsgViewHolderText holderText = (MsgViewHolderText) viewHolder;
            // A message whose send_id equals PrefUtils' doctor id is bound with false, and any
            // other message with true. The audio branch names this same flag isLeft.
            if (data.get(pos).getSend_id() == PrefUtils.getInstance().getDoctorId()) {
                holderText.bindHolderDoc(data.get(pos), false, data.get(pos).getCreate_time());
            } else {
                holderText.bindHolderDoc(data.get(pos), true, data.get(pos).getCreate_time());
            }
        } else if (viewHolder instanceof MsgViewHolderPicture) {
            MsgViewHolderPicture holderPic = (MsgViewHolderPicture) viewHolder;
            if (data.get(pos).getSend_id() == PrefUtils.getInstance().getDoctorId()) {
                holderPic.bindHolderDoc(data.get(pos), false, data.get(pos).getCreate_time());
            } else {
                holderPic.bindHolderDoc(data.get(pos), true, data.get(pos).getCreate_time());
            }
        } else if (viewHolder instanceof MsgViewHolderAudio2) {
            final MsgViewHolderAudio2 viewHolder_audio = (MsgViewHolderAudio2) viewHolder;
            // Computed once per bind and captured by the click handler, so playback and animation
            // use the side the record had when bound.
            final boolean isLeft = data.get(pos).getSend_id() != PrefUtils.getInstance().getDoctorId();
            viewHolder_audio.bindHolder(data.get(pos), isLeft, data.get(pos).getCreate_time());
            viewHolder_audio.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the earlier row's animation on the side it was started with, then
                    // records this row as the current one.
                    if (animationView != null) {
                        viewHolder_audio.endPlayAnim(animationView, direction == 1);
                    }
                    animationView = viewHolder_audio.animationView;
                    direction = isLeft ? 1 : 0;
                    MediaManager.pause();

                    // Any current clip is already paused here. An empty file_urls then only stops
                    // this row on its side, and nothing is fetched.
                    if (TextUtils.isEmpty(data.get(pos).getFile_urls())) {
                        viewHolder_audio.stop(isLeft);
                        return;
                    }
                    Log.d("-->", "playSound: ");
                    // The existence check and playback run on a new thread for each click, and
                    // only the animation start is posted to the UI thread. The cast below requires
                    // an Activity context, or it throws ClassCastException on this thread.
                    // The address is the fixed prefix plus getUrl(file_urls,
                    // "originalFileName"). It is built here and used by both the check and the
                    // playSound call below.
                    final String url = "https://media.example/" + viewHolder_audio.getUrl(data.get(pos).getFile_urls(), "originalFileName");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean existHttpPath = FileUtil.existHttpPath(url);
                            if (!existHttpPath) {
                                viewHolder_audio.stop(isLeft);
                                return;
                            }

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder_audio.initPlayAnim(isLeft);
                                    viewHolder_audio.play();
                                }
                            });

                            MediaManager.playSound(url,
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            viewHolder_audio.endPlayAnim(isLeft);
                                        }
                                    });
                        }
                    }).start();
                }
            });
        } else if (viewHolder instanceof MsgViewHolderTips) {
            MsgViewHolderTips holderT = (MsgViewHolderTips) viewHolder;
            // Tips always receive 0 as the direction, whatever the sender.
            holderT.bindHolder(data.get(pos), 0, data.get(pos).getCreate_time());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Example: msgType 3 reads the body and returns TW_VIEW unless serviceType is 2, which gives
     * FZ_VIEW. Either way the row ends up with the unknown holder. Only 4, 11 and 12 map to
     * TIP_VIEW. Msgtypes with no branch fall to super, which returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (data == null || data.size() == 0) {
            return EMPTY_VIEW;
        } else {
            if (data.get(position).getMsgType() == 0) {//文本消息
                return TEXT_VIEW;
            } else if (data.get(position).getMsgType() == 1) {//图片消息
                return PIC_VIEW;
            } else if (data.get(position).getMsgType() == 2) {//语音消息
                return AUDIO_VIEW;
            } else if (data.get(position).getMsgType() == 3) {//视频消息  视频消息里面会有类型，提供用户视频图文 / 商家视频
                String body = data.get(position).getBody();
                BodyBean bodyBean = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(body),
                        BodyBean.class);
                if (bodyBean.getServiceType() == 3) {//咨询转成视频
                    return TW_VIEW;
                } else if (bodyBean.getServiceType() == 2) {//分诊转成视频
                    return FZ_VIEW;
                } else {
                    return TW_VIEW;
                }
            } else if (data.get(position).getMsgType() == 4 || data.get(position).getMsgType() == 11 || data.get(position).getMsgType() == 12) {//提醒消息
                return TIP_VIEW;
            } else if (data.get(position).getMsgType() == 5) {//建议消息
                return ADVICE_VIEW;
            } else if (data.get(position).getMsgType() == 6) {//评价消息
                return GRADE_VIEW;
            } else if (data.get(position).getMsgType() == 9) {
                return EDU_VIEW;
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * 在原有数据的基础上添加
     */
    public void addData(List<ChatMsgListBean.ObjectBean.PageBean.ListBean> mData) {
        // Appends after the existing records in mData's order and redraws all rows.
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void addItemData(ChatMsgListBean.ObjectBean.PageBean.ListBean mData) {
        // Adds one record at the end. Its position is then getBottomDataPosition().
        data.add(mData);
        notifyDataSetChanged();
    }


    /**
     * 重新设置数据
     */
    public void setData(List<ChatMsgListBean.ObjectBean.PageBean.ListBean> mData) {
        // Replaces the contents with mData's elements. The adapter keeps its own list, so the
        // caller's list object is not held.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * 清除所有的数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addHeaderData(List<ChatMsgListBean.ObjectBean.PageBean.ListBean> mData) {
        // Puts the batch in front of the existing records, keeping its order: existing [c] plus
        // [a, b] gives [a, b, c].
        data.addAll(0, mData);
        notifyDataSetChanged();
    }

    /**
     * Returns the count minus one, so 3 items give 2. An empty list also gives 0, the same as a
     * single item.
     */
    public int getBottomDataPosition() {
        if (this.getItemCount() == 0) {
            return 0;
        } else {
            return this.getItemCount() - 1;
        }
    }
}
