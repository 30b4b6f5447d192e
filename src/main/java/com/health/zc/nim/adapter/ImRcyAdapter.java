/*
 * Renders a consultation chat history as a RecyclerView list and picks one of several row layouts
 * for each entry. getItemViewType reads each entry's msgtype to choose a view type; for custom
 * messages it also reads the serviceType parsed from the JSON body. onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder parses the body again and passes it, with the chat
 * direction and creation time, to that holder. Voice rows get a click handler that keeps the
 * currently animating view and its direction in adapter fields shared by every row, so starting
 * one playback ends the previous row's animation. The add, set and clear methods change the
 * backing list and then redraw the whole list.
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
import com.health.zc.nim.viewholder.MsgViewHolderEmpty;
import com.health.zc.nim.viewholder.MsgViewHolderFZ;
import com.health.zc.nim.viewholder.MsgViewHolderFinish;
import com.health.zc.nim.viewholder.MsgViewHolderGrade;
import com.health.zc.nim.viewholder.MsgViewHolderPicText2;
import com.health.zc.nim.viewholder.MsgViewHolderPicture;
import com.health.zc.nim.viewholder.MsgViewHolderText;
import com.health.zc.nim.viewholder.MsgViewHolderTips;
import com.health.zc.nim.viewholder.MsgViewHolderUnknown;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * IM adapter
 */
public class ImRcyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //语音文件地址前缀
    private static final String BLUCK_URL = "https://files.example/";

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct. EMPTY_VIEW is 0, which is also the value the default RecyclerView view
     * type returns, so unmatched message types land on the empty layout.
     */
    private final int EMPTY_VIEW = 0;//空
    private final int TEXT_VIEW = 1;//文本
    private final int AUDIO_VIEW = 2;//语音
    private final int PIC_VIEW = 3;//自定义--图片
    private final int TW_VIEW = 4;//自定义--图文
    private final int FZ_VIEW = 8;//复诊申请

    private final int ADVICE_VIEW = 5;//问诊建议
    private final int GRADE_VIEW = 6;//评分
    private final int TIP_VIEW = 7;//提醒
    private final int EDU_VIEW = 9;//宣教
    private final int FINISH_VIEW = 10;//关闭问答
    private final int AV_VIEW = 11;//视频


    /**
     * Backing list of history entries. The two-argument constructor stores the caller's list
     * itself, so later add, set and clear calls change that list too.
     */
    private List<History.ObjectBean.ListBean> data = new ArrayList<>();

    private Context context;
    //成员信息  名称  性别  年龄
    private String memberName;
    /**
     * Together with memberName, these are set by setMember and read only when an advice row is
     * bound, so advice rows already on screen keep the old values until they are rebound.
     */
    private int gender;
    private int age;

    public ImRcyAdapter(Context context) {
        this.context = context;
    }

    public ImRcyAdapter(Context context, List<History.ObjectBean.ListBean> data) {
        this.context = context;
        this.data = data ;
    }


    /**
     * Maps each view type code to its layout and holder class; a code not listed in the switch
     * falls back to the unknown-message layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case EMPTY_VIEW://空数据
                holder = new MsgViewHolderEmpty(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_empty, parent, false));
                break;
            case TEXT_VIEW://文本
                holder = new MsgViewHolderText(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_text, parent, false));
                break;
            case AUDIO_VIEW://语音
                holder = new MsgViewHolderAudio(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_audio, parent, false));
                break;
            case PIC_VIEW://自定义--图片
                holder = new MsgViewHolderPicture(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_picture, parent, false));
                break;
            case TW_VIEW://自定义--图文
                holder = new MsgViewHolderPicText2(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_tw2, parent, false));
                break;
            case FZ_VIEW://复诊
                holder = new MsgViewHolderFZ(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_fz, parent, false));
                break;

            case ADVICE_VIEW://问诊建议
                holder = new MsgViewHolderAdvice2(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_advice2, parent, false));
                break;
            case GRADE_VIEW://评分
                holder = new MsgViewHolderGrade(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_grade, parent, false));
                break;
            case TIP_VIEW://提醒
                holder = new MsgViewHolderTips(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_tips, parent, false));
                break;
            case EDU_VIEW://宣教
                holder = new MsgViewHolderEdu(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_edu, parent, false));
                break;
            case FINISH_VIEW://关闭问答
                holder = new MsgViewHolderFinish(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_finish, parent, false));
                break;
            case AV_VIEW://视频
                holder = new MsgViewHolderAVTip(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_av, parent, false));
                break;

            default:
                holder = new MsgViewHolderUnknown(LayoutInflater.from(context).inflate(R.layout.nim_msg_item_unknown, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Shared by all voice rows: the animation view and chat direction of the last clicked voice
     * message, so the next click can end that animation before a new one starts.
     */
    private int direction;
    private ImageView animationView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //获取最真实的索引
        final int layoutPosition = holder.getLayoutPosition();
        // The layout position is used rather than the position argument. The body JSON is parsed
        // into a BodyBean on every bind; getItemViewType parses the same text separately for
        // custom messages.
        String bodyJson=data.get(layoutPosition).getBody();
        //数据解析
        BodyBean body = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(bodyJson), BodyBean.class);

        // Each branch passes the same body, direction and time. Most branches also set the role to
        // loginDoctor, which is always 1, while the grade, tips and finish holders are bound
        // without a role.
        if (holder instanceof MsgViewHolderText) {//文本
            MsgViewHolderText viewHolder = (MsgViewHolderText) holder;
            viewHolder.setRole(loginDoctor);
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());

        }else if (holder instanceof MsgViewHolderPicture){//图片
            MsgViewHolderPicture viewHolder = (MsgViewHolderPicture) holder;
            viewHolder.setRole(loginDoctor);
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());
        }else if (holder instanceof MsgViewHolderAudio){//语音
            MsgViewHolderAudio viewHolder = (MsgViewHolderAudio) holder;
            viewHolder.setRole(loginDoctor);
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());
                // Order matters here: the previous row's animation is ended with its stored
                // direction before the fields are overwritten with this row, and any current sound
                // is paused before a new one can start.
                viewHolder.containerView.setOnClickListener(v -> {
                if (animationView != null) {//恢复上一个播放的状态
                    viewHolder.endPlayAnim(animationView, direction);
                }
                animationView = viewHolder.animationView;

                direction = data.get(layoutPosition).getChatDirection();
                MediaManager.pause();// 停止
                // A voice message with an empty URL only resets this row and plays nothing.
                if (TextUtils.isEmpty(body.getUrl())) {
                    viewHolder.stop();
                    return;
                }
                Log.d("-->", "playSound: ");
                // The HTTP existence check runs on a new thread so the network call stays off the
                // UI thread. The animation is then started back on the UI thread through
                // runOnUiThread, which requires the context to be an Activity for the cast to
                // succeed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The path is the fixed prefix plus whatever the holder's getUrl returns
                        // for the body URL and the originalFileName key. If that path does not
                        // exist, the row is stopped and playback is skipped.
                        if (!FileUtil.existHttpPath(BLUCK_URL+viewHolder.getUrl(body.getUrl(),"originalFileName"))) {
                            viewHolder.stop();
                            return;//文件加载错误
                        } else {
                            //提示播放语音
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.initPlayAnim();
                                    viewHolder.play();
                                }
                            });

                        // playSound is called from the background thread after the animation start
                        // has been posted; its completion listener ends this row's animation.
                        MediaManager.playSound(BLUCK_URL+viewHolder.getUrl(body.getUrl(),"originalFileName"), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    viewHolder.endPlayAnim();
                                }
                            });
                        }
                    }
                }).start();
            });

        }else if (holder instanceof MsgViewHolderPicText2){//图文 2
            MsgViewHolderPicText2 viewHolder = (MsgViewHolderPicText2) holder;
            viewHolder.setRole(loginDoctor);
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());

        }else if (holder instanceof MsgViewHolderAdvice2){ //问诊建议
            MsgViewHolderAdvice2 viewHolder = (MsgViewHolderAdvice2) holder;
            viewHolder.setRole(loginDoctor);
            viewHolder.setMember(memberName,gender,age);
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());
        }else if (holder instanceof MsgViewHolderGrade){//评分
            MsgViewHolderGrade viewHolder = (MsgViewHolderGrade) holder;
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());

        }else if (holder instanceof MsgViewHolderTips){//提醒
            MsgViewHolderTips viewHolder = (MsgViewHolderTips) holder;
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());

        }else if (holder instanceof MsgViewHolderFZ){//复诊

            MsgViewHolderFZ viewHolder = (MsgViewHolderFZ) holder;
            viewHolder.setRole(loginDoctor);
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());
        }else if (holder instanceof MsgViewHolderEdu){//宣教

            MsgViewHolderEdu viewHolder = (MsgViewHolderEdu) holder;
            viewHolder.setRole(loginDoctor);
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());
        }else if (holder instanceof MsgViewHolderFinish){//关闭问答

            MsgViewHolderFinish viewHolder = (MsgViewHolderFinish) holder;
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());

        }else if (holder instanceof MsgViewHolderAVTip){//视频
            MsgViewHolderAVTip viewHolder = (MsgViewHolderAVTip) holder;
            viewHolder.setRole(loginDoctor);
            viewHolder.bindHolder(body,data.get(layoutPosition).getChatDirection(),data.get(layoutPosition).getCreateTime());
        }
    }


    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Mapping of msgtype to layout: 0 text, 1 picture, 2 voice, 4 tip, 5 advice, 6 and 11
        // finish, 9 education, 12 empty, 14 and 15 video call. Any other value returns the default
        // type 0, which is the empty layout.
        if (data == null||data.size()==0)
            return EMPTY_VIEW;
        else if (data.get(position).getMsgtype()==0)//文本
            return TEXT_VIEW;
        else if (data.get(position).getMsgtype()==1)//图片
            return PIC_VIEW;
        else if (data.get(position).getMsgtype()==2)//语音
            return AUDIO_VIEW;
        else if (data.get(position).getMsgtype()==3){//自定义  ---图文，复诊
            String bodyJson=data.get(position).getBody();
            //数据解析
            BodyBean body = GsonUtils.JsonObjectToBean(GsonUtils.getRootJsonObject(bodyJson), BodyBean.class);
            // For custom type 3, serviceType 2 gives FZ_VIEW (8); serviceType 3, or any other
            // value, gives TW_VIEW (4).
            if (body.getServiceType()==3){//图文
                return TW_VIEW;
            }else if (body.getServiceType()==2){//复诊
                return FZ_VIEW;
            }else {
                return TW_VIEW;
            }

        }else if (data.get(position).getMsgtype()==4)//提醒
            return TIP_VIEW;
        else if (data.get(position).getMsgtype()==5)//问诊建议
            return ADVICE_VIEW;
        else if (data.get(position).getMsgtype()==6)//结束问答
            return FINISH_VIEW;
        else if (data.get(position).getMsgtype()==11)//自定义----不显示
            return FINISH_VIEW;
        else if (data.get(position).getMsgtype()==9)//宣教
            return EDU_VIEW;
        else if (data.get(position).getMsgtype()==12)//自定义----不显示
            return EMPTY_VIEW;
        else if (data.get(position).getMsgtype()==14)//视频通话--中断
            return AV_VIEW;
        else if (data.get(position).getMsgtype()==15)//视频通话--完成
            return AV_VIEW;

        else
            return super.getItemViewType(position);
    }


    /**
     * 添加数据列表
     */
    public void addData(List<History.ObjectBean.ListBean> mData) {
        // Appends after the existing items and redraws everything with notifyDataSetChanged rather
        // than a ranged notification.
        data.addAll(mData);
        notifyDataSetChanged();

    }


    /**
     * 添加数据item
     */
    public void addItemData(History.ObjectBean.ListBean mData) {
        // Appends one entry at the end, for example a newly received message, then refreshes the
        // whole list.
        data.add(mData);
        notifyDataSetChanged();
    }




    /**
     * 覆盖数据列表
     */
    public void setData(List<History.ObjectBean.ListBean> mData) {
        // Clears before copying, so passing the adapter's own list would leave it empty.
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * 清空数据列表
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * 头布局添加数据
     */
    public void addHeaderData(List<History.ObjectBean.ListBean> mData) {
        // Inserts earlier history at the front. Every existing position shifts by the size of
        // mData, so the whole list is refreshed.
        data.addAll(0, mData);
        notifyDataSetChanged();
    }

    /**
     * 最后一条数据的位置
     */

    public int getBottomDataPosition() {
        // Returns 0 both when the list is empty and when it has one item. For example, 5 items
        // give 4, usable as a scroll target.
        if (getItemCount() == 0) {
            return 0;
        } else
            return getItemCount() - 1;
    }

    //根据角色判断
    private int loginPatient=0; //患者
    /**
     * Role value passed to holders through setRole; this adapter passes only this doctor value.
     */
    private int loginDoctor=1; //医生

    /**
     * 设置成员信息
     */
    public void setMember(String memberName,int gender,int age) {
        // Stored only; the values reach the advice holder on its next bind, so call this before
        // the list is populated or refreshed.
        this.memberName=memberName;
        this.gender=gender;
        this.age=age;

    }



}
