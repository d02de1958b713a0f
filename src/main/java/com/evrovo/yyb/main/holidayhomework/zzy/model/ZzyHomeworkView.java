package com.evrovo.yyb.main.holidayhomework.zzy.model;

import com.evrovo.yyb.framework.base.BaseView;
import com.evrovo.yyb.framework.base.HttpErrorItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybPackageItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyListItem;
import com.evrovo.yyb.me.clazz.model.bean.ClazzListBean;

import java.util.List;

/**
 * View for homework lists, package data, details and completion status.
 */
public interface ZzyHomeworkView extends BaseView {

    void showError(HttpErrorItem errorItem);

    void showLoading2();

    /**
     * 显示包数据
     * @param item 包
     */
    void showPackage(ZybPackageItem item);

    /**
     * 显示单个数据
     * @param item
     */
    void showItem(ZzyListItem item);

    /**
     * 显示班级列表
     * @param item 班级列表

     */
    void showClazzList(ClazzListBean item);

    /**
     * 显示列表
     * @param data 列表
     */
    void showList(List<ZzyListItem> data);

    /**
     * 显示带分页的列表
     * @param data 数据
     * @param pageIndex 页码
     * @param totalPage 总页数
     */
    void showPagedList(List<ZzyListItem> data, int pageIndex, int totalPage);

    /**
     * 显示详情
     * @param detail
     */
    void showDetail(ZzyListItem detail);

    /**
     * 显示完成情况
     * @param details
     */
    void showFinishDetails(List<ZzyDetailFinishItem> details);
}
