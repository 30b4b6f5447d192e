/*
 * Lists the time slots of one appointment date in a RecyclerView, with one text row per slot
 * showing the start-end time, the zjbz value, the fee and the remaining count. Tapping a slot
 * whose remaining count is non-zero opens YYGHDocActivity with that slot's fields plus the doctor,
 * date, visit position and department that the owner stored through the setters. Those setters
 * feed only the click extras, so they must be called before the user taps a row. The listener
 * reads them at click time, so later calls also affect rows that are already bound.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.YYGHDocActivity;
import com.health.wxapp.home.bean.DoctorAppoint;
import com.health.zc.commonlibrary.widget.CommonPopWindow;

import java.util.ArrayList;
import java.util.List;

public class DateDetailRcyAdapter extends RecyclerView.Adapter<DateDetailRcyAdapter.ViewHolder> {
    private List<DoctorAppoint.Apm> data = new ArrayList<>();
    private Context context;

    private String date;
    private String visitPosition;

    private long docId;

    private String name;
    private String deptId;

    public DateDetailRcyAdapter(Context context) {
        this.context = context;
    }


    public DateDetailRcyAdapter(Context context, List<DoctorAppoint.Apm> data) {
        this.context = context;
        // The caller's list is kept itself rather than copied, so addData, setData and clear then
        // change that list too.
        this.data = data;
    }

    @NonNull
    @Override
    public DateDetailRcyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_appoint_date_detail, parent, false);
        return new DateDetailRcyAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DateDetailRcyAdapter.ViewHolder holder, int position) {
        // For a slot from "08:00" to "08:30" with fee 10 and 3 left, the row reads "08:00-08:30
        // <zjbz>   10元   剩余 3".
        holder.text.setText(data.get(position).getTimeStart() + "-" + data.get(position).getTimeEnd() + "   " + data.get(position).getZjbz() + "   " + data.get(position).getRegistrationFee() + "元   剩余 " + data.get(position).getSy());
        // Slots with something left use dark text, and the rest are greyed.
        if (data.get(position).getSy() > 0) {
            holder.text.setTextColor(context.getResources().getColor(R.color.font_333));
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.font_999));
        }
        holder.itemView.setOnClickListener(v -> {
            // Only an exact zero blocks the tap, and the position captured at bind time picks the
            // slot.
            if (data.get(position).getSy() == 0) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("doctorId", docId);
            intent.putExtra("date", date);
            intent.putExtra("stime", data.get(position).getTimeStart());
            intent.putExtra("etime", data.get(position).getTimeEnd());
            intent.putExtra("pbmxid", data.get(position).getPbmxid());
            intent.putExtra("fee", data.get(position).getRegistrationFee());
            intent.putExtra("visitPosition", visitPosition);
            intent.putExtra("deptName", name);
            intent.putExtra("deptId", deptId);
            intent.setClass(context, YYGHDocActivity.class);
            context.startActivity(intent);
            CommonPopWindow.newBuilder().onDismiss();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVisitPosition(String visitPosition) {
        this.visitPosition = visitPosition;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public void setDeptName(String name, String deptId) {
        this.name = name;
        this.deptId = deptId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }


    public void addData(List<DoctorAppoint.Apm> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<DoctorAppoint.Apm> mData) {
        // If the adapter's own list were passed in, the clear below would empty it before it could
        // be added back, so a copy is taken first. A null or empty argument just leaves the list
        // empty.
        if (mData == data) {
            mData = new ArrayList<>(mData);
        }
        data.clear();
        if (mData != null && mData.size() > 0) {
            data.addAll(mData);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
