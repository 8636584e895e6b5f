/*
 * Dagger subcomponent in the notifications scope that fills the injectable members of a
 * NotificationViewPresenter from NotificationsModule's bindings.
 */
package tv.velvatra.lib.mapApp.di.notification;

import dagger.Subcomponent;

import tv.velvatra.lib.mapApp.presentation.notifications.presenter.NotificationViewPresenter;

@Subcomponent(modules = NotificationsModule.class)
@NotificationsScope
public interface NotificationsComponent {

    void inject(NotificationViewPresenter presenter);

}
