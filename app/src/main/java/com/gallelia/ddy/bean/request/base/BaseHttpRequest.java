/*
 * Turns a request bean into form fields by reflection over its public fields. Inherited fields are
 * included, so a subclass such as SyncRootStautsRequest also sends UCID.
 */
package com.gallelia.ddy.bean.request.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseHttpRequest {

    /**
     * The request object's public fields as form fields (null fields are left out).
     */
    public Map<String, String> toMapPrames(Object info) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Field field : info.getClass().getFields()) {
            // Static fields, such as constants, are not request data.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(info);
            } catch (IllegalAccessException e) {
                continue;
            }
            // Values go through String.valueOf, so a long 5 is sent as "5". The LinkedHashMap
            // keeps the order in which getFields listed the fields.
            if (value != null) {
                map.put(field.getName(), String.valueOf(value));
            }
        }
        return map;
    }
}
