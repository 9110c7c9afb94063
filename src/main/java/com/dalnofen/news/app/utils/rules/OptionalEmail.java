/*
 * Marks a field for Saripaar validation by OptionalEmailRule, with the usual rule options: local
 * addresses, sequence, and a message given as a resource id or as text. It is kept at runtime and
 * applies to fields only.
 */
package com.dalnofen.news.app.utils.rules;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An e-mail field that may stay empty; OptionalEmailRule checks it.
 */
@ValidateUsing(OptionalEmailRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OptionalEmail {
    /**
     * Off by default; the rule reads this value.
     */
    boolean allowLocal() default false;

    int sequence() default -1;

    int messageResId() default -1;

    /**
     * Default text; whether messageResId is used instead is up to the rule.
     */
    String message() default "Invalid email";
}
