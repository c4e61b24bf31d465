// Stands in for the JPush push SDK (cn.jpush.android.api), which is not served: see JPushInterface.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
