/*
 * Lists medication reminders, one card per member. Each card has an on/off switch taken from the
 * reminder's status, and for each drug a name row followed by a flow of time tags. Tapping a card
 * opens AddMedRemindAty with the reminder id. The delete icon and the switch report back through
 * the OnItemClick callback, which must be set with setOnItemClick before any such tap, since it is
 * called without a null check.
 */
package com.health.wxapp.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.online.R;
import com.health.wxapp.online.aty.AddMedRemindAty;
import com.health.wxapp.online.bean.MedReminder;
import com.health.zc.commonlibrary.utils.FormatUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReminderRcyAdapter extends RecyclerView.Adapter<ReminderRcyAdapter.ViewHolder> {
    private List<MedReminder> data=new ArrayList<>();
    private OnItemClick onItemClick;
    private Context context;
    public ReminderRcyAdapter(Context context) {
        this.context = context;
    }
    public ReminderRcyAdapter(Context context, List<MedReminder> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxonline_reminder_item,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 复用的控件上旧的监听不能被本次的setChecked触发
        holder.switchCompat.setOnCheckedChangeListener(null);
        // Only status 1 turns the switch on; any other value turns it off.
        if (data.get(position).getDto().getStatus()==1){
            holder.switchCompat.setChecked(true);
        }else{
            holder.switchCompat.setChecked(false);
        }
        holder.tv_name.setText(FormatUtils.checkEmpty(data.get(position).getDto().getMemberName()));
        // Old drug rows of a recycled holder are removed before this reminder's rows are added,
        // two views per drug.
        holder.ll_remind.removeAllViews();
        for (int i = 0; i<data.get(position).getLists().size(); i++) {
            addRemind((MedReminder.ListsBean) data.get(position).getLists().get(i),holder.ll_remind);
        }
        holder.itemView.setOnClickListener(view -> {
            Intent intent=new Intent();
            intent.putExtra("id",data.get(position).getDto().getId());
            intent.setClass(context, AddMedRemindAty.class);
           context.startActivity(intent);
        });
        holder.iv_del.setOnClickListener(view -> {
            onItemClick.del(data.get(position).getDto().getId());
        });
        // The listener is attached after setChecked, so it fires only on a user toggle and reports
        // the reminder id with the new state.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onItemClick.check(data.get(position).getDto().getId(),isChecked);
            }
        });

    }
    private void addRemind(MedReminder.ListsBean bean,LinearLayout linearLayout){
        TextView textView=new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.font_666));
        // Drug names are shown at 16 sp, measured in scaled pixels.
        textView.setTextSize(Dimension.SP,16);
        TagFlowLayout flowLayout=new TagFlowLayout(context);
        textView.setText(FormatUtils.checkEmpty(bean.getItemname()));

        // Times are a comma-separated string. For example, "08:00,,20:00" gives three tags, and
        // the empty middle one is hidden below. String.split drops trailing empty parts, so
        // "08:00," gives a single tag.
        List<String>ls=Arrays.asList(FormatUtils.checkEmpty(bean.getMedicineTime()).split(","));
        TagAdapter<String> tagAdapter=new TagAdapter<String>(ls) {
            @Override
            public View getView(FlowLayout parent, int position, String bean) {
                TextView tv = (TextView)LayoutInflater.from(context).inflate(
                        R.layout.wxonline_tag_item, parent, false);
                tv.setText(bean);
                if(TextUtils.isEmpty(bean)){
                    tv.setVisibility(View.GONE);
                }else{
                    tv.setVisibility(View.VISIBLE);
                }
                parent.setSelected(true);
                return tv;
            }

        };
        flowLayout.setAdapter(tagAdapter);
        linearLayout.addView(textView);
        linearLayout.addView(flowLayout);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void addData(List<MedReminder> mData){
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void setData(List<MedReminder> mData){
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private SwitchCompat switchCompat;
        private LinearLayout ll_remind;
        private ImageView iv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            switchCompat= (SwitchCompat) itemView.findViewById(R.id.switchCompat);
            ll_remind= (LinearLayout) itemView.findViewById(R.id.ll_remind);
            iv_del= (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * del receives the reminder id to remove; check receives the id and the switch's new state.
     */
    public interface OnItemClick{
        void del(Long id);
        void check(Long id,boolean b);
    }
    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick=onItemClick;
    }
}
