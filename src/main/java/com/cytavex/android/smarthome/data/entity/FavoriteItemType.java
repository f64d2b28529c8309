package com.cytavex.android.smarthome.data.entity;

/**
 * Kinds of item the user can mark as favourite. Stored as toString().
 */
public enum FavoriteItemType {

    DEVICE;

    /**
     * The type whose toString() is the given text, or null.
     */
    public static FavoriteItemType getType(String text) {
        for (FavoriteItemType type : values()) {
            if (type.toString().equals(text)) {
                return type;
            }
        }
        return null;
    }
}
