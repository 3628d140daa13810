package com.galvovik.advantage.Annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * JsonProperty allows property name overriding for the model classes.
 * Currently, only the name of the property can be set.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonProperty {
    String name() default "";
}
