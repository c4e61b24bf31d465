// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build. The state of one cloud phone, as it was given to DdyDeviceCommandHelper
// and as the commands changed it. Install states: "6" not installed, "1" installed.
package com.cyjh.ddysdk.device.command;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DdyDevice {
    public static final String STATE_INSTALLED = "1";
    public static final String STATE_NOT_INSTALLED = "6";

    public volatile boolean rooted;
    /** package -> install state */
    public final Map<String, String> installStates = new ConcurrentHashMap<>();
    /** package -> url it was installed from */
    public final Map<String, String> installUrls = new ConcurrentHashMap<>();
    /** "package/activity" of each run command, in order */
    public final List<String> runs = new CopyOnWriteArrayList<>();
    public volatile String folders;
    public volatile String qrcode;
}
