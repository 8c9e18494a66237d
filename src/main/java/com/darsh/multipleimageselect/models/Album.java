package com.darsh.multipleimageselect.models;

/**
 * An album of the picker: the media bucket name and the Uri string of its newest image (the cover).
 */
public class Album {
    public String name;
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
