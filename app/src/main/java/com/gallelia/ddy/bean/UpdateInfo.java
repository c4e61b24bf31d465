/*
 * A version answer: code, name, change text and download url.
 */
package com.gallelia.ddy.bean;

public class UpdateInfo {
    public int VersionCode;
    public String VersionName;
    public String Content;
    public String DownloadUrl;
}
