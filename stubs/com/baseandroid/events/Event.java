// Stand-in for the @Event annotation of the event-bus library com.baseandroid.events (not served by
// any registry), written from its callers: tags an event class with the kind of source it comes from.
package com.baseandroid.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Event {

    Type type();

    enum Type { UI, CONTEXT }
}
