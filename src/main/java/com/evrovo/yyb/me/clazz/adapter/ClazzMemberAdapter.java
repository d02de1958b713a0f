/*
 * Lists class members with a name and an avatar, plus an optional multi-select mode. Checked flags
 * live in checkedStates, a map keyed by adapter position. It is seeded with false for every member
 * at construction, and any position without an entry gets one during bind. toggleSelectionMode
 * shows or hides every checkbox and rebinds all rows, toggleChecked flips one flag and rebinds
 * that row, and getCheckedStates hands the live map to the caller. Row taps report the bound
 * position through the root view's tag.
 */
package com.evrovo.yyb.me.clazz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.me.clazz.model.bean.ClazzMemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClazzMemberAdapter extends RecyclerView.Adapter<ClazzMemberViewHolder> implements View.OnClickListener {

    /**
     * Replaced by the list passed to the constructor; the adapter keeps that list reference rather
     * than a copy.
     */
    private List<ClazzMemberBean.ListBean> members = new ArrayList<>();
    private OnMemberClickListener listener;
    private boolean selectionMode = false;  // 是否是选择模式
    /**
     * Keys are positions, not member identities, so each flag belongs to whichever member sits at
     * that index.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>(); // 多选状态
    private Context context;

    public ClazzMemberAdapter(List<ClazzMemberBean.ListBean> list, Context context) {

        this.members = list;
        this.context = context;
        initCheckedStates();
    }

    private void initCheckedStates() {

        if (members != null && members.size() >= 0) {

            for (int i = 0; i < members.size(); i++) {

                checkedStates.put(i, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(ClazzMemberViewHolder holder, int position) {
        bindMemberHolder(holder, position);
    }

    @Override
    public ClazzMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    public void bindMemberHolder(ClazzMemberViewHolder holder, final int position) {

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The tag carries the position to the shared click handler in onClick.
        holder.rootView.setTag(position);

        // The listener is replaced before setChecked, so restoring this position's flag on a
        // recycled checkbox cannot write into the position that checkbox was bound to before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(position, isChecked);
            }
        });

        // Positions beyond the initial seed, such as members appended later to the same list,
        // start unchecked.
        if (checkedStates.get(position) == null) {

            checkedStates.put(position, false);
        }
        holder.checkBox.setChecked(checkedStates.get(position));

        ClazzMemberBean.ListBean bean = members.get(position);

        holder.nameView.setText(bean.getStudentName());
        ImageView avatarView = holder.avatarView;
        //设置头像
        if (avatarView != null && bean.getPhoto() != null && bean.getPhoto().length() != 0)
            ImageUtils.loadUrl(avatarView, bean.getPhoto());
        else
            avatarView.setImageResource(R.drawable.user_default);

    }

    public ClazzMemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clazz_members, parent, false);

        ClazzMemberViewHolder viewHolder = new ClazzMemberViewHolder(rootView);
        // One click listener, the adapter itself, is shared by every row and tells rows apart by
        // their tag.
        rootView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {

        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * 切换选择模式
     */
    public void toggleSelectionMode() {

        selectionMode = !selectionMode;
        // Every row must rebind to show or hide its checkbox.
        notifyDataSetChanged();
    }

    public void toggleChecked(int position) {

        // Flips the stored flag; rebinding the row then pushes the new value into its checkbox.
        if (checkedStates.get(position)) {
            checkedStates.put(position, false);

        } else {
            checkedStates.put(position, true);
        }
        notifyItemChanged(position);
    }


    /**
     * The live map is returned, so changes made by the caller affect what rows show on their next
     * bind.
     */
    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public interface OnMemberClickListener {
        void onItemClick(View view, int position);
    }
}
