package com.evrovo.yyb.framework.utils.region;

/**
 * A province, city or county of the region database.
 */
public class RegionItem {
    /**
     * 地区编码
     */
    private String code;
    /**
     * 地区名称
     */
    private String name;
    /**
     * 上级地区编码，省份为空
     */
    private String parentId;

    public RegionItem() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
