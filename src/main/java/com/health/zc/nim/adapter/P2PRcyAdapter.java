/*
 * Shows a chat history of History.ObjectBean.ListBean records in a RecyclerView, with one row
 * layout per message kind. getItemViewType maps each record's msgtype to a view-type id. For
 * msgtype 3 it also reads the serviceType inside the JSON body. onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder parses the body into a BodyBean and hands it over with the
 * record's chat direction and creation time. Audio rows share animationView and direction across
 * rows, so each click ends the previous clip's animation first. Every mutator edits the list and
 * then refreshes all rows.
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

import com.health.zc.commonlibrary.utils.GsonUtils;
import com.health.zc.nim.R;
import com.health.zc.nim.bean.BodyBean;
import com.health.zc.nim.bean.History;
import com.health.zc.nim.config.MediaManager;
import com.health.zc.nim.viewholder.MsgViewHolderAVTip;
import com.health.zc.nim.viewholder.MsgViewHolderAdvice2;
import com.health.zc.nim.viewholder.MsgViewHolderAudio;
import com.health.zc.nim.viewholder.MsgViewHolderEdu;
import com.health.zc.nim.viewholder.MsgViewHolderFZ;
import com.health.zc.nim.viewholder.MsgViewHolderGrade;
import com.health.zc.nim.viewholder.MsgViewHolderPay;
import com.health.zc.nim.viewholder.MsgViewHolderPicText2;
import com.health.zc.nim.viewholder.MsgViewHolderPicture;
import com.health.zc.nim.viewholder.MsgViewHolderText;
import com.health.zc.nim.viewholder.MsgViewHolderTips;
import com.health.zc.nim.viewholder.MsgViewHolderUnknown;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class P2PRcyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder. They must
     * stay distinct. Any id without a case there, EMPTY_VIEW included, is shown with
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
    private final int AV_VIEW = 10;
    private final int PAY_VIEW = 11;

    /**
     * Used for inflation, and cast to Activity in the audio click handler to post to the UI
     * thread. Audio playback therefore needs an Activity context here, or the cast throws
     * ClassCastException on the worker thread.
     */
    private Context context;
    /**
     * Backing list, created here and edited in place by the mutators below; positions given to
     * getItemViewType and onBindViewHolder index straight into it.
     */
    private List<History.ObjectBean.ListBean> data = new ArrayList<>();
    /**
     * Animation view and chat direction of the audio row clicked last. They are kept across rows
     * so that the next click on any audio row can end that earlier animation with the direction it
     * was started with.
     */
    private ImageView animationView;
    private int direction;

    /**
     * Value passed to setRole on every holder that takes it. Grade and Tips holders get no setRole
     * call.
     */
    private int loginPatient = 0;
    private int loginDoctor = 1;

    public P2PRcyAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself. The 0
     * returned for unmatched msgtypes falls to the default case and gets the unknown holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TEXT_VIEW:
                viewHolder = new MsgViewHolderText(layoutInflater.inflate(R.layout.nim_msg_item_text, viewGroup, false));
                break;
            case AUDIO_VIEW:
                viewHolder = new MsgViewHolderAudio(layoutInflater.inflate(R.layout.nim_msg_item_audio, viewGroup, false));
                break;
            case PIC_VIEW:
                viewHolder = new MsgViewHolderPicture(layoutInflater.inflate(R.layout.nim_msg_item_picture, viewGroup, false));
                break;
            case TW_VIEW:
                viewHolder = new MsgViewHolderPicText2(layoutInflater.inflate(R.layout.nim_msg_item_tw2, viewGroup, false));
                break;
            case ADVICE_VIEW:
                viewHolder = new MsgViewHolderAdvice2(layoutInflater.inflate(R.layout.nim_msg_item_advice2, viewGroup, false));
                break;
            case FZ_VIEW:
                viewHolder = new MsgViewHolderFZ(layoutInflater.inflate(R.layout.nim_msg_item_fz, viewGroup, false));
                break;
            case GRADE_VIEW:
                viewHolder = new MsgViewHolderGrade(layoutInflater.inflate(R.layout.nim_msg_item_grade, viewGroup, false));
                break;
            case TIP_VIEW:
                viewHolder = new MsgViewHolderTips(layoutInflater.inflate(R.layout.nim_msg_item_tips, viewGroup, false));
                break;
            case EDU_VIEW:
                viewHolder = new MsgViewHolderEdu(layoutInflater.inflate(R.layout.nim_msg_item_edu, viewGroup, false));
                break;
            case AV_VIEW:
                viewHolder = new MsgViewHolderAVTip(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_av, viewGroup, false));
                break;
            case PAY_VIEW:
                viewHolder = new MsgViewHolderPay(layoutInflater.inflate(R.layout.nim_msg_item_pay, viewGroup, false));
                break;
            default:
                viewHolder = new MsgViewHolderUnknown(layoutInflater.inflate(R.layout.nim_msg_item_unknown, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Index for every data lookup below, also captured by the audio click handler. It is taken
        // from the holder's layout position, not from the position argument.
        final int pos = viewHolder.getLayoutPosition();
        String body = data.get(pos).getBody();
        // The body is parsed once per bind, and every branch gets this same bean plus the record's
        // direction and creation time. MsgViewHolderUnknown matches no branch, so its rows get
        // nothing beyond this parse.
        final BodyBean bodyBean = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(body),
                BodyBean.class);

        if (viewHolder instanceof MsgViewHolderText) {
            final MsgViewHolderText holderText = (MsgViewHolderText) viewHolder;
            holderText.setRole(loginPatient);
            holderText.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());

        } else if (viewHolder instanceof MsgViewHolderPicture) {
            MsgViewHolderPicture holderPic = (MsgViewHolderPicture) viewHolder;
            holderPic.setRole(loginPatient);
            holderPic.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        } else if (viewHolder instanceof MsgViewHolderAudio) {
            final MsgViewHolderAudio viewHolder_audio = (MsgViewHolderAudio) viewHolder;
            viewHolder_audio.setRole(loginPatient);
            viewHolder_audio.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
            viewHolder_audio.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the animation of the audio row clicked before, which may be a different
                    // row, before this row becomes the current one.
                    if (animationView != null) {
                        viewHolder_audio.endPlayAnim(animationView, direction);
                    }
                    animationView = viewHolder_audio.animationView;
                    direction = data.get(pos).getChatDirection();
                    // Pauses any clip before the URL check, so clicking a row with no URL still
                    // silences the earlier clip and then just stops this row.
                    MediaManager.pause();

                    if (TextUtils.isEmpty(bodyBean.getUrl())) {
                        viewHolder_audio.stop();
                        return;
                    }
                    Log.d("-->", "playSound: ");
                    // A new thread per click runs the remote existence check and starts playback
                    // off the UI thread. Only the animation start is posted back to the UI thread,
                    // through the Activity cast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The address is the fixed prefix plus getUrl(url,
                            // "originalFileName"). If FileUtil reports it missing, this row is
                            // stopped and nothing plays.
                            boolean existHttpPath = FileUtil.existHttpPath("https://media.example/" + viewHolder_audio.getUrl(bodyBean.getUrl(), "originalFileName"));
                            if (!existHttpPath) {
                                viewHolder_audio.stop();
                                return;
                            }

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder_audio.initPlayAnim();
                                    viewHolder_audio.play();
                                }
                            });

                            // Playback starts on the worker thread after the animation start has
                            // been posted. When the clip completes, the listener ends this row's
                            // animation.
                            MediaManager.playSound("https://media.example/" + viewHolder_audio.getUrl(bodyBean.getUrl(), "originalFileName"),
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            viewHolder_audio.endPlayAnim();
                                        }
                                    });
                        }
                    }).start();
                }
            });
        } else if (viewHolder instanceof MsgViewHolderPicText2) {
            MsgViewHolderPicText2 holderTW = (MsgViewHolderPicText2) viewHolder;
            holderTW.setRole(loginPatient);
            holderTW.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        } else if (viewHolder instanceof MsgViewHolderAdvice2) {
            MsgViewHolderAdvice2 holderTW = (MsgViewHolderAdvice2) viewHolder;
            holderTW.setRole(loginPatient);
            holderTW.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        } else if (viewHolder instanceof MsgViewHolderGrade) {
            MsgViewHolderGrade holderG = (MsgViewHolderGrade) viewHolder;
            holderG.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        } else if (viewHolder instanceof MsgViewHolderTips) {
            MsgViewHolderTips holderT = (MsgViewHolderTips) viewHolder;
            holderT.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        } else if (viewHolder instanceof MsgViewHolderFZ) {
            MsgViewHolderFZ holderT = (MsgViewHolderFZ) viewHolder;
            holderT.setRole(loginPatient);
            holderT.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        } else if (viewHolder instanceof MsgViewHolderEdu) {
            MsgViewHolderEdu holderT = (MsgViewHolderEdu) viewHolder;
            holderT.setRole(loginPatient);
            holderT.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        }else if (viewHolder instanceof MsgViewHolderAVTip) {
            MsgViewHolderAVTip holderT = (MsgViewHolderAVTip) viewHolder;
            holderT.setRole(loginPatient);
            holderT.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        }else if (viewHolder instanceof MsgViewHolderPay) {
            MsgViewHolderPay holderT = (MsgViewHolderPay) viewHolder;
            holderT.setRole(loginPatient);
            holderT.bindHolder(bodyBean, data.get(pos).getChatDirection(), data.get(pos).getCreateTime());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Example: msgtype 3 whose body has serviceType 2 gives FZ_VIEW, while serviceType 3 or any
     * other value gives TW_VIEW. Msgtypes 4, 11, 12 and 13 share TIP_VIEW, and 14 and 15 share
     * AV_VIEW. Msgtypes with no branch, such as 7, 8, 10 or anything above 16, fall to super,
     * which returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (data == null || data.size() == 0) {
            return EMPTY_VIEW;
        } else {
            if (data.get(position).getMsgtype() == 0) {//文本消息
                return TEXT_VIEW;
            } else if (data.get(position).getMsgtype() == 1) {//图片消息
                return PIC_VIEW;
            } else if (data.get(position).getMsgtype() == 2) {//语音消息
                return AUDIO_VIEW;
            } else if (data.get(position).getMsgtype() == 3) {//视频消息  视频消息里面会有类型，提供用户视频图文 / 商家视频
                // Only msgtype 3 needs the body to pick a row type. The same body is parsed again
                // in onBindViewHolder.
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
            } else if (data.get(position).getMsgtype() == 4 || data.get(position).getMsgtype() == 11 || data.get(position).getMsgtype() == 12|| data.get(position).getMsgtype() == 13) {//提醒消息
                return TIP_VIEW;
            } else if (data.get(position).getMsgtype() == 5) {//建议消息
                return ADVICE_VIEW;
            } else if (data.get(position).getMsgtype() == 6) {//评价消息
                return GRADE_VIEW;
            } else if (data.get(position).getMsgtype() == 9) {
                return EDU_VIEW;
            } else if (data.get(position).getMsgtype() == 14) {//音频消息
                return AV_VIEW;
            } else if (data.get(position).getMsgtype() == 15) {//视频消息
                return AV_VIEW;
            } else if (data.get(position).getMsgtype() == 16) {
                return PAY_VIEW;
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * 在原有数据的基础上添加
     */
    public void addData(List<History.ObjectBean.ListBean> mData) {
        // Keeps mData's order after the existing records. For example, [a, b] plus [c] gives [a,
        // b, c].
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Appends one record but refreshes every row instead of notifying a single insertion.
     */
    public void addItemData(History.ObjectBean.ListBean mData) {
        data.add(mData);
        notifyDataSetChanged();
    }


    /**
     * 重新设置数据
     */
    public void setData(List<History.ObjectBean.ListBean> mData) {
        // Copies mData's elements into the adapter's own list, so later adds or removes on the
        // caller's list object do not show here.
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

    public void addHeaderData(List<History.ObjectBean.ListBean> mData) {
        // Inserts the batch ahead of the existing records, keeping its order. For example,
        // existing [c, d] plus [a, b] gives [a, b, c, d].
        data.addAll(0, mData);
        notifyDataSetChanged();
    }

    /**
     * Index of the last row: 4 when there are 5 items, and 0 both for one item and for an empty
     * list.
     */
    public int getBottomDataPosition() {
        if (this.getItemCount() == 0) {
            return 0;
        } else {
            return this.getItemCount() - 1;
        }
    }
}
