// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served by any registry): @Migration.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Migration {
    int version();

    Class<?> database();

    int priority() default -1;
}
