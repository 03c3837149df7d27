package com.calnero.callmanager.models;

/**
 * A location choice of the login screen: its language code and the flag image that shows it.
 */
public class ItemData {

    private String text;

    private int imageId;

    public ItemData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }
}
