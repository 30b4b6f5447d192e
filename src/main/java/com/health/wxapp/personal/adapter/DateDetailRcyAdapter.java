/*
 * Lists the time slots of a chosen day, each shown as start-end time plus its remaining count and
 * greyed out when nothing remains. Tapping a slot with places left does one of two things. With
 * type 1 it hands the slot to the ItemClick callback. Otherwise it opens InsSelectInfoActivity
 * with the slot's times and resource id, plus the date, id and size stored earlier through
 * setDate, setId and setSize. Those setters only store values, so they must run before a tap for
 * the extras to carry them.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.aty.InsSelectInfoActivity;
import com.health.wxapp.personal.bean.InsDateDetail;

import java.util.ArrayList;
import java.util.List;

public class DateDetailRcyAdapter extends RecyclerView.Adapter<DateDetailRcyAdapter.ViewHolder> {
    private List<InsDateDetail.DetailsBean> data = new ArrayList<>();
    private Context context;
    private String date;
    /**
     * Sent as the "id" extra. It stays 0 until setId is called, just as date stays null and size
     * stays 0 until their setters run.
     */
    private long id_2;
    /**
     * Chooses the tap action. A value of 1 routes to itemClick.Change; any other value, including
     * the default 0, starts InsSelectInfoActivity.
     */
    private int type;
    private int size;

    public DateDetailRcyAdapter(Context context) {
        this.context = context;
    }

    public DateDetailRcyAdapter(Context context, List<InsDateDetail.DetailsBean> data) {
        this.context = context;
        this.data = data;
    }


    @NonNull
    @Override
    public DateDetailRcyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_ins_date_detail, parent, false);
        DateDetailRcyAdapter.ViewHolder viewHolder = new DateDetailRcyAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DateDetailRcyAdapter.ViewHolder holder, final int position) {
        holder.text.setText(data.get(position).getStartTime() + "-" + data.get(position).getEndTime() + "  剩余 " + data.get(position).getRemainCount());
        // A count above zero uses font_333; zero or less uses font_999.
        if (data.get(position).getRemainCount() > 0) {
            holder.text.setTextColor(context.getResources().getColor(R.color.font_333));
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.font_999));
        }

        holder.itemView.setOnClickListener(v -> {
            // Slots with exactly zero remaining ignore taps.
            if (data.get(position).getRemainCount() == 0) {
                return;
            }
            if (type == 1) {
                // itemClick is only used on this branch, so a screen using another type may leave
                // it unset.
                itemClick.Change(data.get(position));
            } else {
                Intent intent = new Intent();
                intent.putExtra("id", id_2);
                intent.putExtra("date", date);
                intent.putExtra("ItemResourceId", data.get(position).getItemResourceId());
                intent.putExtra("stime", data.get(position).getStartTime());
                intent.putExtra("etime", data.get(position).getEndTime());
                intent.putExtra("size", size);
                intent.setClass(context, InsSelectInfoActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id_2 = id;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void addData(List<InsDateDetail.DetailsBean> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<InsDateDetail.DetailsBean> mData) {
        // A null argument leaves the rows unchanged but still triggers a redraw.
        if (mData != null) {
            // If the caller passes the adapter's own list, clear() would empty the source too.
            // Copying it first keeps the items, so calling setData with that same 3-item list
            // still leaves 3 rows.
            if (mData == data) {
                mData = new ArrayList<>(mData);
            }
            data.clear();
            data.addAll(mData);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    private ItemClick itemClick;

    public interface ItemClick {
        void Change(InsDateDetail.DetailsBean detail);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

}
