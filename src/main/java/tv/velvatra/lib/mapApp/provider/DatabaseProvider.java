/*
 * Reads and writes one Firebase Realtime Database tree, holding events with per-reporter chat
 * threads, reporters with notifications, affiliates and a GeoFire index of active events, and
 * reports results through interactor callbacks. Map events are found two ways: by the GeoFire
 * circle in getGeofireActiveEvents and by the affiliate's globalEvents list in getGlobalEvents.
 * Both pass each key to the private getEventByKey, which filters the event and reports it as shown
 * or removed. Between calls the class keeps chatRef with chatListener, geoQuery, and
 * eventListeners, which getEventByKey updates from inside those discovery listeners. Uploads and
 * event creation go through VelvatraSDK.
 */
package tv.velvatra.lib.mapApp.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.SpeedTest.UploadSpeedTestTask;
import tv.velvatra.lib.callbacks.IEventCreatorCallback;
import tv.velvatra.lib.callbacks.ISignUpCallback;
import tv.velvatra.lib.callbacks.IUploadCallback;
import tv.velvatra.lib.callbacks.UploadProgressSingleton;
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Event;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventChatMessage;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.ReportersNotification;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractorCallback;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Firebase-backed data access for the map app. Nearly every method attaches a listener and answers
 * through the given callback. Apart from the open chat thread, the nearby-events query and each
 * event's listener, which the next call replaces, each call adds another live subscription.
 */
public class DatabaseProvider implements IDatabaseProvider {

    /**
     * Child names in the tree: a chat thread sits at events/<eventId>/messages/<reporterId>, a
     * reporter's notifications at reporters/<uid>/notifications, and an affiliate's registered
     * uids at affiliates/<id>/reporters.
     */
    private static final String GEOFIRE_PATH = "geofireActiveEvents";
    private static final String REPORTERS = "reporters";
    private static final String EVENTS = "events";
    private static final String MESSAGES = "messages";
    private static final String NOTIFICATIONS = "notifications";
    private static final String UNREAD_NOTIFICATIONS = "unreadNotifications";
    private static final String AFFILIATES = "affiliates";
    /**
     * Radius of the nearby-events circle, passed to GeoFire's queryAtLocation, which measures it
     * in kilometres.
     */
    private static final int RADIUS = 20;

    /**
     * Set by the constructor and set again by DatabaseProvider_MembersInjector when Dagger injects
     * members, in which case the injected Context wins; every FirebaseUtil and VelvatraSDK call
     * here reads the field at call time.
     */
    @Inject
    Context mContext;

    public DatabaseProvider(Context context) {
        mContext = context;
    }

    /** The chat thread attached last and its listener, removed when the next thread opens. */
    private DatabaseReference chatRef;
    private ChildEventListener chatListener;

    /** The nearby-events query and each event's listener, replaced when asked for again. */
    private GeoQuery geoQuery;
    /**
     * Keyed by event key, holding the listener currently attached at events/<key>, so
     * getEventByKey can detach it before adding a new one. Entries are only added or replaced,
     * never removed, so the map holds one entry per distinct key seen.
     */
    private final Map<String, ValueEventListener> eventListeners = new HashMap<>();

    @Override
    public void getChatMessages(final IMapsInteractorCallback callBack, String eventId, String reporterId) {
        // One list lives for the life of the listener. Each added child appends to it, and the
        // whole growing list, always the same instance, is passed again to onGetMessages. The
        // previous thread's listener is removed first, so only this thread feeds the chat.
        final ArrayList<EventChatMessage> res = new ArrayList<>();
        // On the first call chatRef is null and there is nothing to detach.
        if (chatRef != null) {
            chatRef.removeEventListener(chatListener);
        }
        // One thread per reporter per event: events/<eventId>/messages/<reporterId>.
        chatRef = FirebaseUtil.getInstance(this.mContext).GetFirebaseDatabase().child(EVENTS).child(eventId).child(MESSAGES).child(reporterId);
        chatListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.exists()) {
                    try {
                        EventChatMessage mMessage = dataSnapshot.getValue(EventChatMessage.class);
                        // A null value or a message with empty text is not added, yet the list is
                        // still delivered, repeating the previous delivery unchanged.
                        if (mMessage != null && !mMessage.getText().isEmpty()) {
                            res.add(mMessage);
                        }
                        callBack.onGetMessages(res);
                    } catch (Exception e) {
                    }
                }
            }

            // Edits, deletions and moves of messages are ignored, so res only ever grows and keeps
            // deleted or outdated messages.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {}

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        };
        // Firebase first calls onChildAdded for every message already in the thread, then for each
        // new one, so attaching delivers the list once per existing message, growing as it goes.
        chatRef.addChildEventListener(chatListener);
    }

    @Override
    public void addChatMessage(String message, String eventId, ChatUser sender) {
        // Writing is left entirely to FirebaseUtil.CreateChatMessage and no callback is passed, so
        // success or failure is not reported back from here.
        FirebaseUtil.getInstance(this.mContext).CreateChatMessage(eventId, message, sender);
    }

    @Override
    public void startSpeedTestIfNeeded() {
        // Reads the reporter's stored bandwidth record through FirebaseUtil and runs
        // UploadSpeedTestTask unless its timestamp is positive and at most ten minutes old; every
        // other path, including a missing record, a read error or a cancelled read, starts a test.
        FirebaseUtil.getInstance(this.mContext).GetReporterBandwidthSpeedOnce(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.getValue() != null) {
                    try {
                        Long mTimestampOld = null;
                        if (dataSnapshot.hasChild("timestamp")) {
                            mTimestampOld = dataSnapshot.child("timestamp").getValue(Long.class);
                        }
                        // 600000 ms is ten minutes. Example: a stored timestamp of 1000000 gives a
                        // deadline of 1600000, so at now 1500000 no test runs and at now 1600001
                        // one starts.
                        final long UPLOAD_SPEED_MAX_TIME = 600000L;
                        // A missing, null, zero or negative timestamp counts as no previous test.
                        if (mTimestampOld != null && mTimestampOld > 0) {
                            if (new Date().getTime() > (mTimestampOld + UPLOAD_SPEED_MAX_TIME)) {
                                UploadSpeedTestTask.startTest(mContext);
                            }
                        } else
                            UploadSpeedTestTask.startTest(mContext);
                    } catch (Exception e) {
                        // A value that cannot be read as Long also ends here and starts a test.
                        UploadSpeedTestTask.startTest(mContext);
                    }
                } else UploadSpeedTestTask.startTest(mContext);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                UploadSpeedTestTask.startTest(mContext);
            }
        });
    }

    @Override
    public void uploadVideoToEvent(String eventId, final IMapsInteractorCallback callBack) {
        // Each IUploadCallback event is forwarded to the same-named IMapsInteractorCallback
        // method, except onError, which goes to onUploadError with the message unchanged.
        VelvatraSDK.UploadVideoFromDevice(this.mContext, eventId, new IUploadCallback() {
            @Override
            public void onUploadProgress(int progress) {
                callBack.onUploadProgress(progress);
            }

            @Override
            public void onUploadSuccess() {
                callBack.onUploadSuccess();
            }

            @Override
            public void onUploadCanceled() {
                callBack.onUploadCanceled();
            }

            @Override
            public void onError(String message) {
                callBack.onUploadError(message);
            }
        }, "tv.velvatra.lib");
    }

    @Override
    public void cancelUpload() {
        VelvatraSDK.CancelUploading(this.mContext);
    }

    @Override
    public void checkAffiliateCode(final String signUpCode, final IAffiliateLoginInteractorCallback mAffiliateLoginInteractorCallback) {
        FirebaseUtil.getInstance(this.mContext).GetAffiliate(signUpCode, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The first child whose signUpCode equals the code exactly is accepted with
                    // its database key as id, and the return stops the loop, so at most one
                    // success is reported per data change.
                    for (DataSnapshot snapAffiliate : dataSnapshot.getChildren()) {
                        try {
                            Affiliate mAffiliate = snapAffiliate.getValue(Affiliate.class);
                            if (mAffiliate != null && mAffiliate.getSignUpCode() != null && mAffiliate.getSignUpCode().equals(signUpCode)) {
                                mAffiliate.setId(snapAffiliate.getKey());
                                mAffiliateLoginInteractorCallback.onVerificationSuccess(mAffiliate);
                                return;
                            }
                        } catch (Exception e) {
                            // An unreadable child is logged and skipped rather than failing the
                            // whole check.
                            Log.d("TAG_SNAP", "onDataChange: " + e.getMessage());
                        }
                    }
                    // Reached when no child matched, including when every child failed to parse.
                    mAffiliateLoginInteractorCallback.onVerificationError();
                } else
                    mAffiliateLoginInteractorCallback.onVerificationError();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read is reported as a failed verification too, so the callback
                // cannot tell it from a wrong code.
                mAffiliateLoginInteractorCallback.onVerificationError();
            }
        });
    }

    @Override
    public void getReporter(String reporterId, final IMapsInteractorCallback mapsCallback) {
        // A null or empty id returns at once and the callback is never called.
        if (reporterId == null || reporterId.isEmpty()) return;
        // A persistent listener: every later change to reporters/<reporterId> delivers the
        // reporter again.
        FirebaseUtil.getInstance(this.mContext).GetFirebaseDatabase().child(REPORTERS).child(reporterId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the node is missing or deleted, nothing is delivered.
                if (dataSnapshot.exists()) {
                    CurrentUser mCurrentUser = dataSnapshot.getValue(CurrentUser.class);
                    mapsCallback.onGetReporter(mCurrentUser);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void registerReporterToAffiliate(final Affiliate mAffiliate, final IAffiliateLoginInteractorCallback mAffiliateLoginInteractorCallback) {
        // The uid of the signed-in reporter, compared against the affiliate's registered keys and
        // written as a new key.
        final String myUid = FirebaseUtil.getInstance(this.mContext).GetCurrentReporterUid();
        //user already registered, can skip registration process
        if (mAffiliate.getReporters() != null) {
            for (String uid : mAffiliate.getReporters().keySet()) {
                // matches treats myUid as a regular expression that must cover the whole key.
                if (uid.matches(myUid)) {
                    mAffiliateLoginInteractorCallback.onRegistrationReporterSuccess();
                    return;
                }
            }
        }
        // Capacity is judged from the Affiliate object passed in: with maxReporters 5, five
        // registered uids give an error and four go on to the transaction. A null reporters map
        // skips the check entirely.
        if (mAffiliate.getReporters() != null && mAffiliate.getMaxReporters() <= mAffiliate.getReporters().size())
            mAffiliateLoginInteractorCallback.onRegistrationReporterError("Affiliate can't register new reporter, maxReporters: " + mAffiliate.getMaxReporters());
        else {
            try {
                // The transaction body only sets myUid to true under affiliates/<id>/reporters and
                // always returns success, whatever the current children are.
                FirebaseUtil.getInstance(this.mContext).GetFirebaseDatabase().child(AFFILIATES).child(mAffiliate.getId()).child(REPORTERS).runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        mutableData.child(myUid).setValue(true);
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean committed, final DataSnapshot dataSnapshot) {
                        // A failed or aborted transaction reports a registration error.
                        if (committed) {
                            // Written after the commit as a plain set, from the passed object's
                            // count plus one; for example, 3 becomes 4.
                            FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(AFFILIATES).child(mAffiliate.getId()).child("currentReporters").setValue(mAffiliate.getCurrentReporters() + 1L);
                            mAffiliateLoginInteractorCallback.onRegistrationReporterSuccess();
                        } else {
                            mAffiliateLoginInteractorCallback.onRegistrationReporterError(databaseError != null ? databaseError.getMessage() : "Some registration problem");
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while building the path or starting the transaction becomes
                // a generic registration error.
                mAffiliateLoginInteractorCallback.onRegistrationReporterError("Some registration problem");
            }
        }
    }

    @Override
    public void getEventByKeyOnce(final String eventKey, final IMapsInteractorCallback callBack) {
        // One read; a missing event is handed on as null.
        FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(EVENTS).child(eventKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Event event = dataSnapshot.exists() ? dataSnapshot.getValue(Event.class) : null;
                if (event != null) {
                    // The key is copied into the id so the callback receives the event with its
                    // database key.
                    event.setId(eventKey);
                }
                callBack.onGetEvent(event);
            }

            // A cancelled read calls nothing, so the callback may never hear back.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void createAnonymousUser() {
        // After a successful anonymous sign-in, stores the device's FCM token and creates the
        // reporter record, both for the uid from GetCurrentReporterUid and the SDK's affiliate id.
        FirebaseUtil.getInstance(mContext).HandleAnonymousSignIn(new ISignUpCallback() {
            @Override
            public void onSuccess(String uid) {
                // FirebaseInstanceId.getToken() returns null while no token has been generated
                // yet, and that null is passed on unchanged.
                FirebaseUtil.getInstance(mContext).UpdateUserFCMToken(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid(), FirebaseInstanceId.getInstance().getToken(), VelvatraSDK.getAffiliateId());
                FirebaseUtil.getInstance(mContext).SignUpAnonymousReporter(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid(), VelvatraSDK.getAffiliateId());
            }

            // A failed sign-in is dropped without logging or callback.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public void createEvent(LatLng eventLocation, CurrentUser currentReporter, String affiliateId, boolean isPrivate, String eventName, final IMapsInteractorCallback callback) {
        // isPrivate and eventName go to VelvatraSDK.CreateEvent with null as the second argument;
        // the new id goes to onEventCreatedSuccess.
        VelvatraSDK.CreateEvent(mContext, null, isPrivate, eventName, new IEventCreatorCallback() {
            @Override
            public void eventCreatedSuccess(String eventId) {
                callback.onEventCreatedSuccess(eventId);
            }
        });
    }

    @Override
    public void registerUploadingCallback(final IMapsInteractorCallback callback) {
        // Same mapping as in uploadVideoToEvent, but registered with UploadProgressSingleton
        // instead of passed to an upload call, so this callback receives progress without starting
        // an upload.
        UploadProgressSingleton.getInstance().registerCallback(new IUploadCallback() {
            @Override
            public void onUploadProgress(int progress) {
                callback.onUploadProgress(progress);
            }

            @Override
            public void onUploadSuccess() {
                callback.onUploadSuccess();
            }

            @Override
            public void onUploadCanceled() {
                callback.onUploadCanceled();
            }

            @Override
            public void onError(String message) {
                callback.onUploadError(message);
            }
        });
    }

    @Override
    public void getUserNameAndRole(ISettingsInteractorCallback callback) {
        // Synchronous: the name is read from FirebaseUtil and handed to the callback at once, with
        // no listener.
        callback.onGetUserNameAndRole(FirebaseUtil.getInstance(mContext).GetCurrentReporterName());
    }

    @Override
    public void getAvatarImg(ISettingsInteractorCallback callback) {
        // Also synchronous, returning the photo URL that FirebaseUtil reports for the current
        // user.
        callback.onGetAvatarImg(FirebaseUtil.getInstance(mContext).GetCurrentUserPhotoUrl());
    }

    @Override
    public void getNotifications(final INotificationsInteractorCallback callback) {
        // Listens on reporters/<current uid>/notifications; every existing notification and then
        // each new one arrives separately through onGetNotificationsSuccess with its key as id.
        FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(REPORTERS).
                child(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid()).child(NOTIFICATIONS).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.exists()) {
                    try {
                        ReportersNotification mNotification = dataSnapshot.getValue(ReportersNotification.class);
                        if (mNotification != null) {
                            mNotification.setId(dataSnapshot.getKey());
                            callback.onGetNotificationsSuccess(mNotification);
                        }
                    } catch (Exception e) {
                        Log.d("TAG_SNAP", "onChildAdded: " + e.getMessage());
                    }
                }
            }

            // Changes are ignored, so a notification later marked read through setNotificationRead
            // is not redelivered.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void setNotificationRead(String notificationId) {
        // Clears one notification's unread flag; the reporter's unreadNotifications counter is
        // left untouched, and setAllNotificationRead zeroes only that counter.
        FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(REPORTERS).
                child(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid()).
                child(NOTIFICATIONS).child(notificationId).child("unread").setValue(false);
    }

    /**
     * Each key that enters the circle gets its own persistent event listener through
     * getEventByKey. Keys that leave are reported as removed. onGeoQueryReady comes after GeoFire
     * has reported the initial keys. The query of the previous call stops.
     */
    @Override
    public void getGeofireActiveEvents(final CurrentUser currentReporter, LatLng currentRadiusCenter, final String affiliateId, final IMapsInteractorCallback callBack) {
        // The GeoFire index lives under geofireActiveEvents; its keys are looked up as event keys
        // under events by getEventByKey.
        GeoFire geoFire = new GeoFire(FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(GEOFIRE_PATH));
        if (geoQuery != null) {
            geoQuery.removeAllListeners();
        }
        // Keys within 20 kilometres of the given LatLng enter the query.
        geoQuery = geoFire.queryAtLocation(new GeoLocation(currentRadiusCenter.latitude, currentRadiusCenter.longitude), RADIUS);
        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(final String key, GeoLocation location) {
                // Each key that enters, at query start or later, goes through the same filtering
                // as global events.
                getEventByKey(key, affiliateId, currentReporter, callBack);
            }

            @Override
            public void onKeyExited(final String key) {
                if (callBack != null) {
                    callBack.onEventRemoved(key);
                }
            }

            // Moves inside the circle are ignored; only entering and leaving matter.
            @Override
            public void onKeyMoved(final String key, GeoLocation location) {
            }

            @Override
            public void onGeoQueryReady() {
                // The event reads started by getEventByKey for the initial keys may still be
                // pending when this fires.
                callBack.onGeoQueryReady();
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                if (callBack != null) {
                    callBack.onGetActiveEventsError(error.getMessage());
                }
            }
        });
    }

    @Override
    public void getGlobalEvents(final CurrentUser currentReporter, final String affiliateId, final IMapsInteractorCallback callBack) {
        // affiliates/<affiliateId>/globalEvents lists event keys that are looked up with no
        // location check; keepSynced keeps that list current in the local cache.
        Query query = FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(AFFILIATES).child(affiliateId).child("globalEvents");
        query.keepSynced(true);
        query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot.exists()) {
                    // A key that is both nearby and global shares one entry in eventListeners, so
                    // the second request replaces the first listener rather than adding another.
                    getEventByKey(dataSnapshot.getKey(), affiliateId, currentReporter, callBack);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // Removing a key from the list reports the event removed even if it is still
                // inside the GeoFire circle.
                if (dataSnapshot.exists() && callBack != null) {
                    callBack.onEventRemoved(dataSnapshot.getKey());
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Applies the visibility rules to one event and redelivers it on every change. An event is
     * shown only when it is active and has a name. A public event always goes to the callback. A
     * private event goes to the callback when its affiliateId matches the given non-empty id (as a
     * regular expression) or when the key is in the reporter's privateEvents, once even when both
     * hold. A key asked for again replaces its earlier listener.
     */
    private void getEventByKey(final String key, final String affiliateId, final CurrentUser currentReporter, final IMapsInteractorCallback callBack) {
        DatabaseReference ref = FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(EVENTS).child(key);
        // keepSynced keeps this event's data in the local cache up to date while the app runs.
        ref.keepSynced(true);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Event mActiveEvent = dataSnapshot.getValue(Event.class);
                    // Example: an active private event with affiliateId a1 is delivered for
                    // affiliateId a1; for an empty affiliateId it is delivered only if the key is
                    // in privateEvents, and otherwise nothing is sent.
                    if (mActiveEvent != null && mActiveEvent.getIsActive() && mActiveEvent.getName() != null) {
                        if (!mActiveEvent.getIsPrivate()) {
                            mActiveEvent.setId(key);
                            callBack.onGetActiveEventSuccess(mActiveEvent);
                        } else {
                            if (!affiliateId.isEmpty() && mActiveEvent.getAffiliateId() != null && mActiveEvent.getAffiliateId().matches(affiliateId)) {
                                mActiveEvent.setId(key);
                                callBack.onGetActiveEventSuccess(mActiveEvent);
                            } else if (currentReporter != null && currentReporter.getPrivateEvents() != null && currentReporter.getPrivateEvents().keySet().contains(key)) {
                                mActiveEvent.setId(key);
                                callBack.onGetActiveEventSuccess(mActiveEvent);
                            }
                        }
                    } else if (mActiveEvent != null && !mActiveEvent.getIsActive()) {
                        callBack.onEventRemoved(key);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled listener is reported through onGetActiveEventsError with no key, the
                // same call used for GeoFire query errors.
                callBack.onGetActiveEventsError(databaseError.getMessage());
                Log.d("TAG_SNAP", "onCancelled: " + databaseError.getMessage());
            }
        };
        // put returns the listener stored for this key before; detaching it before attaching the
        // new one keeps each event at one listener, where two would deliver every change twice.
        ValueEventListener earlier = eventListeners.put(key, listener);
        if (earlier != null) {
            ref.removeEventListener(earlier);
        }
        ref.addValueEventListener(listener);
    }

    @Override
    public void setAllNotificationRead() {
        // Zeroes the reporter's unreadNotifications counter; each notification's own unread flag
        // stays as it was.
        FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(REPORTERS).
                child(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid()).
                child(UNREAD_NOTIFICATIONS).setValue(0);
    }

}
