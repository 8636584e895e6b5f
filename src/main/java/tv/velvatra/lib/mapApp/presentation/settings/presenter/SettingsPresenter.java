/*
 * Mediates between the settings screen and the settings interactor. The activity calls the request
 * methods, and the presenter forwards each one to the interactor with itself as the callback. The
 * interactor's results come back through the callback methods and are pushed to the view through
 * getViewState(). The account-removal confirmation is also built here, and each dialog button is
 * wired to a further view command.
 */
package tv.velvatra.lib.mapApp.presentation.settings.presenter;

import android.view.View;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import javax.inject.Inject;

import tv.velvatra.lib.mapApp.di.application.AppInjector;
import tv.velvatra.lib.mapApp.di.settings.SettingModule;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractorCallback;
import tv.velvatra.lib.mapApp.presentation.settings.view.ISettingsView;

@InjectViewState
public class SettingsPresenter extends MvpPresenter<ISettingsView> implements ISettingsPresenter, ISettingsInteractorCallback {

    /**
     * Filled by the injection call in the constructor, so it is set before any request method can
     * run.
     */
    @Inject ISettingsInteractor interactor;

    public SettingsPresenter() {
        // Builds the settings subcomponent with a new SettingModule for each presenter instance,
        // then fills the interactor field.
        AppInjector.getComponent().addSettingComponent(new SettingModule()).inject(this);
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
        // Title and body come first. The first button label is paired with closing the dialog and
        // the second with removing the account, following showGenericDialog's parameter order.
        getViewState().showGenericDialog("Do you really want to remove your account?",
                                        "This action is irreversible",
                                        "No need to remove",
                                        "Yes remove my account",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                getViewState().hideDialog();
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                getViewState().removeAccount();
                                            }
                                        });
    }


    @Override
    public void onGetAvatarImg(String imgUrl) {
        getViewState().setAvatarImg(imgUrl);
    }

    @Override
    public void onGetUserNameAndRole(String userName) {
        getViewState().setUserNameAndRole(userName);
    }

}
