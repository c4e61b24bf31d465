/*
 * One desktop folder: its name and the package names it holds.
 */
package com.gallelia.ddy.ui.my.bean.response;

import java.util.List;

/**
 * 云手机桌面文件夹
 */
public class ResponseAppsFolders {
    public String FolderName;
    public List<String> PackageNames;
}
