/*
 * Shows the active events near the user's saved location in a bottom sheet and opens a per-event
 * chat in the same sheet. A GeoFire query over "geofireActiveEvents" reports event keys entering
 * or leaving a 20 km radius. Each entering key gets a live value listener in getEventByKey that
 * filters the event and adds it to mEvents. Tapping a row hides the list, shows the chat panel and
 * attaches a child listener for that user's messages. Listeners are kept in two maps so closeChat
 * and onCancel can detach them, and a broadcast receiver active between onResume and onPause moves
 * events with new messages to the top.
 */
package tv.velvatra.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryDataEventListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.velvatra.lib.ChatActivity;
import tv.velvatra.lib.DatabaseTypes.ChatMessage;
import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.DatabaseTypes.Event;
import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.adapters.ChatMessageAdapter;
import tv.velvatra.lib.adapters.EventRecyclerAdapter;
import tv.velvatra.lib.callbacks.IEventIdErrorCallback;
import tv.velvatra.lib.callbacks.IUploadCallback;
import tv.velvatra.lib.util.ActivityManager;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Serves as the row click listener for EventRecyclerAdapter and as the click listener for the
 * chat's send button, which onClick tells apart by view id.
 */
public class EventsListBottomSheetDialogFragment extends BottomSheetDialogFragment implements EventRecyclerAdapter.RecyclerViewClickListener, View.OnClickListener {

    private RecyclerView mEventListRecycler;
    private EventRecyclerAdapter mAdapter;
    /**
     * Row positions in the adapter are indexes into this list. Index 0 holds events that have an
     * unread-notification flag, or the event opened from a notification.
     */
    private ArrayList<Event> mEvents;
    /**
     * Message listeners attached by getMessages. closeChat and onCancel detach them.
     */
    private Map<Query, ChildEventListener> childListenersToRemove;
    /**
     * Per-event value listeners attached by getEventByKey. Only onCancel detaches them, so listed
     * events keep updating while the chat is open.
     */
    private Map<Query, ValueEventListener> valueListenersToRemove;
    private TextView noEventsTxt;
    private ConstraintLayout chatWrapper;
    private RecyclerView mChatRecyclerView;
    private ChatMessageAdapter mChatMessageAdapter;
    private EditText mNewMessageField;
    /**
     * Set in initChatAndMessages before getMessages builds its query path. onClick uses it as the
     * send target, and removeClosedEvent compares it with leaving keys.
     */
    private String currentEventIdForChat;
    private Context mContext;
    private GeoQuery geoQuery;
    /**
     * Passed unchanged to GeoFire.queryAtLocation, whose radius is in kilometres.
     */
    private static final int RADIUS = 20; //this is the radius in KM
    private static final String GEOFIRE_PATH = "geofireActiveEvents";
    private static final String EVENTS = "events";
    private static final String MESSAGES = "messages";
    public static final String MY_PREFS_NAME = "VELVATRA_PREFS";
    private SharedPreferences prefs;
    /**
     * True while the sheet waits for the event named in the "EVENT_ID" argument. The initial geo
     * query is held back so that event lands at index 0; getEventByKey clears the flag when the
     * event arrives.
     */
    private boolean isFromNotification = false;
    /**
     * Handles "VELVATRA_CHAT_NEW_MSG_ADDED" broadcasts. Intents without an "EVENT_ID" extra are
     * ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("EVENT_ID") != null) {
                String eventId = intent.getStringExtra("EVENT_ID");
                newMSGAdded(eventId);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // get the views and attach the listener
        View view = inflater.inflate(R.layout.fragment_dialog_bottom_sheet, container, false);
        mContext = getContext();
        if(mContext != null) {
            prefs = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        }
        mEvents = new ArrayList<>();
        childListenersToRemove = new HashMap<>();
        valueListenersToRemove = new HashMap<>();
        noEventsTxt = view.findViewById(R.id.noEvents);
        chatWrapper = view.findViewById(R.id.eventChatWrapper);

        // Opened from a notification: only the named event is fetched now. The geo query starts
        // from getEventByKey once that event has been shown.
        if(getArguments() != null && getArguments().getString("EVENT_ID") != null){
            if(chatWrapper.getVisibility() == View.VISIBLE){
                closeChat();
            }
            isFromNotification = true;
            getEventByKey(getArguments().getString("EVENT_ID"));
        }

        if(!isFromNotification) {
            getEvents();
        }
        // The adapter needs this fragment as its click listener. It is given mEvents, which
        // getEventByKey and newMSGAdded later change before notifying the adapter.
        mAdapter = new EventRecyclerAdapter(mContext, this);
        mEventListRecycler = view.findViewById(R.id.eventList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mEventListRecycler.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,
                layoutManager.getOrientation());
        mEventListRecycler.addItemDecoration(dividerItemDecoration);
        mEventListRecycler.setAdapter(mAdapter);
        mAdapter.setEvents(mEvents);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendMessage) {
            if (mNewMessageField != null) {
                String message = String.valueOf(mNewMessageField.getText());
                // Only an empty string or exactly one space is rejected. Two spaces, for example,
                // would still be sent.
                if (!message.isEmpty() && !message.equals(" ")) {
                    // The sender is built from the current reporter's uid, name and photo URL as
                    // reported by FirebaseUtil.
                    ChatUser user = new ChatUser(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid(), FirebaseUtil.getInstance(mContext).GetCurrentReporterName(), FirebaseUtil.getInstance(mContext).GetCurrentUserPhotoUrl());
                    sendMessage(message, currentEventIdForChat, user);
                }

                // The field is cleared whether or not anything was sent.
                mNewMessageField.setText("");
            }
        }
    }

    @Override
    public void onEventClick(View view, final int position) {
        // Clears the unread flag first and refreshes that row, so the badge is gone when the user
        // returns to the list.
        removeBadge(position);
        mEventListRecycler.setVisibility(View.GONE);
        chatWrapper.setVisibility(View.VISIBLE);
        insideChatInit(position);
        // Records which event's chat is open. closeChat resets it to null.
        ActivityManager.getInstance().setChatActivityRunningWithChat(mEvents.get(position).getId());

    }

    private void removeBadge(int position) {
        // A "NOTIFICATION_CHAT_MSG" + id key in prefs marks an event with an unread notification.
        // The same key decides list order in getEventByKey. apply() writes it asynchronously.
        if(mEvents.get(position).getId() != null && prefs.getString("NOTIFICATION_CHAT_MSG" + mEvents.get(position).getId(), null) != null) {
            prefs.edit().remove("NOTIFICATION_CHAT_MSG" + mEvents.get(position).getId()).apply();
        }
        mAdapter.notifyItemChanged(position);

    }

    /**
     * Fills the header from the tapped event, then wires close, broadcast, upload and chat. Every
     * handler captures the position as it was at tap time.
     */
    private void insideChatInit(final int position) {
        TextView chatEventName = chatWrapper.findViewById(R.id.chatEventName);
        chatEventName.setText(String.valueOf(mEvents.get(position).getName()));
        TextView chatEventLocation = chatWrapper.findViewById(R.id.chatEventLocation);
        chatEventLocation.setText(String.valueOf(mEvents.get(position).getLocation().getFullName()));
        initChatClose();
        initStartBroadcasting(position);
        initUploadBtn(position);
        initChatAndMessages(position);
    }

    private void initChatAndMessages(final int position) {
        mChatRecyclerView = chatWrapper.findViewById(R.id.chatMessagesList);
        mChatMessageAdapter = new ChatMessageAdapter(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Stacking from the end keeps the newest messages at the bottom, next to the input field.
        linearLayoutManager.setStackFromEnd(true);
        mChatRecyclerView.setLayoutManager(linearLayoutManager);
        mChatRecyclerView.setAdapter(mChatMessageAdapter);
        // Must be set before getMessages runs, because the messages query path is built from it.
        currentEventIdForChat = mEvents.get(position).getId();
        mNewMessageField = chatWrapper.findViewById(R.id.newMessageTxt);
        ImageView sendMessageBtn = chatWrapper.findViewById(R.id.sendMessage);
        sendMessageBtn.setOnClickListener(this);
        getMessages();
    }

    private void initUploadBtn(final int position) {
        final ImageView uploadBtn = chatWrapper.findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled for the duration of the upload. Success, cancel or an error enable it
                // again.
                uploadBtn.setEnabled(false);
                VelvatraSDK.UploadVideoFromDevice(mContext, mEvents.get(position).getId(), new IUploadCallback() {
                    @Override
                    public void onUploadSuccess() {
                        uploadBtn.setEnabled(true);
                    }

                    @Override
                    public void onUploadProgress(int progress) {

                    }

                    @Override
                    public void onUploadCanceled() {
                        uploadBtn.setEnabled(true);
                    }

                    @Override
                    public void onError(String msg) {
                        uploadBtn.setEnabled(true);
                    }
                }, "tv.velvatra.lib");
            }
        });
    }

    private void initStartBroadcasting(final int position) {
        // Starts broadcasting for the selected event. If the SDK reports that the event id is bad,
        // a toast is shown.
        LinearLayout startBroadcastingBtn = chatWrapper.findViewById(R.id.startBroadcastingBtn);
        startBroadcastingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VelvatraSDK.StartBroadcasting(mContext, mEvents.get(position).getId(), new IEventIdErrorCallback() {
                    @Override
                    public void onEventIdError() {
                        Toast.makeText(mContext, R.string.event_not_exist, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void initChatClose() {
        ImageView closeChat = chatWrapper.findViewById(R.id.closeChat);
        closeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeChat();
            }
        });
    }

    /**
     * Returns to the list. Only the message listeners are detached, so per-event listeners and the
     * geo query keep the list current.
     */
    private void closeChat() {
        chatWrapper.setVisibility(View.GONE);
        mEventListRecycler.setVisibility(View.VISIBLE);
        // Keeps the running geo query; it starts one only if none runs yet.
        getEvents();
        removeListeners(childListenersToRemove);
        ActivityManager.getInstance().setChatActivityRunningWithChat(null);
    }

    /**
     * Accepts either map. Any value that is not a ChildEventListener goes down the value-listener
     * branch.
     */
    private void removeListeners(Map<Query, ?> listeners) {
        if (!listeners.isEmpty()) {
            for (Query key : listeners.keySet()) {
                if (listeners.get(key) != null && listeners.get(key) instanceof ChildEventListener) {
                    key.removeEventListener((ChildEventListener) listeners.get(key));
                } else {
                    key.removeEventListener((ValueEventListener) listeners.get(key));
                }
            }
        }
    }

    /**
     * The saved location is read as floats under keys taken from string resources, and each
     * coordinate defaults to 0. Move and change callbacks are left empty because event details
     * arrive through each event's own value listener.
     */
    private void getEvents() {
        // One geo query per sheet: it keeps following the area until onCancel removes it.
        if (geoQuery != null) {
            return;
        }
        double lat = prefs.getFloat(mContext.getResources().getString(R.string.location_lat), 0);
        double lng = prefs.getFloat(mContext.getResources().getString(R.string.location_lng), 0);
        DatabaseReference databaseReference = FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(GEOFIRE_PATH);
        GeoFire geoFire = new GeoFire(databaseReference);
        GeoLocation geoLocation = new GeoLocation(lat, lng);
        geoQuery = geoFire.queryAtLocation(geoLocation, RADIUS);
        geoQuery.addGeoQueryDataEventListener(new GeoQueryDataEventListener() {
            @Override
            public void onDataEntered(DataSnapshot dataSnapshot, GeoLocation location) {
                if (dataSnapshot.exists()) {
                    // The key of the GeoFire node is used as the event key under "events".
                    getEventByKey(dataSnapshot.getKey());
                }
            }

            @Override
            public void onDataExited(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    removeClosedEvent(dataSnapshot.getKey());
                }
            }

            @Override
            public void onDataMoved(DataSnapshot dataSnapshot, GeoLocation location) {

            }

            @Override
            public void onDataChanged(DataSnapshot dataSnapshot, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {

            }
        });
    }

    private void removeClosedEvent(String key) {
        // matches() treats the key as a regular expression over the whole id. For keys of letters,
        // digits, hyphens and underscores, such as push keys, this is plain equality. The chat is
        // closed only when it is showing the event that left.
        if(chatWrapper.getVisibility() == View.VISIBLE && currentEventIdForChat.matches(key)){
            closeChat();
        }
        Event removingEvent = null;
        // The scan does not stop early, so if ids repeated, the last match would be the one
        // removed.
        for (Event event : mEvents) {
            if (event.getId().matches(key)) {
                removingEvent = event;
            }
        }
        // The event is removed from both the adapter and mEvents, so positions stay aligned with
        // the list.
        if (removingEvent != null) {
            mAdapter.removeEvent(removingEvent);
            mEvents.remove(removingEvent);
        }

        // Shows the empty-state text only when both the list and the adapter are empty.
        if (mEvents.size() < 1 && mAdapter.getItemCount() < 1) {
            showNoActiveEvents();
        }
    }

    /**
     * Reads only the current user's thread under events/<id>/messages/<uid>. Each chat opening
     * starts with a fresh local list that the listener keeps appending to. The listener delivers
     * every existing child first, then new ones.
     */
    private void getMessages() {
        final ArrayList<ChatMessage> messages = new ArrayList<>();
        Query messagesQuery = FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(EVENTS).child(currentEventIdForChat).child(MESSAGES).child(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid());
        ChildEventListener childEventListener = messagesQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.exists()) {
                    try {
                        ChatMessage message = dataSnapshot.getValue(ChatMessage.class);
                        // Messages with empty text are skipped. A null text throws, and the catch
                        // below logs it, so that message is not shown.
                        if (message != null && !message.getText().isEmpty()) {
                            messages.add(message);
                        }
                        // The whole accumulated list is pushed on every added child, not just the
                        // new message.
                        showMessages(messages);
                    } catch (Exception e) {
                        Log.e("TAGE", "onChildAdded: message " + dataSnapshot.getKey() + " not shown", e);
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        childListenersToRemove.put(messagesQuery, childEventListener);

    }

    private void showMessages(ArrayList<ChatMessage> messages) {
        // An empty list leaves the adapter unchanged. With 5 messages, the view scrolls to
        // position 4.
        if (messages != null && messages.size()> 0 && mChatMessageAdapter != null) {
            mChatMessageAdapter.setMessages(messages);
            mChatRecyclerView.smoothScrollToPosition(messages.size() - 1);
        }
    }

    private void sendMessage(String message, String eventId, ChatUser user) {
        FirebaseUtil.getInstance(mContext).CreateChatMessage(eventId, message, user);
    }

    /**
     * The listener stays attached, so this runs again on every change to the event node. An event
     * that is already listed is not replaced, though, so later edits to it are not shown.
     */
    private void getEventByKey(final String key) {
        Query eventQuery = FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(EVENTS).child(key);
        ValueEventListener valueEventListener = eventQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Event event = dataSnapshot.getValue(Event.class);
                    // Only existing, active events that have a name are considered.
                    if (event != null && event.getIsActive() && event.getName() != null) {

                        Log.d("TAGE", "onDataChange: "+ event.getId());
                        Log.d("TAGE", "onDataChange: " + event.getIsPrivate() + " " + event.getAffiliateId() + " " + VelvatraSDK.getAffiliateId());

                        // Public events always pass. Private events pass only when their affiliate
                        // id, used as a whole-string regular expression, matches the SDK's
                        // affiliate id.
                        if (!event.getIsPrivate() || (event.getAffiliateId() != null && event.getAffiliateId().matches(VelvatraSDK.getAffiliateId()))) {
                            // The id is taken from the database key, which is the value that
                            // duplicate checks and removals compare against.
                            event.setId(key);
                            if (!isEventExistInList(event.getId())) {
                                // The notified event goes to index 0 and its chat opens at once.
                                // Only then is the geo query started, and when it reports the same
                                // event, the duplicate check above keeps it from being listed
                                // twice.
                                if(isFromNotification){
                                    Log.d("TAGE", "onDataChange: "+ event.getId());
                                    isFromNotification = false;
                                    mEvents.add(0, event);
                                    mAdapter.setEvents(mEvents);
                                    onEventClick(null, 0);
                                    getEvents();
                                } else {
                                    // Events with an unread-notification flag go to the top; all
                                    // others are appended. For example, with [A, B] listed, a
                                    // flagged C gives [C, A, B].
                                    if(prefs.getString("NOTIFICATION_CHAT_MSG" + event.getId(), null) != null){
                                        mEvents.add(0, event);
                                    } else {
                                        mEvents.add(event);
                                    }
                                    mAdapter.setEvents(mEvents);
                                }
                                hideNoEventsTxt();

                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Kept so onCancel can detach this listener. Nothing else removes it, not even when the
        // event leaves the geo area.
        valueListenersToRemove.put(eventQuery, valueEventListener);
    }

    private void hideNoEventsTxt() {
        if (noEventsTxt!= null && noEventsTxt.getVisibility() == View.VISIBLE) {
            noEventsTxt.setVisibility(View.GONE);
        }
    }

    private void showNoActiveEvents() {
        if (noEventsTxt!= null && noEventsTxt.getVisibility() == View.GONE) {
            noEventsTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan that uses the same whole-string regular-expression comparison as
     * removeClosedEvent.
     */
    private boolean isEventExistInList(String key) {
        for (Event event : mEvents) {
            if (event.getId().matches(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // Registration here and unregistration in onPause must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        mContext.registerReceiver(receiver, new IntentFilter("VELVATRA_CHAT_NEW_MSG_ADDED"));
        super.onResume();
    }

    @Override
    public void onPause() {
        mContext.unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        removeListeners(valueListenersToRemove);
        removeListeners(childListenersToRemove);
        if (geoQuery != null) {
            // geoQuery is not set back to null, so getEvents will not start a second query for
            // this fragment.
            geoQuery.removeAllListeners();
        }
        // When the sheet is hosted by ChatActivity, cancelling it also closes that activity.
        if(getActivity() != null && getActivity() instanceof ChatActivity){
            getActivity().finish();
        }
        super.onCancel(dialog);
    }

    /**
     * Moves the event with a new message to the top and refreshes its row so the badge shows. For
     * example, a match at index 3 is removed and reinserted at 0, then notifyItemMoved(3, 0) and
     * notifyItemChanged(0) follow.
     */
    private void newMSGAdded(String eventId) {
        for(int i = 0; i< mEvents.size(); i++){
            if(mEvents.get(i).getId().matches(eventId)) {
                if(i != 0){
                    mEvents.add(0, mEvents.remove(i));
                    mAdapter.notifyItemMoved(i, 0);
                }
                mAdapter.notifyItemChanged(0);
            }
        }
    }
}
