/*
 * Declares one permission name string, JPUSH_MESSAGE, prefixed with this app's package.
 */
package com.quaterio.shop.buyer;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE="com.quaterio.shop.buyer.permission.JPUSH_MESSAGE";
    }
}
