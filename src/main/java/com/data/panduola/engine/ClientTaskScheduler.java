/*
 * Declares an empty public class with no fields or methods.
 */
package com.data.panduola.engine;

public class ClientTaskScheduler {
}
