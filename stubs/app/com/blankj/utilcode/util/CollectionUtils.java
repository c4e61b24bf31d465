// Small working replacement of com.blankj:utilcode (only served built on androidx, which cannot
// sit beside the support library): only the members this app calls.
package com.blankj.utilcode.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
