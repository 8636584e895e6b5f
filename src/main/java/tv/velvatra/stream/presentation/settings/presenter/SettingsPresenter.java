/*
 * Connects the settings screen to its interactor. View requests go to the interactor with this
 * presenter as the callback, and the interactor's results are pushed to the view through the view
 * state. The Dagger settings component is added in the constructor and cleared in onDestroy, so
 * those two steps must stay paired.
 */
package tv.velvatra.stream.presentation.settings.presenter;

import android.view.View;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import javax.inject.Inject;

import tv.velvatra.stream.App;
import tv.velvatra.stream.business.settings.ISettingsInteractor;
import tv.velvatra.stream.business.settings.ISettingsInteractorCallback;
import tv.velvatra.stream.di.settings.SettingModule;
import tv.velvatra.stream.presentation.settings.view.ISettingsView;

@InjectViewState
public class SettingsPresenter extends MvpPresenter<ISettingsView> implements ISettingsPresenter, ISettingsInteractorCallback {

    @Inject
    ISettingsInteractor interactor;

    /**
     * Injection has to finish here, because every request method uses the interactor field.
     */
    public SettingsPresenter() {
        App.get().addSettingComponent(new SettingModule()).inject(this);
    }

    @Override
    public void getBackgroundAvatarImg() {
        interactor.getBackgroundAvatarImg(this);
    }

    @Override
    public void getUserNameAndRole() {
        interactor.getUserNameAndRole(this);
    }

    @Override
    public void showRemoveDialog() {
        // The positive button only closes the dialog, while the negative one starts account
        // removal in the view.
        getViewState().showGenericDialog("Do you really want to remove your account?", "This action is irreversible", "No need to remove", "Yes remove my account", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewState().hideDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewState().removeAccount();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.get().clearSettingComponent();
    }

    @Override
    public void onGetAvatarImg(String url) {
        // Goes through the view state, so a result that arrives while no view is attached is held
        // until one attaches.
        getViewState().setAvatarImg(url);
    }

    @Override
    public void onGetUserNameAndRole(String name) {
        getViewState().setUserNameAndRole(name);
    }
}
