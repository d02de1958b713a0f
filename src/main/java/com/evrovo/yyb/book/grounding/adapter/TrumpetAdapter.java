/*
 * Shows rect info entries as numbered rows with a trumpet icon and reports row taps to an optional
 * listener. Each tap passes the row's icon view and its adapter position, so the listener can work
 * on that icon.
 */
package com.evrovo.yyb.book.grounding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.grounding.model.RectinfoBean;

import java.util.List;

public class TrumpetAdapter extends RecyclerView.Adapter<TrumpetAdapter.TrumpetViewHolder> {

    private List<RectinfoBean> rectInfos;

    private Context context;

    private OnTrumpetClickListener listener;

    /**
     * No click listener is set here; taps do nothing until setOnTrumpetClickListener is called.
     */
    public TrumpetAdapter(List<RectinfoBean> rectInfos, Context context) {
        this.rectInfos = rectInfos;
        this.context = context;
    }

    @Override
    public TrumpetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrumpetViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trumpet,parent,false));
    }

    @Override
    public void onBindViewHolder(TrumpetViewHolder holder, final int position) {
        final TrumpetViewHolder viewHolder = holder;
        // Numbers start at 1: position 0 shows "1".
        holder.numberText.setText(position+1+"");
        // The icon is reset on every bind because the listener is handed this ImageView and may
        // have changed it on a recycled row.
        holder.trumpetImage.setImageResource(R.drawable.trumpet4);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position was captured when this row was bound.
                    listener.onTrumpetClick(viewHolder.trumpetImage,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rectInfos.size();
    }

    public interface OnTrumpetClickListener {
        void onTrumpetClick(ImageView imageView,int position);
    }

    public void setOnTrumpetClickListener(OnTrumpetClickListener listener) {
        this.listener = listener;
    }

    public class TrumpetViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public ImageView trumpetImage;
        public TrumpetViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            trumpetImage = (ImageView) itemView.findViewById(R.id.iv_trumpet);
        }
    }
}
