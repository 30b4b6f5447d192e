/*
 * Lists earlier prescription records as cards. Each card shows the doctor, the time, the handling
 * opinion and a line with the patient's name, gender and age, followed by one text row per drug.
 * Pressing a card's add button returns that record to the calling screen as a result and closes
 * the host activity. The list is replaced, added to or cleared through methods that each trigger a
 * full rebind.
 */
package com.health.wxapp.online.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.online.R;
import com.health.wxapp.online.bean.PrescriptionRec;
import com.health.zc.commonlibrary.utils.AppUtils;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PrescriptRecRcyAdapter extends RecyclerView.Adapter<PrescriptRecRcyAdapter.ViewHolder> {
    private List<PrescriptionRec> data=new ArrayList<>();
    private Context context;
    public PrescriptRecRcyAdapter(Context context){
        this.context=context;
    }
    public PrescriptRecRcyAdapter(Context context, List<PrescriptionRec> data){
        this.context=context;
        this.data=data;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.wxonline_prescription_rec_item_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        holder.tv_hospital_doctor.setText(FormatUtils.checkEmpty(data.get(position).getDoctorName()));
        holder.tv_time.setText(FormatUtils.checkEmpty(data.get(position).getCreatetime()));
        holder.tv_zd.setText(FormatUtils.checkEmpty(data.get(position).getHandlingOpinions()));
        // Gender and age are turned into ints with Integer.valueOf. Gender goes through
        // AppUtils.getGender, and the parts are joined by two spaces with 岁 added after the age.
        holder.tv_name.setText(FormatUtils.checkEmpty(data.get(position).getMemberName())+"  "+ AppUtils.getGender(Integer.valueOf(data.get(position).getGender()))+"  "+FormatUtils.checkEmpty(Integer.valueOf(data.get(position).getAge()))+"岁");
        // A recycled holder still carries the previous record's drug rows, so they are removed
        // before the rows for this record are added.
        holder.ll_rp.removeAllViews();
        if(data.get(position).getRp()!=null&&data.get(position).getRp().size()>0){
            for (int i=0;i<data.get(position).getRp().size();i++){
                // Each rp entry is cast to RpListBean; a null or empty rp list leaves the section
                // empty.
                holder.ll_rp.addView(rpView((PrescriptionRec.RpListBean) data.get(position).getRp().get(i)));
            }
        }

        // The listener keeps the position it was bound with and reads data at that index when
        // clicked.
        holder.btn_add.setOnClickListener(view -> {
            Intent intent=new Intent();
            // The record is put in the result intent under the key "data". The context must be an
            // Activity, otherwise the casts below throw.
            intent.putExtra("data", data.get(position));
            ((Activity)context).setResult(Activity.RESULT_OK,intent);
            ((Activity)context).finish();
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<PrescriptionRec> mData){
        data.addAll(mData);
        notifyDataSetChanged();
    }
    public void setData(List<PrescriptionRec> mData){
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    };
    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_hospital_doctor;//医院、医生
        private TextView tv_time;//时间
        private TextView tv_zd;//诊断
        private TextView tv_name;//姓名 性别 年龄
        private LinearLayout ll_rp;
        private Button btn_add;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_hospital_doctor= (TextView) itemView.findViewById(R.id.tv_hospital_doctor);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time);
            tv_zd= (TextView) itemView.findViewById(R.id.tv_zd);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            ll_rp= (LinearLayout) itemView.findViewById(R.id.ll_rp);
            btn_add=itemView.findViewById(R.id.btn_add);
        }
    }
    private View rpView(PrescriptionRec.RpListBean drug){
        TextView textView=new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.font_333));
        // Builds one drug line. For example, name "A", spec "10mg", dose 2 and unit "片" give "A
        // 10mg  x 2片". Name and spec go through checkEmpty, while dose and unit are joined as they
        // are.
        textView.setText(FormatUtils.checkEmpty(drug.getItemname())+"  "+
                FormatUtils.checkEmpty(drug.getItemspec())+"  x "+drug.getItemdose()+drug.getItemdoseunit()
        );
        return textView;
    }

    /**
     * An empty dose returns ""; otherwise the three parts are joined without separators, for
     * example "tid", "1", "g" give "tid1g".
     */
    private String getUnit(String freq,String dose,String doseUnit){
        if("".equals(dose)){
            return "";
        }else{
            return freq+dose+doseUnit;
        }

    }
}
