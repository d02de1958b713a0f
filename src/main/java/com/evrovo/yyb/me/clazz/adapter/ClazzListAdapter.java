/*
 * Shows a class list under one header row: adapter position 0 is the header, and each later
 * position p shows clazzList entry p - 1. The item count is therefore the list size plus one, or 1
 * when the list is null. When there are no classes, the header shows the user's avatar and
 * nickname with a create or join button and a guide text chosen by user type; once classes exist,
 * it shows school and name lines instead. Class rows show the name, the number, an applicant badge
 * and, for user types other than 2 and 4, a homework badge. All taps go to a ClazzListListener,
 * with class rows reporting their list index, and a one-time guide overlay can point at the header
 * button.
 */
package com.evrovo.yyb.me.clazz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.yyb.R;
import com.evrovo.yyb.UserSession;
import com.evrovo.yyb.framework.adapter.BaseViewHolder;
import com.evrovo.yyb.framework.model.User;
import com.evrovo.yyb.framework.utils.CommonUtils;
import com.evrovo.yyb.framework.utils.image.ImageUtils;
import com.evrovo.yyb.framework.widget.GuideView;
import com.evrovo.yyb.me.clazz.model.bean.ApplyStateBean;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;

import java.util.List;

public class ClazzListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ClazzListBean> clazzList;
    private ClazzListListener listener;
    /**
     * Header views are stored in fields the first time a header is bound and reused afterwards;
     * getCreateButton and getApplyHintView return them, and they stay null until the header has
     * been bound once.
     */
    private Button createButton;
    private TextView applyHintView;
    /**
     * Fetched from UserSession on first bind and kept; userType caches its type the same way, with
     * 0 meaning not yet loaded.
     */
    private User user;
    private String userName;
    private int userType = 0;
    private ApplyStateBean applyState;
    private TextView schoolView, nameView, nicknameView;
    /**
     * Non-null once the guide has been shown, which stops later binds from showing it again.
     */
    private GuideView guideView;//新手引导
    private TextView guideTextView;
    /**
     * One count shared by every class row, fixed at construction.
     */
    private final int homeworkCount;


    public void setListener(ClazzListListener listener) {
        this.listener = listener;
    }

    public ClazzListAdapter(List<ClazzListBean> clazzList, ApplyStateBean applyState,
                            String userName, Context context, int homeworkCount) {
        this.clazzList = clazzList;
        this.context = context;
        this.applyState = applyState;
        this.homeworkCount = homeworkCount;
        this.userName = userName;
    }

    public Button getCreateButton() {
        return createButton;
    }

    public TextView getApplyHintView() {
        return applyHintView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((BaseViewHolder) holder, position);
    }


    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        BaseViewHolder viewHolder;

        // viewType 0 comes only from position 0; see getItemViewType.
        if (viewType == 0) {

            View view = layoutInflater.inflate(R.layout.item_clazz_list_header, parent, false);
            viewHolder = new BaseViewHolder(context, view);
        } else {

            View view = layoutInflater.inflate(R.layout.item_clazz_list, parent, false);
            viewHolder = new BaseViewHolder(context, view);
        }

        return viewHolder;
    }

    public void bindItem(BaseViewHolder holder, final int position) {

        if (user == null)
            user = UserSession.getUser();

        if (userType == 0)
            userType = user.getType();


        if (getItemViewType(position) == 0) {

            if (createButton == null)
                createButton = holder.getButton(R.id.btn_create);
            if (nameView == null)
                nameView = holder.getTextView(R.id.tv_name);
            if (schoolView == null)
                schoolView = holder.getTextView(R.id.tv_school);
            if (nicknameView == null)
                nicknameView = holder.getTextView(R.id.nickname);
            if (guideTextView == null)
                guideTextView = holder.getTextView(R.id.text_guide);

            // The nickname is shown by default and hidden below once classes exist.
            nicknameView.setVisibility(View.VISIBLE);

            // A null or empty list means the user has no classes.
            if (clazzList == null || clazzList.isEmpty()) {

                //没有数据，说明没有班级
                guideTextView.setVisibility(View.VISIBLE);
                if (userType == 2 || userType == 4) {
                    createButton.setText("创建班级");
                    guideTextView.setText("请先创建班级(点击上方的创建班级按钮)");
                } else {
                    createButton.setText("加入班级");
                    guideTextView.setText("请先加入班级(点击上方的加入班级按钮)，班级号可咨询老师或同学");
                }
                // Apply state "1" means a join request is waiting, so the button is replaced by a
                // waiting message written into the tv_school view; applyHintView and schoolView
                // therefore refer to the same view.
                if (applyState != null && !TextUtils.isEmpty(applyState.getApplyState()) && applyState.getApplyState().equals("1")) {
                    //有数据，说明申请中
                    createButton.setVisibility(View.GONE);
                    applyHintView = holder.getTextView(R.id.tv_school);
                    applyHintView.setVisibility(View.VISIBLE);

                    applyHintView.setText("您已申请班级，正在等待老师审核");
                }

            } else {

                //初始化班级创建按扭视图
                guideTextView.setVisibility(View.GONE);
                // Types 2 and 4 keep the create button visible when classes exist; other types
                // lose it.
                if (userType == 2 || userType == 4) {

                } else {
                    createButton.setVisibility(View.GONE);

                }
                schoolView.setVisibility(View.VISIBLE);
                // position is 0 here, so the school and teacher name come from the first class in
                // the list.
                schoolView.setText("学校  " + clazzList.get(position).getSchoolName());
                // Types 2 and 4 see the first class's teacher name; other users see the userName
                // passed to the constructor.
                nameView.setText("姓名  " + ((userType == 2 || userType == 4) ? clazzList.get(position).getTeacherName() : userName));
                nameView.setVisibility(View.VISIBLE);
                nicknameView.setVisibility(View.GONE);
            }

            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The apply state is checked at click time, against the same object the
                        // constructor received.
                        if (applyState != null && "1".equals(applyState.getApplyState())) {  //展示正在审核
                            listener.onPendingClick();
                        } else {
                            listener.onJoinClick();
                        }
                    }
                }
            });

            ImageView ivHeader = holder.getImageView(R.id.head);
            if (user != null) {
                //设置头像
                if (ivHeader != null)
                    ImageUtils.loadUrl(ivHeader, user.getPhoto());
                else
                    ivHeader.setImageResource(R.drawable.user_default);
                nicknameView.setText(user.getNickName());

            }

            // The guide needs a visible button to point at, a paid user, and no guide shown before
            // by this adapter.
            if (createButton.getVisibility() == View.VISIBLE
                    && UserSession.isPaidUser() && guideView == null) {
                showGuide(createButton); // 显示新手引导
            }

        } else {

            // This undoes the header offset: adapter position 3 reads clazzList index 2, and the
            // listener callbacks below report that same index.
            final ClazzListBean bean = clazzList.get(position - 1);

            holder.getTextView(R.id.tv_school_name).setText(bean.getClazzName());
            holder.getTextView(R.id.tv_clazz_no).setText("班级号：" + bean.getClazzNo());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position - 1);
                    }
                }
            });

            // A count of 0 or less hides the badge.
            if (bean.getStudentApplyCount() > 0) {

                //已申请教室的学生个数
                TextView tvApplyCount = holder.getTextView(R.id.tv_apply_count);
                tvApplyCount.setVisibility(View.VISIBLE);
                tvApplyCount.setText("+" + bean.getStudentApplyCount());

                // The badge has its own click target, separate from the row click.
                tvApplyCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onApplyCountClick(position - 1);
                        }
                    }
                });
            } else {
                // Hidden explicitly because a recycled row may still show a badge from an earlier
                // class.
                holder.getTextView(R.id.tv_apply_count).setVisibility(View.GONE);
            }

            // Types 2 and 4 leave the homework badge untouched here; other types see the shared
            // homeworkCount on every class row.
            if (user.getType() == 2 || user.getType() == 4) {

            } else {

                TextView tvHomeworkCount = holder.getTextView(R.id.tv_homework_count);
                // A count of 0 hides the badge; any other value, including a negative one, is
                // shown as a number and made clickable.
                if (homeworkCount != 0) {

                    tvHomeworkCount.setText(homeworkCount + "");
                    tvHomeworkCount.setVisibility(View.VISIBLE);
                    tvHomeworkCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onHomeworkClick(position - 1);
                            }
                        }
                    });
                } else {
                    tvHomeworkCount.setVisibility(View.GONE);

                }
            }

        }
    }

    /**
     * Position 0 is the header type 0, and every other position is class row type 1.
     */
    @Override
    public int getItemViewType(int position) {

        int itemViewType = 0;
        if (position == 0) {
            itemViewType = 0;
        } else {
            itemViewType = 1;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        // A null list still yields one item, so the header with its create or join prompt is
        // always shown.
        return clazzList == null ? 1 : clazzList.size() + 1;
    }

    /**
     * 新手引导
     */
    private void showGuide(View targetLayout) {

        // The guide content is a plain image sized to its drawable, placed below the target with a
        // 10 dp offset inside a rectangular highlight.
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        iv.setImageResource(R.drawable.notice_create);
        GuideView.GuideViewBuilder guideBuilder = GuideView.GuideViewBuilder.newInstance(context)
                .setTargetView(targetLayout)
                .setCustomGuideView(iv)
                .setDirection(GuideView.Direction.RECT_CENTER_BOTTOM)
                .setOffset(0, CommonUtils.dpToPx(context, 10))
                .setShape(GuideView.MyShape.RECTANGULAR)
                // 形状
                .setBgColor(ContextCompat.getColor(context, R.color.colorTranslucent_black2))// 背景颜色
                .setOnClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        // guideView is assigned before any click can arrive, so the listener can
                        // hide it; the field stays set afterwards, so the guide is not shown
                        // again.
                        guideView.hide();
                    }
                });
        guideView = guideBuilder.build();
        guideView.show();

    }

    /**
     * Positions passed to onItemClick, onApplyCountClick and onHomeworkClick are clazzList
     * indexes, not adapter positions.
     */
    public interface ClazzListListener {
        void onItemClick(int position);

        void onJoinClick();

        void onApplyCountClick(int position);

        void onPendingClick();

        void onHomeworkClick(int position);

    }
}
