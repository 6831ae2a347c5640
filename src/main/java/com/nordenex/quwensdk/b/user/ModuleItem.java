/*
 * Holds one module's icons, title, target URL and statistics URL as public String fields, null
 * until assigned.
 */
package com.nordenex.quwensdk.b.user;

import java.io.Serializable;

public class ModuleItem implements Serializable {
    public String icon;//模块图标
    public String icon_current;//模块当前图标
    public String stat_url;//模块URL统计地址
    public String title;//模块标题
    public String url;//模块URL
}
