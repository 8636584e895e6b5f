/*
 * Runtime-retained scope annotation for bindings that live once per notifications subcomponent.
 */
package tv.velvatra.lib.mapApp.di.notification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface NotificationsScope {
}
