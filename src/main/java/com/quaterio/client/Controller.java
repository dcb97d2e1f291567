/*
 * Empty class in the client package, with no fields or methods.
 */
package com.quaterio.client;

public class Controller
{
}
