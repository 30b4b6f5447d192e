/*
 * Shows a list of TeamBodyBean chat messages in a RecyclerView. It picks a view holder from each
 * item's msgType and decides, item by item, whether the row is drawn on the left or the right.
 * getItemViewType maps msgType 0, 1, 2, 7 and 4 to the text, picture, audio, fp and edu holders,
 * and any other value falls to the unknown holder. onBindViewHolder parses each item's body string
 * into a second TeamBodyBean and passes it, with the side flag and createTime, to the holder.
 * Audio rows also get a click handler that shares the animationView and animationLeft fields
 * across rows, so starting one clip ends the previous row's animation. The add, set and clear
 * methods change the backing list and refresh every row.
 */
package com.health.zc.nim.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.zc.commonlibrary.config.PrefUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.TeamBodyBean;
import com.health.zc.nim.config.MediaManager;
import com.health.zc.nim.viewholder.MsgViewHolderAudio2;
import com.health.zc.nim.viewholder.MsgViewHolderEdu;
import com.health.zc.nim.viewholder.MsgViewHolderFp;
import com.health.zc.nim.viewholder.MsgViewHolderPicture;
import com.health.zc.nim.viewholder.MsgViewHolderText;
import com.health.zc.nim.viewholder.MsgViewHolderUnknown;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class FPTeamRcyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are returned by getItemViewType. EMPTY_VIEW is 0, the same value
     * RecyclerView.Adapter's default getItemViewType returns, so both reach the default case in
     * onCreateViewHolder.
     */
    private final int EMPTY_VIEW = 0;
    private final int TEXT_VIEW = 1;
    private final int AUDIO_VIEW = 2;
    private final int PIC_VIEW = 3;
    private final int EDU_VIEW = 4;
    private final int FP_VIEW = 5;

    /**
     * The backing list is never reassigned; the public mutators copy elements into it.
     */
    private List<TeamBodyBean> data = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Holds the image of the audio row that was clicked last and its side. They are kept across
     * clicks so the next click can end that animation first.
     */
    private ImageView animationView; //播放动画
    private boolean animationLeft;

    private int contractStatus;

    public FPTeamRcyAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TEXT_VIEW:
                viewHolder = new MsgViewHolderText(layoutInflater.inflate(R.layout.nim_msg_item_text, parent, false));
                break;
            case AUDIO_VIEW:
                viewHolder = new MsgViewHolderAudio2(layoutInflater.inflate(R.layout.nim_msg_item_audio, parent, false));
                break;
            case PIC_VIEW:
                viewHolder = new MsgViewHolderPicture(layoutInflater.inflate(R.layout.nim_msg_item_picture, parent, false));
                break;
            case EDU_VIEW:
                viewHolder = new MsgViewHolderEdu(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_edu, parent, false));
                break;
            case FP_VIEW:
                viewHolder = new MsgViewHolderFp(layoutInflater.inflate(R.layout.nim_msg_item_fp, parent, false));
                break;
            default:
                // Reached for EMPTY_VIEW and for any msgType with no branch in getItemViewType.
                viewHolder = new MsgViewHolderUnknown(layoutInflater.inflate(R.layout.nim_msg_item_unknown, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is read at the holder's layout position, and every lookup below uses that same
        // index.
        int layoutPosition = holder.getLayoutPosition();
        String content = data.get(layoutPosition).getBody();
        // The item's body is a JSON string, parsed into a fresh TeamBodyBean. That parsed bean
        // supplies the content shown. The list item supplies the sender, member type and
        // createTime.
        TeamBodyBean body = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(content), TeamBodyBean.class);
        if (holder instanceof MsgViewHolderText) {
            MsgViewHolderText viewHolder = (MsgViewHolderText) holder;
            // A row is drawn on the right (left = false) only when its chatRoomMemberId equals the
            // logged-in doctor id as a string and memberType is 3. For example, doctor id 15 and
            // member id "15" with memberType 2 still draws on the left.
            if (FormatUtils.checkEmpty(data.get(layoutPosition).getChatRoomMemberId()).equals(PrefUtils.getInstance().getDoctorId() + "") && data.get(layoutPosition).getMemberType() == 3) {
                viewHolder.bindHolderFp(body, false, data.get(layoutPosition).getCreateTime());
            } else {
                viewHolder.bindHolderFp(body, true, data.get(layoutPosition).getCreateTime());
            }
        } else if (holder instanceof MsgViewHolderPicture) {
            MsgViewHolderPicture viewHolder = (MsgViewHolderPicture) holder;
            if (FormatUtils.checkEmpty(data.get(layoutPosition).getChatRoomMemberId()).equals(PrefUtils.getInstance().getDoctorId() + "") && data.get(layoutPosition).getMemberType() == 3) {
                viewHolder.bindHolderFp(body, false, data.get(layoutPosition).getCreateTime());
            } else {
                viewHolder.bindHolderFp(body, true, data.get(layoutPosition).getCreateTime());
            }
        } else if (holder instanceof MsgViewHolderAudio2) {
            MsgViewHolderAudio2 viewHolder = (MsgViewHolderAudio2) holder;
            boolean left;
            // The same side rule as the other branches. It is kept in a local because the click
            // handler below also needs it.
            if (FormatUtils.checkEmpty(data.get(layoutPosition).getChatRoomMemberId()).equals(PrefUtils.getInstance().getDoctorId() + "") && data.get(layoutPosition).getMemberType() == 3)
                left = false;
            else
                left = true;
            viewHolder.bindHolderFp(body, left, data.get(layoutPosition).getCreateTime());

            // Each click ends the previously clicked row's animation, records this row as current
            // and pauses MediaManager before anything new starts.
            viewHolder.containerView.setOnClickListener(v -> {
                if (animationView != null)
                    viewHolder.endPlayAnim(animationView, animationLeft);
                animationView = viewHolder.animationView;
                animationLeft = left;
                MediaManager.pause();
                // With no fileUrls, the row is stopped and nothing is fetched.
                if (TextUtils.isEmpty(data.get(layoutPosition).getFileUrls())) {
                    viewHolder.stop(left);
                    return;
                }
                Log.d("-->", "playSound: ");
                // The sound URL is built here from the originalFileName entry of fileUrls and used
                // by both the check and the playSound call below.
                final String url = "https://files.example/" + viewHolder.getUrl(data.get(layoutPosition).getFileUrls(), "originalFileName");
                // The URL check runs on a worker thread. Every view change is posted back with
                // runOnUiThread, which requires the adapter's context to be an Activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If the URL check fails, the row is reset on the UI thread and playback
                        // is skipped.
                        boolean isBaseHttp = FileUtil.existHttpPath(url);
                        if (!isBaseHttp) {
                            ((Activity) context).runOnUiThread(() -> viewHolder.stop(left));
                            return;
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The animation starts on the UI thread, while playSound is called
                                // from the worker thread just after posting it.
                                viewHolder.initPlayAnim(left);
                                viewHolder.play();
                            }
                        });
                        // When playback completes, the animation ends.
                        MediaManager.playSound(url, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                viewHolder.endPlayAnim(left);
                            }
                        });
                    }

                }).start();
            });
        } else if (holder instanceof MsgViewHolderEdu) {
            MsgViewHolderEdu viewHolder = (MsgViewHolderEdu) holder;
            if (FormatUtils.checkEmpty(data.get(layoutPosition).getChatRoomMemberId()).equals(PrefUtils.getInstance().getDoctorId() + "") && data.get(layoutPosition).getMemberType() == 3) {
                viewHolder.bindHolderFp(body, false, data.get(layoutPosition).getCreateTime());
            } else {
                viewHolder.bindHolderFp(body, true, data.get(layoutPosition).getCreateTime());
            }
        } else if (holder instanceof MsgViewHolderFp) {
            MsgViewHolderFp viewHolder = (MsgViewHolderFp) holder;
            if (FormatUtils.checkEmpty(data.get(layoutPosition).getChatRoomMemberId()).equals(PrefUtils.getInstance().getDoctorId() + "") && data.get(layoutPosition).getMemberType() == 3) {
                viewHolder.bindHolder(body, false, data.get(layoutPosition).getCreateTime());
            } else {
                viewHolder.bindHolder(body, true, data.get(layoutPosition).getCreateTime());
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (data == null || data.size() == 0) {
            return EMPTY_VIEW;
        } else if (data.get(position).getMsgType() == 0) {
            return TEXT_VIEW;
        } else if (data.get(position).getMsgType() == 1) {
            return PIC_VIEW;
        } else if (data.get(position).getMsgType() == 2) {
            return AUDIO_VIEW;
        } else if (data.get(position).getMsgType() == 7) {
            return FP_VIEW;
        } else if (data.get(position).getMsgType() == 4) {
            return EDU_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Appends to the end. This mutator and each one below call notifyDataSetChanged, which rebinds
     * every row.
     */
    public void addData(List<TeamBodyBean> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Appends one message at the end.
     */
    public void addItemData(TeamBodyBean mData) {
        data.add(mData);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with the given elements.
     */
    public void setData(List<TeamBodyBean> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0 in the given order, so the first element of mData becomes position 0 and
     * existing rows shift down by mData.size().
     */
    public void addHeaderData(List<TeamBodyBean> mData) {
        data.addAll(0, mData);
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the last item, or 0 when the list is empty, so the result is never
     * negative.
     */
    public int getBottomDataPosition() {
        if (getItemCount() == 0) return 0;
        return getItemCount() - 1;
    }

    public void setContractStatus(int contractStatus) {
        this.contractStatus = contractStatus;
    }
}
