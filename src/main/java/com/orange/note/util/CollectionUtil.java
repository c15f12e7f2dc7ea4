/*
 * Null-safe emptiness check: a null collection counts as empty, as does size zero.
 */
package com.orange.note.util;

import java.util.Collection;

public class CollectionUtil {
    private CollectionUtil(){}

    public static boolean isEmpty(Collection collection){
        return collection == null || collection.size() == 0;
    }
}
