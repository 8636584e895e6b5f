/*
 * Presenter for the notification screen. Its constructor has the notifications interactor
 * injected, getNotifications asks that interactor to load data with this presenter as the
 * callback, and each notification the callback delivers is passed on to the view state. A tap
 * marks the item read and then either opens the payment-request action or asks the view to return
 * to the map with the item's event id.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.presenter;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import javax.inject.Inject;

import tv.velvatra.lib.mapApp.di.application.AppInjector;
import tv.velvatra.lib.mapApp.di.notification.NotificationsModule;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.ReportersNotification;
import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractor;
import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractorCallback;
import tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView;

@InjectViewState
public class NotificationViewPresenter extends MvpPresenter<INotificationView> implements INotificationViewPresenter, INotificationsInteractorCallback
{
    /**
     * Set by the constructor's inject call, which every other method relies on; the field is
     * package-visible so the injector can assign it.
     */
    @Inject INotificationsInteractor interactor;
    private static final String PAYMENT = "payment_request";

    public NotificationViewPresenter()
    {
        AppInjector.getComponent()
                .addNotificationsComponent(new NotificationsModule())
                .inject(this);
    }


    @Override
    public void getNotifications()
    {
        interactor.getNotifications(this);
    }

    @Override
    public void onNotificationClick(ReportersNotification notification)
    {
        interactor.setNotificationRead(notification.getId());

        // matches needs the whole type to fit the pattern, and the constant has no special regex
        // characters, so only the exact text "payment_request" leads to the dialog.
        if(notification.getType().matches(PAYMENT))
            getViewState().showAddEmailDialog();
        else
            getViewState().moveToMapsActivity(notification.getEventId());
    }

    @Override
    public void closeActivityWithNoResult()
    {
        getViewState().moveToMapsActivity(null);
    }

    @Override
    public void onGetNotificationsSuccess(ReportersNotification reportersNotification)
    {
       getViewState().onGetNotificationsSuccess(reportersNotification);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
