// Small working replacement of com.blankj:utilcode (only served built on androidx, which cannot
// sit beside the support library): only the members this app calls.
package com.blankj.utilcode.util;

import com.google.gson.Gson;

public class GsonUtils {

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
