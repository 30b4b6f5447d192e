/*
 * Lists a member's reports in a RecyclerView, each row showing the report name, applying
 * department and time. Tapping a row opens InspectionReportActivity with the report's mrn plus the
 * type and member details. setType and setMember should therefore run before the user taps; until
 * then type is 0 and the member fields hold null or 0. setData replaces the rows and addData
 * appends more.
 */
package com.health.wxapp.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.home.R;
import com.health.wxapp.home.aty.InspectionReportActivity;
import com.health.wxapp.home.bean.Report;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告列表：检验（type 0）或检查（type 1）报告，点击进入报告详情
 */
public class ReportRcyAdapter extends RecyclerView.Adapter<ReportRcyAdapter.ViewHolder> {
    private List<Report> data = new ArrayList<>();
    private Context context;
    private int type;
    private String name;
    private int age;
    private int gender;
    private long memberId;

    public ReportRcyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxhome_report_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Report report = data.get(position);
        holder.tv_reportName.setText(FormatUtils.checkEmpty(report.getReportName()));
        holder.tv_dept.setText(FormatUtils.checkEmpty(report.getDeptapplied()));
        holder.tv_time.setText(FormatUtils.checkEmpty(report.getReportTime()));
        // The listener reads type and the member fields when tapped, not when bound, so a later
        // setType or setMember also applies to rows already on screen.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, InspectionReportActivity.class);
            intent.putExtra("type", type);
            // The member id is sent under the "id" key.
            intent.putExtra("id", memberId);
            intent.putExtra("name", name);
            intent.putExtra("age", age);
            intent.putExtra("gender", gender);
            intent.putExtra("mrn", report.getMrn());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the member whose reports are listed. These values are used only as extras for the
     * detail screen.
     */
    public void setMember(String name, int age, int gender, long memberId) {
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.memberId = memberId;
    }

    public void setData(List<Report> mData) {
        data.clear();
        // Copies the given reports into the adapter's own list after clearing it.
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void addData(List<Report> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_reportName, tv_dept, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_reportName = itemView.findViewById(R.id.tv_reportName);
            tv_dept = itemView.findViewById(R.id.tv_dept);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
