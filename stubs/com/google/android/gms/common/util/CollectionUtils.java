// Stand-in for Google Play services' CollectionUtils (the Play services library is not rebuilt
// here): the emptiness check the ad code calls.
package com.google.android.gms.common.util;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
