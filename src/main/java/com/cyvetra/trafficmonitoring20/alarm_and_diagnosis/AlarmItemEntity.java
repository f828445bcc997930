/*
 * Holds one alarm record: id, read flag, type code with its description, time, content text and a
 * flag for whether its type is open. Only the read and type-open flags have setters. typeIsOpen
 * has no getter, and the other fields are only read.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

/**
 * One alarm record from the "list" of an AlarmEntity page.
 */
public class AlarmItemEntity {
    private int id;
    private boolean isRead;
    private int cType;
    private String cTypeDesc;
    private long time;
    private String content;
    private boolean typeIsOpen;

    public AlarmItemEntity() {
    }

    /**
     * get方法
     */
    public int getId() {
        return id;
    }
    public boolean isRead() {
        return isRead;
    }
    public int getcType() {
        return cType;
    }
    public String getcTypeDesc() {
        return cTypeDesc;
    }
    public long getTime() {
        return time;
    }
    public String getContent() {
        return content;
    }

    /**
     * set方法
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
    public void setTypeIsOpen(boolean typeIsOpen) {
        this.typeIsOpen = typeIsOpen;
    }
}
