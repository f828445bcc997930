/*
 * Plain data holder pairing a drawable resource id with a label for one bottom item; the no-arg
 * constructor leaves the id 0 and the name null.
 */
package com.cyvetra.trafficmonitoring20.main;

public class BottomItemEntity {
    private int imgID;
    private String itemName;

    public BottomItemEntity() {
    }

    public BottomItemEntity(int imgID, String itemName) {
        this.imgID = imgID;
        this.itemName = itemName;
    }

    public int getImgID() {
        return imgID;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
