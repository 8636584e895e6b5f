/*
 * Tells the MVP library which presenter NotificationViewActivity holds: one local presenter in its
 * field named presenter. When no stored presenter exists for the activity, providePresenter builds
 * a new NotificationViewPresenter. bind writes the presenter the library supplies into that field,
 * which must stay non-private for the direct assignment.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import tv.velvatra.lib.mapApp.presentation.notifications.presenter.NotificationViewPresenter;

public class NotificationViewActivity$$PresentersBinder extends PresenterBinder<NotificationViewActivity>
{
    @Override
    public List<PresenterField<NotificationViewActivity>> getPresenterFields()
    {
        List<PresenterField<NotificationViewActivity>> list = new ArrayList<PresenterField<NotificationViewActivity>>();

        list.add(new NotificationViewActivity$$PresentersBinder.presenterBinder());

        return list;
    }

    public class presenterBinder extends PresenterField<NotificationViewActivity>
    {

        public presenterBinder()
        {
            // The null tag leaves the library's default tag in use; LOCAL ties the presenter to
            // this activity's delegate rather than sharing it globally.
            super("presenter", PresenterType.LOCAL, null, NotificationViewPresenter.class);
        }

        @Override
        public void bind(NotificationViewActivity target, MvpPresenter presenter)
        {
            target.presenter = (NotificationViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NotificationViewActivity delegated)
        {
            return new NotificationViewPresenter();
        }
    }
}
