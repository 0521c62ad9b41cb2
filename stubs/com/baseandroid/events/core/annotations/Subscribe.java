// Stand-in for the @Subscribe annotation of the event-bus library com.baseandroid.events (not served
// by any registry), written from its callers: marks a method that EventBus calls with each posted
// event whose type fits its one parameter.
package com.baseandroid.events.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
