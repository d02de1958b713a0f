/*
 * Shows word dictation items in a ListView, each row with the word and its audio text, its
 * paraphrase, and a horn button whose visibility and icon follow the item's saved file path,
 * playing flag and download status. getView inflates a row once, caches its views in a ViewHolder
 * kept in the row's tag, and hands them to bindView. The owner changes an item with setItem and
 * then calls refreshItem to rebind just that visible row in place. A horn click reports the row
 * position to the OnPlayClickListener given at construction.
 */
package com.evrovo.yyb.book.word;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.book.word.model.WordDictationItem;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WordDictationAdapter extends BaseAdapter{

    /************************************** View holder Begin **************************************/

    public class ViewHolder {
        /**
         * Views of one row, looked up once at inflation and then reused through the row's tag.
         */
        public ImageView leftImage;
        public TextView contentText;
        public TextView subText;
        public TextView noteText;
        public ImageView rightImage;
    }

    /************************************** View holder End **************************************/

    private List<WordDictationItem> dataList = new ArrayList<>();
    /**
     * Kept only so refreshItem can find the on-screen child view for a position.
     */
    private ListView listView;
    private Context context;
    private OnPlayClickListener listener;
    /**
     * One 30dp-square size, computed once here and applied to every row's right image.
     */
    private LinearLayout.LayoutParams layoutParams;

    public interface OnPlayClickListener {
        void onPlay(int position);
    }

    public WordDictationAdapter(Context context, ListView listView, List<WordDictationItem> dataList, OnPlayClickListener listener) {
        this.context = context;
        this.listView = listView;
        this.listener = listener;
        this.dataList = dataList;
        layoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 30), CommonUtils.dpToPx(context, 30));
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public WordDictationItem getWordItem(int position) {
        return dataList.get(position);
    }

    public void setItem(int position, WordDictationItem wordDictationItem) {
        dataList.set(position, wordDictationItem);
    }

    @Override
    public Object getItem(int position) {
        return getWordItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        final WordDictationItem itemModel = getWordItem(position);

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(com.evrovo.yyb.R.layout.simple_list_item_3, null);
            holder = new WordDictationAdapter.ViewHolder();
            holder.leftImage = (ImageView) view.findViewById(R.id.list_left_image);
            holder.contentText = (TextView) view.findViewById(R.id.list_content);
            holder.subText = (TextView) view.findViewById(R.id.list_sub);
            holder.noteText = (TextView) view.findViewById(R.id.list_note);
            holder.rightImage = (ImageView) view.findViewById(R.id.list_right_image);
            // The horn is forced to 30dp square, whatever size the layout gives it.
            holder.rightImage.setLayoutParams(layoutParams);
            view.setTag(holder);
        } else {
            holder = (WordDictationAdapter.ViewHolder) view.getTag();
        }

        // Set on every call because a recycled row keeps its old background: even rows get the
        // translucent color, odd rows get white3.
        if(position % 2 == 0) {
            view.setBackgroundResource(R.color.colorTranslucent);
        } else {
            view.setBackgroundResource(R.color.white3);
        }

        bindView(position, itemModel, holder);

        return view;
    }

    public void bindView(int position,WordDictationItem itemModel, ViewHolder holder){

        String content = itemModel.getName();

        // The audio text is appended in brackets only when present, e.g. name "cat" with audio "x"
        // gives "cat [x]"; with empty audio it stays "cat".
        if (!TextUtils.isEmpty(itemModel.getAudio())) {
            content += " [" + itemModel.getAudio() + "]";
        }

        holder.contentText.setText(content);
        holder.subText.setText(itemModel.getParaphrase());

        // Sizes and bold are set on each bind, so a row inflated from a plain layout always ends
        // up styled the same.
        holder.contentText.setTextSize(20);
        holder.contentText.getPaint().setFakeBoldText(true);
        holder.subText.setTextSize(15);

        holder.rightImage.setImageResource(R.drawable.icon_horn);
        // The position goes in the tag so the click handler reads the row this view shows now; a
        // new listener is attached on every bind.
        holder.rightImage.setTag(position);
        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlay((int) view.getTag());
            }
        });

        // Cleared first so a recycled row does not keep a note from the row it showed before.
        holder.noteText.setText("");

        // With a saved file the horn is always visible, and only the playing flag picks its icon.
        if(!TextUtils.isEmpty(itemModel.getSaveFilePath())){
            holder.rightImage.setVisibility(View.VISIBLE);
            if(itemModel.isPlaying()) {
                holder.rightImage.setImageResource(R.drawable.icon_horn_click);
            } else {
                holder.rightImage.setImageResource(R.drawable.icon_horn);
            }
        } else {
            // Without a saved file the horn is hidden unless the status shows it: -2 and 0 show
            // it, -1 shows it with the item's message, 1 keeps it hidden with an in-progress note,
            // and any other value keeps it hidden with no note.
            holder.rightImage.setVisibility(View.GONE);
            // download status: -1 failed, 1 in progress
            switch (itemModel.getDownLoadStatus()){
                case -2:
                    holder.rightImage.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    holder.rightImage.setVisibility(View.VISIBLE);
                    holder.noteText.setText(itemModel.getMsg());
                    break;
                case 0:
                    holder.rightImage.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.noteText.setText("正在下载");
                    break;
            }
        }
    }

    public void refreshItem(int position) {
        // The child index is the position minus the first visible position: first 5 and position 7
        // gives child 2. Rows above the screen give a negative index and are skipped, and rows
        // below it give a null child and are skipped, so only visible rows are rebound.
        int first = listView.getFirstVisiblePosition();
        if ((position - first) >=0) {
            View convertView = listView.getChildAt(position - first);
            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                bindView(position, getWordItem(position), holder);
            }
        }
    }
}
