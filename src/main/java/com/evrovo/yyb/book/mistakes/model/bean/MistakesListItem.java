package com.evrovo.yyb.book.mistakes.model.bean;

/**
 * One module of the mistakes book: module id and the number of mistakes in it, from the server;
 * the icon and display name are set by the model from the module id.
 */
public class MistakesListItem {
    private String moduleId;
    private int count;
    /**
     * A drawable resource id, not a file path.
     */
    private int iconPath;
    private String moduleName;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIconPath() {
        return iconPath;
    }

    public void setIconPath(int iconPath) {
        this.iconPath = iconPath;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
