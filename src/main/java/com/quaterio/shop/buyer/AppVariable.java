/*
 * Two mutable static ints, WIDTH and HEIGHT, zero until some code assigns them.
 */
package com.quaterio.shop.buyer;

public class AppVariable {
	public static int WIDTH;
	public static int HEIGHT;
}
