/*
 * Dagger subcomponent under NotificationsScope that injects NotificationsModule's bindings into a
 * NotificationViewPresenter. Its database provider must come from a parent component.
 */
package tv.velvatra.stream.di.notificationView;

import dagger.Subcomponent;

import tv.velvatra.stream.presentation.notificationView.presenter.NotificationViewPresenter;

@Subcomponent(modules = {
        NotificationsModule.class
})
@NotificationsScope
public interface NotificationsComponent {

    void inject(NotificationViewPresenter notificationViewPresenter);
}
