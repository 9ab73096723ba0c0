/*
 * Only carries Type, which PageFactory uses to choose album or artist filtering.
 */
package com.TorviVel.model;

/**
 * A page that NewWindowActivity opens for a track: its album or its artist.
 */
public class Page {

    public enum Type {
        ALBUM, ARTIST
    }
}
