/*
 * Stand-in for the uni-app runtime (the host program that loads these plug-ins): marks a module
 * method that JS may call; uiThread false lets the host call it off the UI thread and hand its
 * return value to JS.
 */
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
