/*
 * Holds one album entry's view type, image URL, title, info and package name.
 */
package com.mw.nice.entity;

public class Album {
    public int viewType;
    public String imageUrl;
    public String title;
    public String info;
    public String packageName;
}
