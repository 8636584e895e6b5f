/*
 * Buffers and relays every call a presenter makes on IMapsView to the map screen's attached views.
 * Each interface method wraps its arguments in a matching ViewCommand subclass and registers it
 * with mViewCommands through beforeApply. It then calls the method directly on every view in
 * mViews and finally calls afterApply. All commands use OneExecutionStateStrategy, so a command is
 * queued in beforeApply and dropped in afterApply once delivered. When no view is attached, the
 * early return skips afterApply and the command stays queued, so it can later reach a view through
 * its apply method. The inner command classes hold only the arguments that this replay needs.
 */
package tv.velvatra.stream.presentation.map.view;

import android.view.View;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.business.databaseTypes.Event;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;

/**
 * Stands between a presenter and the map views. It implements IMapsView itself, so the presenter
 * calls it like a view. From MvpViewState it inherits the attached-view collection mViews and the
 * command queue mViewCommands, which every method below shares.
 */
public class IMapsView$$State extends MvpViewState<IMapsView> implements tv.velvatra.stream.presentation.map.view.IMapsView
{
    /**
     * Nothing to set up here; mViews and mViewCommands are supplied by MvpViewState, and views are
     * attached and detached through that base class.
     */
    public IMapsView$$State()
    {
    }

    @Override
    public void showMyLocation()
    {
        // The command is created even when no view is attached, because the queued command object
        // is what a later view receives.
        ShowMyLocationCommand showMyLocationCommand = new ShowMyLocationCommand();
        // Under OneExecutionStateStrategy this appends the command to the pending queue. It must
        // run before the null check so that an undelivered call is still recorded.
        mViewCommands.beforeApply(showMyLocationCommand);

        // With mViews null or empty nothing can receive the call, so the method leaves before
        // afterApply and the command stays queued for the next view that attaches.
        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        // The call goes straight to each attached view rather than through
        // ShowMyLocationCommand.apply; the command's apply is what a queue replay uses.
        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showMyLocation();
        }

        // Reached only after delivery; for a one-execution command this removes it from the queue
        // so a view attached later does not receive it a second time.
        mViewCommands.afterApply(showMyLocationCommand);
    }

    @Override
    public void showLoginDialog()
    {
        // A login dialog requested while no view is attached is not lost: its command stays queued
        // and is delivered when a view attaches.
        ShowLoginDialogCommand showLoginDialogCommand = new ShowLoginDialogCommand();
        mViewCommands.beforeApply(showLoginDialogCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showLoginDialog();
        }

        mViewCommands.afterApply(showLoginDialogCommand);
    }

    @Override
    public void showActiveEvents(Event activeEvent)
    {
        // The argument activeEvent is stored in the command field named event, which apply hands
        // back to showActiveEvents on replay.
        ShowActiveEventsCommand showActiveEventsCommand = new ShowActiveEventsCommand(activeEvent);
        mViewCommands.beforeApply(showActiveEventsCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showActiveEvents(activeEvent);
        }

        mViewCommands.afterApply(showActiveEventsCommand);
    }

    @Override
    public void showChat(int position)
    {
        // position is an int copied into the command, so later changes to the caller's variable do
        // not alter what a replay delivers.
        ShowChatCommand showChatCommand = new ShowChatCommand(position);
        mViewCommands.beforeApply(showChatCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showChat(position);
        }

        mViewCommands.afterApply(showChatCommand);
    }

    @Override
    public void closeChat()
    {
        CloseChatCommand closeChatCommand = new CloseChatCommand();
        mViewCommands.beforeApply(closeChatCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.closeChat();
        }

        mViewCommands.afterApply(closeChatCommand);
    }

    @Override
    public void showChatMessages(ArrayList<EventChatMessage> list)
    {
        // The command keeps the same ArrayList reference the caller passed, not a copy, so items
        // added or removed before a replay are what the replayed view sees.
        ShowChatMessagesCommand showChatMessagesCommand = new ShowChatMessagesCommand(list);
        mViewCommands.beforeApply(showChatMessagesCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showChatMessages(list);
        }

        mViewCommands.afterApply(showChatMessagesCommand);
    }

    @Override
    public void showCameraAction()
    {
        // Commands without arguments, such as this one, carry no data; the queued instance only
        // records that the call happened.
        ShowCameraActionCommand showCameraActionCommand = new ShowCameraActionCommand();
        mViewCommands.beforeApply(showCameraActionCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showCameraAction();
        }

        mViewCommands.afterApply(showCameraActionCommand);
    }

    @Override
    public void makeLogout()
    {
        // Nothing merges repeated calls: two logout requests made before any view attaches leave
        // two separate commands, and both are replayed in order.
        MakeLogoutCommand makeLogoutCommand = new MakeLogoutCommand();
        mViewCommands.beforeApply(makeLogoutCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.makeLogout();
        }

        mViewCommands.afterApply(makeLogoutCommand);
    }

    @Override
    public void moveCameraToCoordinates(LatLng latLng)
    {
        // latLng is stored in the command field named coordinates; the same LatLng object goes to
        // views now and on replay.
        MoveCameraToCoordinatesCommand moveCameraToCoordinatesCommand = new MoveCameraToCoordinatesCommand(latLng);
        mViewCommands.beforeApply(moveCameraToCoordinatesCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.moveCameraToCoordinates(latLng);
        }

        mViewCommands.afterApply(moveCameraToCoordinatesCommand);
    }

    @Override
    public void removeClosedEvent(String eventId)
    {
        // eventId is held as given, null or empty included; nothing here checks it.
        RemoveClosedEventCommand removeClosedEventCommand = new RemoveClosedEventCommand(eventId);
        mViewCommands.beforeApply(removeClosedEventCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.removeClosedEvent(eventId);
        }

        mViewCommands.afterApply(removeClosedEventCommand);
    }

    @Override
    public void setUploadProgress(int progress)
    {
        // Each progress update makes its own command, so while no view is attached the updates
        // pile up. Calls with 10, 50 and 90 queue three commands, and a newly attached view
        // receives all three in that order, ending at 90.
        SetUploadProgressCommand setUploadProgressCommand = new SetUploadProgressCommand(progress);
        mViewCommands.beforeApply(setUploadProgressCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.setUploadProgress(progress);
        }

        mViewCommands.afterApply(setUploadProgressCommand);
    }

    @Override
    public void showGenericDialog(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback)
    {
        // All six arguments, including both click listeners, are captured in
        // ShowGenericDialogCommand in the same order, so a replayed dialog uses the original
        // listener objects.
        ShowGenericDialogCommand showGenericDialogCommand = new ShowGenericDialogCommand(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveCallback, negativeCallback);
        mViewCommands.beforeApply(showGenericDialogCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showGenericDialog(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveCallback, negativeCallback);
        }

        mViewCommands.afterApply(showGenericDialogCommand);
    }

    @Override
    public void hideDialog()
    {
        // Because the queue replays in call order, a hideDialog issued after showGenericDialog
        // while no view is attached reaches the new view after the dialog request, not before it.
        HideDialogCommand hideDialogCommand = new HideDialogCommand();
        mViewCommands.beforeApply(hideDialogCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.hideDialog();
        }

        mViewCommands.afterApply(hideDialogCommand);
    }

    @Override
    public void hideUploadProgress()
    {
        // Queuing this does not remove earlier SetUploadProgressCommand entries; a view attaching
        // later receives those progress values first and then this call.
        HideUploadProgressCommand hideUploadProgressCommand = new HideUploadProgressCommand();
        mViewCommands.beforeApply(hideUploadProgressCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.hideUploadProgress();
        }

        mViewCommands.afterApply(hideUploadProgressCommand);
    }

    @Override
    public void showUploadError()
    {
        // An upload error raised while no view is attached is kept and replayed after any upload
        // commands queued before it.
        ShowUploadErrorCommand showUploadErrorCommand = new ShowUploadErrorCommand();
        mViewCommands.beforeApply(showUploadErrorCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showUploadError();
        }

        mViewCommands.afterApply(showUploadErrorCommand);
    }

    @Override
    public void startAffiliateLogin()
    {
        StartAffiliateLoginCommand startAffiliateLoginCommand = new StartAffiliateLoginCommand();
        mViewCommands.beforeApply(startAffiliateLoginCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.startAffiliateLogin();
        }

        mViewCommands.afterApply(startAffiliateLoginCommand);
    }

    @Override
    public void setReporter(CurrentUser user)
    {
        // The parameter user is stored in the command field named reporter; apply passes it back
        // to setReporter unchanged.
        SetReporterCommand setReporterCommand = new SetReporterCommand(user);
        mViewCommands.beforeApply(setReporterCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.setReporter(user);
        }

        mViewCommands.afterApply(setReporterCommand);
    }

    @Override
    public void openNewEventDetails()
    {
        OpenNewEventDetailsCommand openNewEventDetailsCommand = new OpenNewEventDetailsCommand();
        mViewCommands.beforeApply(openNewEventDetailsCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.openNewEventDetails();
        }

        mViewCommands.afterApply(openNewEventDetailsCommand);
    }

    @Override
    public void closeEventCreator()
    {
        // openNewEventDetails and closeEventCreator are separate commands, so if both are queued
        // without a view, the view receives them in the order they were called.
        CloseEventCreatorCommand closeEventCreatorCommand = new CloseEventCreatorCommand();
        mViewCommands.beforeApply(closeEventCreatorCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.closeEventCreator();
        }

        mViewCommands.afterApply(closeEventCreatorCommand);
    }

    @Override
    public void setNewEventPublicPrivate(int btnId)
    {
        // btnId is an int passed through untouched; what it selects is up to the view
        // implementation.
        SetNewEventPublicPrivateCommand setNewEventPublicPrivateCommand = new SetNewEventPublicPrivateCommand(btnId);
        mViewCommands.beforeApply(setNewEventPublicPrivateCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.setNewEventPublicPrivate(btnId);
        }

        mViewCommands.afterApply(setNewEventPublicPrivateCommand);
    }

    @Override
    public void createBlueDot(LatLng latLng)
    {
        // As with moveCameraToCoordinates, the command stores the LatLng reference it was given.
        CreateBlueDotCommand createBlueDotCommand = new CreateBlueDotCommand(latLng);
        mViewCommands.beforeApply(createBlueDotCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.createBlueDot(latLng);
        }

        mViewCommands.afterApply(createBlueDotCommand);
    }

    @Override
    public void cancelingUpload()
    {
        // Only the views are told about the cancellation; this class does nothing to the upload
        // itself.
        CancelingUploadCommand cancelingUploadCommand = new CancelingUploadCommand();
        mViewCommands.beforeApply(cancelingUploadCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.cancelingUpload();
        }

        mViewCommands.afterApply(cancelingUploadCommand);
    }

    @Override
    public void noAvailableEvents()
    {
        // No list or count is passed; the call only signals the empty case to the view.
        NoAvailableEventsCommand noAvailableEventsCommand = new NoAvailableEventsCommand();
        mViewCommands.beforeApply(noAvailableEventsCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.noAvailableEvents();
        }

        mViewCommands.afterApply(noAvailableEventsCommand);
    }

    @Override
    public void onEventCreatedSuccess(String id)
    {
        // The parameter id becomes the command field eventId for replay.
        OnEventCreatedSuccessCommand onEventCreatedSuccessCommand = new OnEventCreatedSuccessCommand(id);
        mViewCommands.beforeApply(onEventCreatedSuccessCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.onEventCreatedSuccess(id);
        }

        mViewCommands.afterApply(onEventCreatedSuccessCommand);
    }

    @Override
    public void showNotActiveEvent(Event event)
    {
        // This call gets its own command class, separate from showActiveEvents, so the two kinds
        // of event display queue and replay as distinct entries.
        ShowNotActiveEventCommand showNotActiveEventCommand = new ShowNotActiveEventCommand(event);
        mViewCommands.beforeApply(showNotActiveEventCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.showNotActiveEvent(event);
        }

        mViewCommands.afterApply(showNotActiveEventCommand);
    }

    @Override
    public void hideBadge()
    {
        HideBadgeCommand hideBadgeCommand = new HideBadgeCommand();
        mViewCommands.beforeApply(hideBadgeCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        // As in every method here, an exception thrown by a view inside this loop would skip
        // afterApply, leaving the command queued.
        for(tv.velvatra.stream.presentation.map.view.IMapsView view : mViews)
        {
            view.hideBadge();
        }

        mViewCommands.afterApply(hideBadgeCommand);
    }

    /**
     * Each command class pairs one interface method with the arguments it needs. Its apply calls
     * that method on a single view, which is how queued calls reach a view that attaches later.
     */
    public class ShowMyLocationCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * Constructors are package-private, so commands are built by this class or its package,
         * not by arbitrary callers.
         */
        ShowMyLocationCommand()
        {
            // The first argument is the tag naming the command, and the second is the strategy
            // class that decides when it is queued and dropped. Every command here uses its
            // method's own name and OneExecutionStateStrategy.
            super("showMyLocation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showMyLocation();
        }
    }

    public class ShowLoginDialogCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        ShowLoginDialogCommand()
        {
            super("showLoginDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showLoginDialog();
        }
    }

    public class ShowActiveEventsCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * Public and final: the value is fixed when the command is queued and stays readable to
         * anything holding the command.
         */
        public final Event event;

        ShowActiveEventsCommand(Event event)
        {
            super("showActiveEvents", OneExecutionStateStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showActiveEvents(event);
        }
    }

    public class ShowChatCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        public final int position;

        ShowChatCommand(int position)
        {
            super("showChat", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showChat(position);
        }
    }

    public class CloseChatCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        CloseChatCommand()
        {
            super("closeChat", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.closeChat();
        }
    }

    public class ShowChatMessagesCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * Shares the caller's list, as noted in showChatMessages above.
         */
        public final ArrayList<EventChatMessage> list;

        ShowChatMessagesCommand(ArrayList<EventChatMessage> list)
        {
            super("showChatMessages", OneExecutionStateStrategy.class);
            this.list = list;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showChatMessages(list);
        }
    }

    public class ShowCameraActionCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        ShowCameraActionCommand()
        {
            super("showCameraAction", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showCameraAction();
        }
    }

    public class MakeLogoutCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        MakeLogoutCommand()
        {
            super("makeLogout", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.makeLogout();
        }
    }

    public class MoveCameraToCoordinatesCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * The field name coordinates differs from the interface parameter latLng; the value is the
         * same object.
         */
        public final LatLng coordinates;

        MoveCameraToCoordinatesCommand(LatLng coordinates)
        {
            super("moveCameraToCoordinates", OneExecutionStateStrategy.class);
            this.coordinates = coordinates;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.moveCameraToCoordinates(coordinates);
        }
    }

    public class RemoveClosedEventCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        public final String eventId;

        RemoveClosedEventCommand(String eventId)
        {
            super("removeClosedEvent", OneExecutionStateStrategy.class);
            this.eventId = eventId;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.removeClosedEvent(eventId);
        }
    }

    public class SetUploadProgressCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * Each queued progress command keeps its own value, which is how several updates replay in
         * sequence.
         */
        public final int progress;

        SetUploadProgressCommand(int progress)
        {
            super("setUploadProgress", OneExecutionStateStrategy.class);
            this.progress = progress;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.setUploadProgress(progress);
        }
    }

    public class ShowGenericDialogCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * The dialog texts are kept as given; null or empty strings reach the view unchanged.
         */
        public final String titleMsg;
        public final String bodyMsg;
        public final String positiveBtnMsg;
        public final String negativeBtnMsg;
        /**
         * Both listeners are stored alongside the texts so that apply can rebuild exactly the same
         * showGenericDialog call.
         */
        public final View.OnClickListener positiveCallback;
        public final View.OnClickListener negativeCallback;

        ShowGenericDialogCommand(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback)
        {
            super("showGenericDialog", OneExecutionStateStrategy.class);
            this.titleMsg = titleMsg;
            this.bodyMsg = bodyMsg;
            this.positiveBtnMsg = positiveBtnMsg;
            this.negativeBtnMsg = negativeBtnMsg;
            this.positiveCallback = positiveCallback;
            this.negativeCallback = negativeCallback;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showGenericDialog(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveCallback, negativeCallback);
        }
    }

    public class HideDialogCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        HideDialogCommand()
        {
            super("hideDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.hideDialog();
        }
    }

    public class HideUploadProgressCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        HideUploadProgressCommand()
        {
            super("hideUploadProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.hideUploadProgress();
        }
    }

    public class ShowUploadErrorCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        ShowUploadErrorCommand()
        {
            super("showUploadError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showUploadError();
        }
    }

    public class StartAffiliateLoginCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        StartAffiliateLoginCommand()
        {
            super("startAffiliateLogin", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.startAffiliateLogin();
        }
    }

    public class SetReporterCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * Named reporter here while the interface parameter is user; apply passes it as the single
         * argument to setReporter.
         */
        public final CurrentUser reporter;

        SetReporterCommand(CurrentUser reporter)
        {
            super("setReporter", OneExecutionStateStrategy.class);
            this.reporter = reporter;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.setReporter(reporter);
        }
    }

    public class OpenNewEventDetailsCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        OpenNewEventDetailsCommand()
        {
            super("openNewEventDetails", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.openNewEventDetails();
        }
    }

    public class CloseEventCreatorCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        CloseEventCreatorCommand()
        {
            super("closeEventCreator", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.closeEventCreator();
        }
    }

    public class SetNewEventPublicPrivateCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        public final int btnId;

        SetNewEventPublicPrivateCommand(int btnId)
        {
            super("setNewEventPublicPrivate", OneExecutionStateStrategy.class);
            this.btnId = btnId;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.setNewEventPublicPrivate(btnId);
        }
    }

    public class CreateBlueDotCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        public final LatLng latLng;

        CreateBlueDotCommand(LatLng latLng)
        {
            super("createBlueDot", OneExecutionStateStrategy.class);
            this.latLng = latLng;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.createBlueDot(latLng);
        }
    }

    public class CancelingUploadCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        CancelingUploadCommand()
        {
            super("cancelingUpload", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.cancelingUpload();
        }
    }

    public class NoAvailableEventsCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        NoAvailableEventsCommand()
        {
            super("noAvailableEvents", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.noAvailableEvents();
        }
    }

    public class OnEventCreatedSuccessCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * Holds the id given to onEventCreatedSuccess under the name eventId.
         */
        public final String eventId;

        OnEventCreatedSuccessCommand(String eventId)
        {
            super("onEventCreatedSuccess", OneExecutionStateStrategy.class);
            this.eventId = eventId;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.onEventCreatedSuccess(eventId);
        }
    }

    public class ShowNotActiveEventCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        /**
         * Kept apart from ShowActiveEventsCommand even though both hold an Event, because each
         * command class replays a different view method.
         */
        public final Event event;

        ShowNotActiveEventCommand(Event event)
        {
            super("showNotActiveEvent", OneExecutionStateStrategy.class);
            this.event = event;
        }

        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.showNotActiveEvent(event);
        }
    }

    public class HideBadgeCommand extends ViewCommand<tv.velvatra.stream.presentation.map.view.IMapsView>
    {
        HideBadgeCommand()
        {
            super("hideBadge", OneExecutionStateStrategy.class);
        }

        /**
         * Called with one view at a time during replay, not with the whole mViews collection.
         */
        @Override
        public void apply(tv.velvatra.stream.presentation.map.view.IMapsView mvpView)
        {
            mvpView.hideBadge();
        }
    }
}
