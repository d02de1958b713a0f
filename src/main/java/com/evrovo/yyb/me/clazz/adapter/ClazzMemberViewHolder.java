/*
 * Holds the views of one member row, found once when the row is created: the avatar image, the
 * selection checkbox and the name text, plus the root view that carries the click tag.
 */
package com.evrovo.yyb.me.clazz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.yyb.R;

class ClazzMemberViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView avatarView;

    public CheckBox checkBox;
    public TextView nameView;


    public ClazzMemberViewHolder(View itemView) {

        super(itemView);

        this.rootView = itemView;
        avatarView = (ImageView) itemView.findViewById(R.id.circle_image);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        nameView = (TextView) itemView.findViewById(R.id.tv_clazz_name);

    }
}
