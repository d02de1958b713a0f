/*
 * Groups a unit's download resources under the unit's id and name, and lets units be sorted by
 * name.
 */
package com.evrovo.yyb.book.download.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个单元的下载列表: 单元id, 单元名称和它的资源
 */
public class UnitDownloadListItem implements Comparable<UnitDownloadListItem> {

    /**
     * 单元id
     */
    private String unitId;
    /**
     * 单元名称
     */
    private String unitName;
    /**
     * 单元下的资源
     */
    private List<DownLoadItem> resourceList = new ArrayList<>();

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Returns the list itself, so changes a caller makes change this unit. The list starts empty,
     * not null, unless a caller sets null.
     */
    public List<DownLoadItem> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<DownLoadItem> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * 按单元名称排序，没有名称的单元排在最前
     */
    @Override
    public int compareTo(UnitDownloadListItem other) {
        // Null names sort first, and two null names count as equal. Otherwise String.compareTo
        // orders by character codes, so "Unit 10" comes before "Unit 2".
        if (unitName == null) {
            return other.getUnitName() == null ? 0 : -1;
        }
        return other.getUnitName() == null ? 1 : unitName.compareTo(other.getUnitName());
    }
}
