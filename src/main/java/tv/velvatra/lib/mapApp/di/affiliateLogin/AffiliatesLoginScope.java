/*
 * Runtime-retained scope binding an object to one affiliates-login subcomponent instance.
 */
package tv.velvatra.lib.mapApp.di.affiliateLogin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AffiliatesLoginScope {
}
