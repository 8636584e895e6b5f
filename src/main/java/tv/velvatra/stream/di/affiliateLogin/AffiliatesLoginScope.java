/*
 * Dagger scope marking bindings that are kept once per affiliate login component instance.
 */
package tv.velvatra.stream.di.affiliateLogin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AffiliatesLoginScope {
}
