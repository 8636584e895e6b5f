/*
 * Scope annotation marking bindings that are kept once per NotificationsComponent. It is retained
 * at runtime.
 */
package tv.velvatra.stream.di.notificationView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface NotificationsScope {
}
