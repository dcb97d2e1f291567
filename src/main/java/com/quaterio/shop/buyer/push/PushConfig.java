/*
 * Declares an empty class with no fields or methods.
 */
package com.quaterio.shop.buyer.push;

public class PushConfig {
}
