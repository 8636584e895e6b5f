/*
 * Queues and forwards map-screen UI calls so that a call made while no view is attached is not
 * lost. Each IMapsView method wraps its arguments in a matching ViewCommand and hands it to the
 * inherited mViewCommands queue via beforeApply. It then forwards the call to every attached view
 * in mViews and finishes with afterApply. All commands use OneExecutionStateStrategy, under which
 * Moxy keeps a command queued from beforeApply until afterApply runs. A call made with no view
 * attached therefore stays queued and is replayed through the command's apply method once a view
 * attaches.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import android.view.View;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Event;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventChatMessage;

/**
 * Stands in for the real view on the presenter side: it implements IMapsView itself, and the
 * mViews set and mViewCommands queue it reads are inherited from MvpViewState.
 */
public class IMapsView$$State extends MvpViewState<IMapsView> implements IMapsView {
    @Override
    public void showMyLocation() {
        ShowMyLocationCommand showMyLocationCommand = new ShowMyLocationCommand();
        // beforeApply must run before the early return: with OneExecutionStateStrategy it enqueues
        // the command, and that queue entry is what lets a view attached later still receive the
        // call.
        mViewCommands.beforeApply(showMyLocationCommand);

        // With no attached view the method stops here and skips afterApply, so the command stays
        // queued instead of being discarded.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view gets the same call, in the iteration order of mViews.
        for (IMapsView view : mViews) {
            view.showMyLocation();
        }

        // afterApply removes the delivered command from the queue, so a view attaching later does
        // not receive it a second time.
        mViewCommands.afterApply(showMyLocationCommand);
    }

    @Override
    public void showLoginDialog() {
        // Same enqueue, deliver, dequeue sequence as showMyLocation; a login dialog requested
        // while detached is delivered once on the next attach.
        ShowLoginDialogCommand showLoginDialogCommand = new ShowLoginDialogCommand();
        mViewCommands.beforeApply(showLoginDialogCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.showLoginDialog();
        }

        mViewCommands.afterApply(showLoginDialogCommand);
    }

    @Override
    public void showActiveEvents(Event event) {
        // The command keeps the Event reference itself, so a replay on a later attach passes the
        // object as it is then, including any changes made after this call.
        ShowActiveEventsCommand showActiveEventsCommand = new ShowActiveEventsCommand(event);
        mViewCommands.beforeApply(showActiveEventsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.showActiveEvents(event);
        }

        mViewCommands.afterApply(showActiveEventsCommand);
    }

    @Override
    public void showChat(int positionEvent) {
        // positionEvent is stored unchanged in the command; nothing here checks its range, so the
        // value reaches the view exactly as given.
        ShowChatCommand showChatCommand = new ShowChatCommand(positionEvent);
        mViewCommands.beforeApply(showChatCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.showChat(positionEvent);
        }

        mViewCommands.afterApply(showChatCommand);
    }

    @Override
    public void closeChat() {
        // If showChat and then closeChat are called while detached, both commands stay queued and
        // replay in call order, open first and close second.
        CloseChatCommand closeChatCommand = new CloseChatCommand();
        mViewCommands.beforeApply(closeChatCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.closeChat();
        }

        mViewCommands.afterApply(closeChatCommand);
    }

    @Override
    public void showChatMessages(ArrayList<EventChatMessage> messages) {
        // The same list reference is held by the queued command and passed to each view, so a view
        // that changes the list also changes what a later replay delivers.
        ShowChatMessagesCommand showChatMessagesCommand = new ShowChatMessagesCommand(messages);
        mViewCommands.beforeApply(showChatMessagesCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.showChatMessages(messages);
        }

        mViewCommands.afterApply(showChatMessagesCommand);
    }

    @Override
    public void showCameraAction() {
        // Takes no arguments, so the queued command carries nothing but its tag and strategy.
        ShowCameraActionCommand showCameraActionCommand = new ShowCameraActionCommand();
        mViewCommands.beforeApply(showCameraActionCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.showCameraAction();
        }

        mViewCommands.afterApply(showCameraActionCommand);
    }

    @Override
    public void makeLogout() {
        // A logout requested while no view is attached is kept in the queue and delivered on the
        // next attach rather than dropped.
        MakeLogoutCommand makeLogoutCommand = new MakeLogoutCommand();
        mViewCommands.beforeApply(makeLogoutCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.makeLogout();
        }

        mViewCommands.afterApply(makeLogoutCommand);
    }

    @Override
    public void moveCameraToCoordinates(LatLng latLng) {
        // Each call queues its own command; several camera moves made while detached are all
        // replayed in order, so the last requested position is applied last.
        MoveCameraToCoordinatesCommand moveCameraToCoordinatesCommand = new MoveCameraToCoordinatesCommand(latLng);
        mViewCommands.beforeApply(moveCameraToCoordinatesCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.moveCameraToCoordinates(latLng);
        }

        mViewCommands.afterApply(moveCameraToCoordinatesCommand);
    }

    @Override
    public void removeClosedEvent(String id) {
        // The id is stored in the command's eventId field and passed to the view unchanged.
        RemoveClosedEventCommand removeClosedEventCommand = new RemoveClosedEventCommand(id);
        mViewCommands.beforeApply(removeClosedEventCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.removeClosedEvent(id);
        }

        mViewCommands.afterApply(removeClosedEventCommand);
    }

    @Override
    public void setUploadProgress(int progress) {
        // Progress updates are not merged: calling this with 10, 20 and 30 while detached leaves
        // three queued commands, and a view attaching later receives all three in that order.
        SetUploadProgressCommand setUploadProgressCommand = new SetUploadProgressCommand(progress);
        mViewCommands.beforeApply(setUploadProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.setUploadProgress(progress);
        }

        mViewCommands.afterApply(setUploadProgressCommand);
    }

    @Override
    public void showGenericDialog(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, View.OnClickListener positiveBtnCallback, View.OnClickListener negativeBtnCallback) {
        // The two OnClickListener callbacks are held by the queued command until it is delivered,
        // so whatever they reference stays reachable for as long as the command waits.
        ShowGenericDialogCommand showGenericDialogCommand = new ShowGenericDialogCommand(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveBtnCallback, negativeBtnCallback);
        mViewCommands.beforeApply(showGenericDialogCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.showGenericDialog(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveBtnCallback, negativeBtnCallback);
        }

        mViewCommands.afterApply(showGenericDialogCommand);
    }

    @Override
    public void hideDialog() {
        // Relates to the show-dialog calls only through call order; if a show and then a hide are
        // queued while detached, the show is replayed before the hide.
        HideDialogCommand hideDialogCommand = new HideDialogCommand();
        mViewCommands.beforeApply(hideDialogCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.hideDialog();
        }

        mViewCommands.afterApply(hideDialogCommand);
    }

    @Override
    public void hideUploadProgress() {
        // Queued and delivered like setUploadProgress, so a hide issued after several progress
        // updates is replayed after all of them.
        HideUploadProgressCommand hideUploadProgressCommand = new HideUploadProgressCommand();
        mViewCommands.beforeApply(hideUploadProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.hideUploadProgress();
        }

        mViewCommands.afterApply(hideUploadProgressCommand);
    }

    @Override
    public void startAffiliateLogin() {
        // No arguments are captured; the command only records that the call happened.
        StartAffiliateLoginCommand startAffiliateLoginCommand = new StartAffiliateLoginCommand();
        mViewCommands.beforeApply(startAffiliateLoginCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.startAffiliateLogin();
        }

        mViewCommands.afterApply(startAffiliateLoginCommand);
    }

    @Override
    public void setReporter(CurrentUser reporter) {
        // reporter is not checked here; a null value is stored in the command and delivered as
        // null.
        SetReporterCommand setReporterCommand = new SetReporterCommand(reporter);
        mViewCommands.beforeApply(setReporterCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.setReporter(reporter);
        }

        mViewCommands.afterApply(setReporterCommand);
    }

    @Override
    public void openNewEventDetails() {
        // Follows the standard enqueue, deliver and dequeue sequence.
        OpenNewEventDetailsCommand openNewEventDetailsCommand = new OpenNewEventDetailsCommand();
        mViewCommands.beforeApply(openNewEventDetailsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.openNewEventDetails();
        }

        mViewCommands.afterApply(openNewEventDetailsCommand);
    }

    @Override
    public void closeEventCreator() {
        // Follows the standard sequence; queued after an openNewEventDetails call, it is replayed
        // after it.
        CloseEventCreatorCommand closeEventCreatorCommand = new CloseEventCreatorCommand();
        mViewCommands.beforeApply(closeEventCreatorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.closeEventCreator();
        }

        mViewCommands.afterApply(closeEventCreatorCommand);
    }

    @Override
    public void setNewEventPublicPrivate(int btnId) {
        // The button id is passed through as is.
        SetNewEventPublicPrivateCommand setNewEventPublicPrivateCommand = new SetNewEventPublicPrivateCommand(btnId);
        // The command keeps the value in its btnId field.
        mViewCommands.beforeApply(setNewEventPublicPrivateCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.setNewEventPublicPrivate(btnId);
        }

        mViewCommands.afterApply(setNewEventPublicPrivateCommand);
    }

    @Override
    public void createBlueDot(LatLng latLng) {
        // The coordinates reference is kept in the command's latLng field until delivery.
        CreateBlueDotCommand createBlueDotCommand = new CreateBlueDotCommand(latLng);
        mViewCommands.beforeApply(createBlueDotCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.createBlueDot(latLng);
        }

        mViewCommands.afterApply(createBlueDotCommand);
    }

    @Override
    public void cancelingUpload() {
        // Takes no arguments; delivered once to each attached view, or queued if none is attached.
        CancelingUploadCommand cancelingUploadCommand = new CancelingUploadCommand();
        mViewCommands.beforeApply(cancelingUploadCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.cancelingUpload();
        }

        mViewCommands.afterApply(cancelingUploadCommand);
    }

    @Override
    public void noAvailableEvents() {
        // Follows the standard enqueue, deliver and dequeue sequence.
        NoAvailableEventsCommand noAvailableEventsCommand = new NoAvailableEventsCommand();
        mViewCommands.beforeApply(noAvailableEventsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.noAvailableEvents();
        }

        mViewCommands.afterApply(noAvailableEventsCommand);
    }

    @Override
    public void onEventCreatedSuccess(String evtId) {
        // evtId is stored in the command under the field name eventId and passed on unchanged.
        OnEventCreatedSuccessCommand onEventCreatedSuccessCommand = new OnEventCreatedSuccessCommand(evtId);
        mViewCommands.beforeApply(onEventCreatedSuccessCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.onEventCreatedSuccess(evtId);
        }

        mViewCommands.afterApply(onEventCreatedSuccessCommand);
    }

    @Override
    public void showNotActiveEvent(Event evt) {
        // Like showActiveEvents, the queued command holds the Event reference rather than a
        // snapshot of it.
        ShowNotActiveEventCommand showNotActiveEventCommand = new ShowNotActiveEventCommand(evt);
        mViewCommands.beforeApply(showNotActiveEventCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.showNotActiveEvent(evt);
        }

        mViewCommands.afterApply(showNotActiveEventCommand);
    }

    @Override
    public void hideBadge() {
        // Follows the standard sequence; a badge hide requested while detached is delivered on the
        // next attach.
        HideBadgeCommand hideBadgeCommand = new HideBadgeCommand();
        mViewCommands.beforeApply(hideBadgeCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IMapsView view : mViews) {
            view.hideBadge();
        }

        mViewCommands.afterApply(hideBadgeCommand);
    }

    /**
     * Each command class passes its method name as tag and OneExecutionStateStrategy to
     * ViewCommand, and its apply makes the original call on one view when queued commands are
     * restored.
     */
    public class HideBadgeCommand extends ViewCommand<IMapsView> {
        /**
         * Package-private constructor, so commands of this kind are created only from this
         * package.
         */
        HideBadgeCommand() {
            super("hideBadge", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.hideBadge();
        }
    }
    /**
     * The public final field is set once in the constructor and read by apply during replay.
     */
    public class ShowNotActiveEventCommand extends ViewCommand<IMapsView> {
        public final Event event;

        ShowNotActiveEventCommand(Event event) {
            super("showNotActiveEvent", OneExecutionStateStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showNotActiveEvent(event);
        }
    }

    /**
     * The field is named eventId while the wrapper's parameter is evtId; both carry the same
     * string.
     */
    public class OnEventCreatedSuccessCommand extends ViewCommand<IMapsView> {
        public final String eventId;

        OnEventCreatedSuccessCommand(String eventId) {
            super("onEventCreatedSuccess", OneExecutionStateStrategy.class);
            this.eventId = eventId;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.onEventCreatedSuccess(eventId);
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class NoAvailableEventsCommand extends ViewCommand<IMapsView> {
        NoAvailableEventsCommand() {
            super("noAvailableEvents", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.noAvailableEvents();
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class CancelingUploadCommand extends ViewCommand<IMapsView> {
        CancelingUploadCommand() {
            super("cancelingUpload", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.cancelingUpload();
        }
    }

    /**
     * Holds the LatLng passed to createBlueDot until the command is applied.
     */
    public class CreateBlueDotCommand extends ViewCommand<IMapsView> {
        public final LatLng latLng;

        CreateBlueDotCommand(LatLng latLng) {
            super("createBlueDot", OneExecutionStateStrategy.class);
            this.latLng = latLng;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.createBlueDot(latLng);
        }
    }

    /**
     * btnId is an int copied into a final field, so it cannot change between queueing and replay.
     */
    public class SetNewEventPublicPrivateCommand extends ViewCommand<IMapsView> {
        public final int btnId;

        SetNewEventPublicPrivateCommand(int btnId) {
            super("setNewEventPublicPrivate", OneExecutionStateStrategy.class);
            this.btnId = btnId;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.setNewEventPublicPrivate(btnId);
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class CloseEventCreatorCommand extends ViewCommand<IMapsView> {
        CloseEventCreatorCommand() {
            super("closeEventCreator", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.closeEventCreator();
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class OpenNewEventDetailsCommand extends ViewCommand<IMapsView> {
        OpenNewEventDetailsCommand() {
            super("openNewEventDetails", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.openNewEventDetails();
        }
    }

    /**
     * Holds the CurrentUser reference, possibly null, until the command is applied.
     */
    public class SetReporterCommand extends ViewCommand<IMapsView> {
        public final CurrentUser reporter;

        SetReporterCommand(CurrentUser reporter) {
            super("setReporter", OneExecutionStateStrategy.class);
            this.reporter = reporter;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.setReporter(reporter);
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class StartAffiliateLoginCommand extends ViewCommand<IMapsView> {
        StartAffiliateLoginCommand() {
            super("startAffiliateLogin", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.startAffiliateLogin();
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class HideUploadProgressCommand extends ViewCommand<IMapsView> {
        HideUploadProgressCommand() {
            super("hideUploadProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.hideUploadProgress();
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class HideDialogCommand extends ViewCommand<IMapsView> {
        HideDialogCommand() {
            super("hideDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.hideDialog();
        }
    }

    /**
     * Holds all six dialog arguments; positiveCallback and negativeCallback take the values of the
     * wrapper's positiveBtnCallback and negativeBtnCallback parameters.
     */
    public class ShowGenericDialogCommand extends ViewCommand<IMapsView> {
        public final String titleMsg;
        public final String bodyMsg;
        public final String positiveBtnMsg;
        public final String negativeBtnMsg;
        public final View.OnClickListener positiveCallback;
        public final View.OnClickListener negativeCallback;

        ShowGenericDialogCommand(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback) {
            super("showGenericDialog", OneExecutionStateStrategy.class);
            this.titleMsg = titleMsg;
            this.bodyMsg = bodyMsg;
            this.positiveBtnMsg = positiveBtnMsg;
            this.negativeBtnMsg = negativeBtnMsg;
            this.positiveCallback = positiveCallback;
            this.negativeCallback = negativeCallback;
        }

        @Override
        public void apply(IMapsView mvpView) {
            // The argument order must match the interface signature; swapping two String fields
            // here would still compile but would swap title, body or button texts.
            mvpView.showGenericDialog(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveCallback, negativeCallback);
        }
    }

    /**
     * progress is an int copied into a final field, so each queued update keeps its own value.
     */
    public class SetUploadProgressCommand extends ViewCommand<IMapsView> {
        public final int progress;

        SetUploadProgressCommand(int progress) {
            super("setUploadProgress", OneExecutionStateStrategy.class);
            this.progress = progress;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.setUploadProgress(progress);
        }
    }

    /**
     * Holds the id of the event to remove until the command is applied.
     */
    public class RemoveClosedEventCommand extends ViewCommand<IMapsView> {
        public final String eventId;

        RemoveClosedEventCommand(String eventId) {
            super("removeClosedEvent", OneExecutionStateStrategy.class);
            this.eventId = eventId;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.removeClosedEvent(eventId);
        }
    }

    /**
     * The field is named coordinates while the wrapper's parameter is latLng; both hold the same
     * reference.
     */
    public class MoveCameraToCoordinatesCommand extends ViewCommand<IMapsView> {
        public final LatLng coordinates;

        MoveCameraToCoordinatesCommand(LatLng coordinates) {
            super("moveCameraToCoordinates", OneExecutionStateStrategy.class);
            this.coordinates = coordinates;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.moveCameraToCoordinates(coordinates);
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class MakeLogoutCommand extends ViewCommand<IMapsView> {
        MakeLogoutCommand() {
            super("makeLogout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.makeLogout();
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class ShowCameraActionCommand extends ViewCommand<IMapsView> {
        ShowCameraActionCommand() {
            super("showCameraAction", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showCameraAction();
        }
    }

    /**
     * The field list holds the wrapper's messages argument by reference.
     */
    public class ShowChatMessagesCommand extends ViewCommand<IMapsView> {
        public final ArrayList<EventChatMessage> list;

        ShowChatMessagesCommand(ArrayList<EventChatMessage> list) {
            super("showChatMessages", OneExecutionStateStrategy.class);
            this.list = list;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showChatMessages(list);
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class CloseChatCommand extends ViewCommand<IMapsView> {
        CloseChatCommand() {
            super("closeChat", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.closeChat();
        }
    }

    /**
     * The field position holds the wrapper's positionEvent value.
     */
    public class ShowChatCommand extends ViewCommand<IMapsView> {
        public final int position;

        ShowChatCommand(int position) {
            super("showChat", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showChat(position);
        }
    }

    /**
     * Holds the Event reference passed to showActiveEvents until the command is applied.
     */
    public class ShowActiveEventsCommand extends ViewCommand<IMapsView> {
        public final Event event;

        ShowActiveEventsCommand(Event event) {
            super("showActiveEvents", OneExecutionStateStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showActiveEvents(event);
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class ShowLoginDialogCommand extends ViewCommand<IMapsView> {
        ShowLoginDialogCommand() {
            super("showLoginDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showLoginDialog();
        }
    }

    /**
     * Carries no data; replay simply repeats the call.
     */
    public class ShowMyLocationCommand extends ViewCommand<IMapsView> {
        ShowMyLocationCommand() {
            super("showMyLocation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IMapsView mvpView) {
            mvpView.showMyLocation();
        }
    }
}
