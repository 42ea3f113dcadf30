/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.bitmap;

/**
 * Passed to the BitmapLoadCallBack methods; the callers only receive it, so it carries nothing.
 */
public class BitmapDisplayConfig {
}
