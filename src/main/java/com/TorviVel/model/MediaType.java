/*
 * AllFavoriteFragment matches a constant's name against the stored type column.
 */
package com.TorviVel.model;

/**
 * The kinds of favourite; the names are the values of table_favorite's type column.
 */
public enum MediaType {
    MUSIC, VIDEO, PHOTO, ALL_TYPES
}
