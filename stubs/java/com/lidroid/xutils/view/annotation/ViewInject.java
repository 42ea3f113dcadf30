/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A View field that ViewUtils.inject sets to findViewById(value).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * xUtils's ViewInject also has parentId.
	 */
	int value();
}
