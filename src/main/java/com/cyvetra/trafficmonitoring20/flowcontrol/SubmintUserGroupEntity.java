package com.cyvetra.trafficmonitoring20.flowcontrol;

/**
 * One pending group change for a device, keyed by its value. A userID of 0 means the device is
 * not yet a user and is added by value.
 */
public class SubmintUserGroupEntity {

    private int userID;

    private int groupID;

    private String value;

    public SubmintUserGroupEntity(int userID, int groupID, String value) {
        this.userID = userID;
        this.groupID = groupID;
        this.value = value;
    }

    public int getUserID() {
        return userID;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getValue() {
        return value;
    }
}
