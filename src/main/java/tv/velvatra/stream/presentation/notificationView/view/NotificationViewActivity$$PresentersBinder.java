/*
 * Tells the MVP framework about the activity's single presenter field: a local presenter of type
 * NotificationViewPresenter with no tag. The framework creates it through providePresenter and
 * writes it into the activity's package-private presenter field with bind.
 */
package tv.velvatra.stream.presentation.notificationView.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import tv.velvatra.stream.presentation.notificationView.presenter.NotificationViewPresenter;

public class NotificationViewActivity$$PresentersBinder extends PresenterBinder<NotificationViewActivity> {

    @Override
    public List<PresenterField<NotificationViewActivity>> getPresenterFields() {
        List<PresenterField<NotificationViewActivity>> list = new ArrayList<>();

        list.add(new presenterBinder());

        return list;
    }

    public class presenterBinder extends PresenterField<NotificationViewActivity> {
        public presenterBinder() {

            super("presenter",
                    PresenterType.LOCAL, null, NotificationViewPresenter.class);
        }

        @Override
        public void bind(NotificationViewActivity target, MvpPresenter presenter)

        {
            target.presenter = (NotificationViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NotificationViewActivity target)

        {
            // The no-argument constructor also runs the presenter's dependency injection.
            return new NotificationViewPresenter();
        }
    }
}
