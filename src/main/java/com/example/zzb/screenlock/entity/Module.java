/*
 * Plain serializable holder of a module's icon, current icon, title, link and statistics URL.
 */
package com.example.zzb.screenlock.entity;

import java.io.Serializable;

public class Module implements Serializable{
    public String icon;
    public String stat_url;
    public String url;
    public String title;
    public String icon_current;
}
