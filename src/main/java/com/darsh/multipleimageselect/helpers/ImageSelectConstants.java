package com.darsh.multipleimageselect.helpers;

/**
 * Settings of the current pick, set by the album screen from its "limit" extra.
 */
public class ImageSelectConstants {
    /** Most images one pick may select. */
    public static int limit = 10;
}
