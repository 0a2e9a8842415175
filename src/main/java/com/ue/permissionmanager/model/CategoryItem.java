package com.ue.permissionmanager.model;

/**
 * A list header: type 0 for the needed group, 1 for the optional group.
 */
public class CategoryItem {
    public int type;
    public String title;

    public CategoryItem(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
