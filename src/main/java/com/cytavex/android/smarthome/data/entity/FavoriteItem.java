package com.cytavex.android.smarthome.data.entity;

/**
 * An item marked as favourite, by id and kind.
 */
public class FavoriteItem {

    private final String id;

    private final FavoriteItemType itemType;

    public FavoriteItem(String id, FavoriteItemType itemType) {
        this.id = id;
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public FavoriteItemType getItemType() {
        return itemType;
    }
}
