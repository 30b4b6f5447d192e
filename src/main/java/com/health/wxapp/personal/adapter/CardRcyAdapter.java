/*
 * Shows one row per family member together with that member's clinic cards. Each row prints the
 * member name and the ID number as passed through FormatUtils.idEncrypt, then fills a LinearLayout
 * with one inflated sub-view per card. Rows without cards show an add button instead. Every button
 * press goes to the single ItemClick listener set through setItemClick, which receives the card
 * bean, the member record or the member id.
 */
package com.health.wxapp.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.wxapp.personal.R;
import com.health.wxapp.personal.bean.ClinicCard;
import com.health.zc.commonlibrary.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CardRcyAdapter extends RecyclerView.Adapter<CardRcyAdapter.ViewHolder> {
    /**
     * Backing list. The two-argument constructor replaces it with the caller's own list, so
     * addData, setData and clear then change that caller-owned list directly.
     */
    private List<ClinicCard> data = new ArrayList<>();
    private Context context;

    public CardRcyAdapter(Context context) {
        this.context = context;
    }

    public CardRcyAdapter(Context context, List<ClinicCard> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public CardRcyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot set to false, so it gets
        // RecyclerView layout params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.wxpersonal_card_item_layout,
                parent, false);
        CardRcyAdapter.ViewHolder viewHolder = new CardRcyAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CardRcyAdapter.ViewHolder holder, final int position) {
        String name = FormatUtils.checkEmpty(data.get(position).getMemberName());
        String id_card = FormatUtils.idEncrypt(data.get(position).getIdcard());
        holder.tv_member.setText(name + "   " + id_card);
        // The listener captures the position from this bind. setItemClick must have been called
        // before the button is pressed, because itemClick starts as null.
        holder.btn_add.setOnClickListener(v -> itemClick.create(data.get(position)));

        List<ClinicCard.CardsBean> cards = data.get(position).getCards();
        // A recycled holder still holds the card views of the row it showed before, so the
        // container is emptied first. Without this, cards from earlier rows would pile up.
        holder.ll_card.removeAllViews();
        // With at least one card, the add button is hidden and one view per card is appended in
        // list order. A null or empty card list shows the add button instead.
        if (cards != null && cards.size() > 0) {
            holder.btn_add.setVisibility(View.GONE);
            for (int i = 0; i < cards.size(); i++) {
                holder.ll_card.addView(addCard(cards.get(i), data.get(position).getMemberId()));
            }
        } else {
            holder.btn_add.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addData(List<ClinicCard> mData) {
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void setData(List<ClinicCard> mData) {
        data.clear();
        data.addAll(mData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_member;
        private Button btn_add;
        private LinearLayout ll_card;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_member = itemView.findViewById(R.id.tv_member);
            btn_add = itemView.findViewById(R.id.btn_add);
            ll_card = itemView.findViewById(R.id.ll_card);
        }
    }

    /**
     * Builds a detached view for one card, with patid and creation time as text. The bind and
     * unbind buttons pass this card and memberId to itemClick, and the show button passes the card
     * alone. It runs once per card on every bind, so card views are never reused.
     */
    private View addCard(ClinicCard.CardsBean bean, Long memberId) {
        View layout = LayoutInflater.from(context).inflate(R.layout.wxpersonal_clinic_item_layout, null);
        TextView tv_cardNo = layout.findViewById(R.id.tv_cardNo);
        TextView tv_time = layout.findViewById(R.id.tv_time);
        Button btn_bd = layout.findViewById(R.id.btn_bd);
        Button btn_ubd = layout.findViewById(R.id.btn_ubd);
        Button btn_txm = layout.findViewById(R.id.btn_txm);

        tv_cardNo.setText(bean.getPatid());
        tv_time.setText(bean.getCreateTime());
        btn_bd.setOnClickListener(v -> itemClick.bind(bean, memberId));
        btn_ubd.setOnClickListener(v -> itemClick.cancel(bean, memberId));
        btn_txm.setOnClickListener(v -> itemClick.show(bean));
        return layout;
    }

    /**
     * Single receiver for all row and card button presses. It stays null until setItemClick is
     * called.
     */
    private ItemClick itemClick;

    /**
     * create receives the whole member entry, bind and cancel receive a card plus its member id,
     * and show receives only the card.
     */
    public interface ItemClick {
        void show(ClinicCard.CardsBean card);

        void create(ClinicCard card);

        void bind(ClinicCard.CardsBean card, Long memberId);

        void cancel(ClinicCard.CardsBean card, Long memberId);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

}
