/*
 * Runtime-visible marker with no values, placed on Cost, DeliveryDate, Note and
 * tokenJwtExpiration.
 */
package com.brarifen.app.model.entity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Nullable {
}
