/*
 * Announcement record: an id, content text and two integer flags, all public fields.
 */
package com.zenvono.pay.entity;

/** 公告 */
public class Announcement {
    public int id;
    public String content;
    public int alwaysShow;
    public int closeApp;
}
