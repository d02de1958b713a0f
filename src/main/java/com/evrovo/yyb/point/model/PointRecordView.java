/*
 * View contract for point records: one method for a list, one for further records.
 */
package com.evrovo.yyb.point.model;

import com.evrovo.yyb.framework.base.BaseView;

import java.util.List;

public interface PointRecordView extends BaseView {

    void showRecords(List<PointRecordItem> list);
    void showMoreRecords(List<PointRecordItem> list);
}
