package com.health.zc.nim.viewholder;

import android.view.View;

import com.health.zc.nim.bean.BodyBean;

/**
 * 语音消息 Holder (consultation): a bubble on the sender's side whose tap (set by the adapter)
 * plays the clip at the body's url through MediaManager.
 */
public class MsgViewHolderAudio extends AudioHolder {

    private int role;

    public MsgViewHolderAudio(View view) {
        super(view);
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public void bindHolder(BodyBean body, int direction, String date) {
        boolean left = direction != role;
        // role 1 (doctor) shows the member on the left; the patient sees the doctor there.
        String leftIcon = role == 1 ? body.getMemberIco() : loadSmall(body.getDoctorIco());
        String rightIcon = role == 1 ? loadSmall(body.getDoctorIco()) : body.getMemberIco();
        bind(left, left ? leftIcon : rightIcon, null, body.getPalyTime(), date);
    }

    public void endPlayAnim(android.widget.ImageView view, int direction) {
        endPlayAnim(view, direction != role);
    }

    public void endPlayAnim() {
        endPlayAnim(animationView, isLeft);
    }

    public void stop() {
        stop(isLeft);
    }

    public void initPlayAnim() {
        initPlayAnim(isLeft);
    }
}
