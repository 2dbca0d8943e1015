package com.android.data.sdk.domain.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A model field that CommonTools.checkIntegrity checks: 0 none, 1 not null, 2 not null nor "". */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NeedField {
    int isNeed() default 0;
}
