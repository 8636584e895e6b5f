/*
 * Reads and writes the realtime database for the map, chat, affiliate login, notification and
 * settings screens, and hands video uploads and speed tests to the SDK. Most methods build a path
 * from the shared FirebaseUtil instance and answer through the caller's callback, often from a
 * Firebase listener after the method has returned. Active events reach the map by two routes, a
 * GeoFire radius query and the affiliate's globalEvents list. Both routes pass each key to
 * getEventByKey, which keeps one live listener per key in eventListeners. The chat keeps a single
 * listener in chatRef and chatListener, so opening a thread replaces the previous one.
 */
package tv.velvatra.stream.repository.providers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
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
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.DatabaseTypes.Event;
import tv.velvatra.lib.DatabaseTypes.LocationData;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.SpeedTest.UploadSpeedTestTask;
import tv.velvatra.lib.callbacks.IEventCreatorCallback;
import tv.velvatra.lib.callbacks.IUploadCallback;
import tv.velvatra.lib.callbacks.UploadProgressSingleton;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.business.databaseTypes.Affiliate;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;
import tv.velvatra.stream.business.databaseTypes.ReportersNotification;
import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepositoryCallback;
import tv.velvatra.stream.repository.map.IMapsRepositoryCallBack;
import tv.velvatra.stream.repository.notificationView.INotificationsRepositoryCallback;
import tv.velvatra.stream.repository.settings.ISettingsRepositoryCallback;

public class DatabaseProvider implements IDatabaseProvider {

    /**
     * Node names used to build database paths. GEOFIRE_PATH is the root that
     * getGeofireActiveEvents hands to GeoFire.
     */
    private static final String REPORTERS = "reporters";
    private static final String EVENTS = "events";
    private static final String MESSAGES = "messages";
    private static final String AFFILIATES = "affiliates";
    private static final String NOTIFICATIONS = "notifications";
    private static final String UNREAD_NOTIFICATIONS = "unreadNotifications";
    private static final String GEOFIRE_PATH = "geofireActiveEvents";

    /**
     * The constructor sets this, and the members injector sets it again when it runs. Every
     * FirebaseUtil and SDK call in this class takes it.
     */
    @Inject
    Context mContext;

    /**
     * Radius passed to GeoFire's queryAtLocation, which GeoFire reads in kilometres.
     */
    private static final int RADIUS = 20;

    public DatabaseProvider(Context context) {
        this.mContext = context;
    }

    /** The chat thread attached last and its listener, removed when the next thread opens. */
    private DatabaseReference chatRef;
    private ChildEventListener chatListener;

    /**
     * Attaches a listener under events/<eventId>/messages/<reporterId>, after removing the one
     * of the thread opened before, so only this thread feeds the chat. Each added child is
     * appended to one shared list, and the whole list is sent again each time, so the callback
     * gets a growing list rather than only the new message.
     */
    @Override
    public void getChatMessages(final IMapsRepositoryCallBack callBack, String eventId, String reporterId) {
        // A new list is made on each call and captured only by this listener, so switching threads
        // starts the chat from an empty list.
        final ArrayList<EventChatMessage> messages = new ArrayList<>();
        // On the first call there is no earlier listener to remove, so this step is skipped.
        if (chatRef != null) {
            chatRef.removeEventListener(chatListener);
        }
        chatRef = FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(EVENTS).child(eventId).child(MESSAGES).child(reporterId);
        chatListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {
                if (dataSnapshot.exists()) {
                    try {
                        EventChatMessage message = dataSnapshot.getValue(EventChatMessage.class);

                        // A message with null or empty text is left out, but the callback still
                        // fires with the unchanged list.
                        if(message != null && message.getText() != null && !message.getText().isEmpty()) {
                            messages.add(message);
                        }

                        // Firebase calls onChildAdded once for each stored message when the
                        // listener attaches, then once for each new one. The callback therefore
                        // fires once per message, each time with the whole list.
                        callBack.onGetMessages(messages);
                    } catch (Exception ex) {
                        // A child that cannot be mapped to EventChatMessage is only logged. The
                        // list and later messages are not affected.
                        Log.d("TAG_SNAP", "onChildAdded: " + ex.getMessage());
                    }
                }
            }

            // Edits, removals and moves of messages are ignored, so the list only grows while this
            // thread is open.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Crashlytics.logException(new RuntimeException("func getChatMessages " + error.getMessage()));
            }
        };
        // Attached after the fields are set, so the next call can find and remove this listener.
        chatRef.addChildEventListener(chatListener);
    }

    @Override
    public void addChatMessage(String messageText, String eventId, ChatUser chatUser) {
        // Passes straight to FirebaseUtil, which builds and writes the message. Nothing reports
        // success or failure back.
        FirebaseUtil.getInstance(mContext).CreateChatMessage(eventId, messageText, chatUser);
    }

    @Override
    public void startSpeedTestIfNeeded() {
        // Runs the upload speed test unless a stored timestamp shows a check in the last ten
        // minutes. A missing node, a missing or non-positive timestamp, a mapping exception and a
        // cancelled read all start the test.
        FirebaseUtil.getInstance(mContext).GetReporterBandwidthSpeedOnce(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.getValue() != null) {
                    try {
                        Long timestamp = null;
                        if (dataSnapshot.hasChild("timestamp")) {
                            timestamp = dataSnapshot.child("timestamp").getValue(Long.class);
                        }

                        if (timestamp == null || timestamp <= 0) {
                            UploadSpeedTestTask.startTest(mContext);
                        } else {
                            //if more than 10 min from last speed check then start test again
                            long currentTimestamp = new Date().getTime();
                            // Example: with a timestamp of 1,000,000 ms the limit is 1,600,000 ms.
                            // A check at 1,500,000 skips the test, and one at 1,600,001 runs it.
                            // Because the comparison is strict, exactly 1,600,000 also skips.
                            boolean isNeedUpdateSpeed = currentTimestamp > (timestamp + (10 * 60 * 1000));

                            if (isNeedUpdateSpeed) {
                                UploadSpeedTestTask.startTest(mContext);
                            }
                        }
                    } catch (Exception ex) {
                        // A timestamp that cannot be read as Long still leads to a test, so a bad
                        // value never blocks it.
                        UploadSpeedTestTask.startTest(mContext);
                        Crashlytics.logException(new RuntimeException("func startSpeedTestIfNeeded " + ex.getMessage()));
                    }
                } else {
                    UploadSpeedTestTask.startTest(mContext);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                UploadSpeedTestTask.startTest(mContext);
                Crashlytics.logException(new RuntimeException("func startSpeedTestIfNeeded " + error.getMessage()));
            }
        });
    }

    @Override
    public void uploadVideoToEvent(String eventId, final IMapsRepositoryCallBack callBack) {
        // Each SDK upload event goes to the matching maps callback method. Errors are also sent to
        // Crashlytics. The last argument is passed to the SDK unchanged.
        VelvatraSDK.UploadVideoFromDevice(mContext, eventId, new IUploadCallback() {
            @Override
            public void onUploadProgress(int uploadPercentage) {
                callBack.onUploadProgress(uploadPercentage);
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
            public void onError(String errorMsg) {
                callBack.onUploadError(errorMsg);
                Crashlytics.logException(new RuntimeException("func uploadVideoToEvent " + errorMsg));
            }
        }, "tv.velvatra.stream");
    }

    @Override
    public void cancelUpload() {
        // Delegates to the SDK. Any cancel notice arrives through the upload callback, not here.
        VelvatraSDK.CancelUploading(mContext);
    }

    /**
     * Only a child whose signUpCode equals the given code exactly gets onVerificationSuccess, and
     * its snapshot key becomes its id. Without such a child, onVerificationError is called.
     */
    @Override
    public void checkAffiliateCode(final String signUpCode, final IAffiliateLoginRepositoryCallback callback) {
        FirebaseUtil.getInstance(mContext).GetAffiliate(signUpCode, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        try {
                            Affiliate affiliate = child.getValue(Affiliate.class);
                            if (affiliate != null && affiliate.getSignUpCode() != null && affiliate.getSignUpCode().equals(signUpCode)) {
                                affiliate.setId(child.getKey());
                                callback.onVerificationSuccess(affiliate);
                                // Returns on the first match, so the error call after the loop
                                // runs only when no child matched.
                                return;
                            }
                        } catch (Exception ex) {
                            // A child that fails to map is logged, and the loop goes on to the
                            // next child.
                            Log.d("TAG_SNAP", "onDataChange: " + ex.getMessage());
                            Crashlytics.logException(new RuntimeException("func checkAffiliateCode " + ex.getMessage()));
                        }
                    }

                    callback.onVerificationError();
                } else {
                    callback.onVerificationError();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                callback.onVerificationError();
                Crashlytics.logException(new RuntimeException("func checkAffiliateCode " + error.getMessage()));
            }
        });
    }

    @Override
    public void getReporter(String uid, final IMapsRepositoryCallBack callback) {
        // A null or empty uid does nothing, and the callback never fires.
        if(uid != null && !uid.isEmpty()) {
            FirebaseUtil.getInstance(mContext).GetFirebaseDatabase()
                    .child(REPORTERS).child(uid).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        CurrentUser reporter = dataSnapshot.getValue(CurrentUser.class);
                        // The id comes from the node key, not from the stored fields.
                        reporter.setId(dataSnapshot.getKey());
                        callback.onGetReporter(reporter);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });

        }
    }

    @Override
    public void registerReporterToAffiliate(final Affiliate affiliate, final IAffiliateLoginRepositoryCallback callback) {
        // Read before any check, so the duplicate test and the transaction both use the same uid.
        final String myUid = FirebaseUtil.getInstance(mContext).GetCurrentReporterUid();

        // If this reporter is already listed, the call succeeds without writing anything.
        if (affiliate.getReporters() != null) {
            for (String key : affiliate.getReporters().keySet()) {
                if (key.matches(myUid)) {
                    callback.onRegistrationReporterSuccess();
                    return;
                }
            }
        }

        // Registration goes ahead when there is no reporters map yet or it has fewer entries than
        // maxReporters. For example, maxReporters 5 with 4 keys proceeds, and with 5 keys it is
        // refused.
        if (affiliate.getReporters() == null || affiliate.getMaxReporters() > affiliate.getReporters().size()) {
            try {
                FirebaseUtil.getInstance(mContext).GetFirebaseDatabase()
                        .child(AFFILIATES)
                        .child(affiliate.getId())
                        .child(REPORTERS)
                        .runTransaction(new Transaction.Handler() {
                            @Override
                            @NonNull
                            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {

                                // Sets only this reporter's key to true. Other keys already in the
                                // node are kept.
                                mutableData.child(myUid).setValue(true);

                                return Transaction.success(mutableData);
                            }

                            @Override
                            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                // When the commit fails, the counter is not written and the caller
                                // gets the error.
                                if (committed) {
                                    // Written only after the commit. The new value is the
                                    // passed-in affiliate's currentReporters plus one, so 3
                                    // becomes 4.
                                    FirebaseUtil.getInstance(mContext).GetFirebaseDatabase()
                                            .child(AFFILIATES)
                                            .child(affiliate.getId())
                                            .child("currentReporters")
                                            .setValue(affiliate.getCurrentReporters() + 1L);
                                    callback.onRegistrationReporterSuccess();
                                } else {
                                    callback.onRegistrationReporterError("Some registration problem");
                                }
                            }
                        });
            } catch (Exception ex) {
                // Catches exceptions thrown while the transaction is being started. Transaction
                // results arrive in onComplete instead.
                callback.onRegistrationReporterError("Some registration problem");
                Crashlytics.logException(new RuntimeException("func registerReporterToAffiliate " + ex.getMessage()));
            }
        } else {
            callback.onRegistrationReporterError("Affiliate can't register new reporter, maxReporters: " + affiliate.getMaxReporters());
        }
    }

    @Override
    public void createAnonymousUser() {
        // Signs in anonymously with no callback, then writes the current FCM token under the
        // reporter uid that FirebaseUtil reports at that point.
        FirebaseUtil.getInstance(mContext).HandleAnonymousSignIn(null);

        FirebaseUtil.getInstance(mContext).UpdateUserFCMToken(
                FirebaseUtil.getInstance(mContext).GetCurrentReporterUid(),
                FirebaseInstanceId.getInstance().getToken(), null);
    }

    @Override
    public void createEvent(LatLng location, CurrentUser owner, String affiliateId, boolean isPrivate, String eventName, final IMapsRepositoryCallBack callback) {
        // The location combines the tapped point with the place name FirebaseUtil holds.
        LocationData loc = new LocationData();
        loc.setLat(location.latitude);
        loc.setLng(location.longitude);
        loc.setFullName(FirebaseUtil.getInstance(mContext).GetLocationName());

        // Arguments are positional. The owner's image is second, isPrivate is eighth, the device
        // clock gives the creation time, and the owner's id fills both of the last two fields.
        Event evt = new Event(affiliateId, owner.getImg(), "", true, false, false,
                false, isPrivate, true, eventName, System.currentTimeMillis(), loc, owner.getId(), owner.getId());
        // Only success is forwarded, carrying the new event id. This method reports no failure
        // path.
        FirebaseUtil.getInstance(mContext).CreateEvent(owner.getId(), evt, new IEventCreatorCallback() {
            @Override
            public void eventCreatedSuccess(String eventId) {
                callback.onEventCreatedSuccess(eventId);
            }
        });
    }

    @Override
    public void registerUploadingCallback(final IMapsRepositoryCallBack callback) {
        // Registers with the shared progress singleton, so uploads reported there reach this
        // screen. Events map one to one, as in uploadVideoToEvent.
        UploadProgressSingleton.getInstance().registerCallback(new IUploadCallback() {
            @Override
            public void onUploadProgress(int percent) {
                callback.onUploadProgress(percent);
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
            public void onError(String errorMessage) {
                callback.onUploadError(errorMessage);
                Crashlytics.logException(new RuntimeException("func registerUploadingCallback " + errorMessage));
            }
        });
    }

    @Override
    public void getUserNameAndRole(final ISettingsRepositoryCallback callback) {
        // Read synchronously from FirebaseUtil, so the callback fires before this method returns.
        String nameAndRoleString = FirebaseUtil.getInstance(mContext).GetCurrentReporterName();
        callback.onGetUserNameAndRole(nameAndRoleString);
    }

    @Override
    public void getAvatarImg(ISettingsRepositoryCallback callback) {
        // Synchronous like getUserNameAndRole. The URL is passed on as FirebaseUtil returns it.
        String avatarImgUrl = FirebaseUtil.getInstance(mContext).GetCurrentUserPhotoUrl();
        callback.onGetAvatarImg(avatarImgUrl);
    }

    @Override
    public void getNotifications(final INotificationsRepositoryCallback callback) {
        // Delivers the current reporter's notifications one at a time, with the node key as id.
        // Existing ones come first when the listener attaches, then new ones as they arrive.
        // Changes, removals and errors are not reported.
        FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(REPORTERS).child(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid())
                .child(NOTIFICATIONS).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {
                if (dataSnapshot.exists()) {
                    try {
                        ReportersNotification reporterNotification = dataSnapshot.getValue(ReportersNotification.class);
                        if (reporterNotification != null) {
                            reporterNotification.setId(dataSnapshot.getKey());
                            callback.onGetNotificationsSuccess(reporterNotification);
                        }
                    } catch (Exception e) {
                        Log.d("TAG_SNAP", "onChildAdded: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {

            }
            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }
            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {

            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void setNotificationRead(String id) {
        // Clears the unread flag of one notification only. The unreadNotifications counter is left
        // as it is.
        FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(REPORTERS).child(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid())
                .child(NOTIFICATIONS).child(id).child("unread").setValue(false);
    }

    @Override
    public void setAllNotificationRead() {
        // Resets only the counter to 0. The unread flags on individual notifications stay as they
        // are.
        FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(REPORTERS).child(FirebaseUtil.getInstance(mContext).GetCurrentReporterUid())
                .child(UNREAD_NOTIFICATIONS).setValue(0);
    }

    /**
     * Each key entering the radius gets a persistent listener through getEventByKey. An exit
     * reports the removal but does not detach that listener, so later changes to the event can
     * still call back.
     */
    @Override
    public void getGeofireActiveEvents(CurrentUser user, LatLng location, String affiliateId,
                                       IMapsRepositoryCallBack callBack) {
        // Each call builds its own GeoFire query centred on location, and its listener stays
        // attached after the method returns.
        GeoFire geoFire = new GeoFire(FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(GEOFIRE_PATH));
        GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(location.latitude, location.longitude), RADIUS);

        geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                // The key alone is passed on. getEventByKey loads the event and applies the active
                // and privacy checks.
                getEventByKey(key, affiliateId, user, callBack);
            }

            @Override
            public void onKeyExited(String key) {
                if (callBack != null) {
                    callBack.onEventRemoved(key);
                }
            }

            // Moves within the radius are ignored, since the event listener already reports
            // changes to the event.
            @Override
            public void onKeyMoved(String key, GeoLocation location) {
            }

            @Override
            public void onGeoQueryReady() {
                // GeoFire calls this once every key inside the radius at query time has been
                // reported through onKeyEntered.
                callBack.onGeoQueryReady();
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                if (callBack != null) {
                    callBack.onGetActiveEventsError(error.getMessage());
                }
                Crashlytics.logException(new RuntimeException("func getGeofireActiveEvents " + error.getMessage()));
            }
        });
    }


    @Override
    public void getGlobalEvents(CurrentUser user, String affiliateId, IMapsRepositoryCallBack callback) {
        // Lists the keys under affiliates/<affiliateId>/globalEvents and resolves each one through
        // getEventByKey. Global events therefore pass the same active and privacy checks as nearby
        // ones.
        Query reference = FirebaseUtil.getInstance(mContext).GetFirebaseDatabase()
                .child(AFFILIATES)
                .child(affiliateId)
                .child("globalEvents");
        
        // keepSynced keeps this node cached and current on the device, even while no listener is
        // attached.
        reference.keepSynced(true);

        reference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {
                if (dataSnapshot.exists()) {
                    getEventByKey(dataSnapshot.getKey(), affiliateId, user, callback);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                // A key removed from the list is reported as removed. Its listener in
                // getEventByKey stays attached.
                if (dataSnapshot.exists()) {
                    if (callback != null) {
                        callback.onEventRemoved(dataSnapshot.getKey());
                    }
                }
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String previousChildKey) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /** The live listener on each event key, replaced when the key is looked up again. */
    private final Map<String, ValueEventListener> eventListeners = new HashMap<>();

    /**
     * Keeps one live listener on events/<key>, in place of the one an earlier lookup of the key
     * attached, so a key entering the radius again or a rerun query adds no second. Only active
     * events with a name are reported: public ones always, private ones when the affiliate matches
     * or the key is in the user's privateEvents, once even when both hold. An inactive event gives
     * onEventRemoved, and a deleted node gives nothing.
     */
    private void getEventByKey(String key, String affiliateId, CurrentUser user, IMapsRepositoryCallBack callBack) {
        DatabaseReference dbRef = FirebaseUtil.getInstance(mContext).GetFirebaseDatabase()
                .child(EVENTS)
                .child(key);

        // Keeps the event node cached and current, so later lookups can be served locally.
        dbRef.keepSynced(true);

        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    tv.velvatra.stream.business.databaseTypes.Event evt =
                            dataSnapshot.getValue(tv.velvatra.stream.business.databaseTypes.Event.class);

                    // A null mapping or a missing name reports nothing. An active event with no
                    // name is never shown.
                    if(evt != null && evt.getIsActive() && evt.getName() != null) {
                        if (!evt.getIsPrivate()) {
                            evt.setId(key);
                            callBack.onGetActiveEventSuccess(evt);
                        } else {
                            // With an empty affiliateId, only the user's privateEvents can let a
                            // private event through.
                            if (!affiliateId.isEmpty() && (evt.getAffiliateId() != null && evt.getAffiliateId().matches(affiliateId))) {
                                evt.setId(key);
                                callBack.onGetActiveEventSuccess(evt);
                            } else if (user != null && user.getPrivateEvents() != null && user.getPrivateEvents().keySet().contains(key)) {
                                evt.setId(key);
                                callBack.onGetActiveEventSuccess(evt);
                            }
                        }
                    } else if(evt != null && !evt.getIsActive()) {
                        callBack.onEventRemoved(key);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                callBack.onGetActiveEventsError(error.getMessage());
                Log.d("TAG_SNAP", "onCancelled: " + error.getMessage());
            }
        };
        // put returns any listener stored earlier for this key, and that listener is detached
        // before the new one is attached. On the first lookup of a key, earlier is null.
        ValueEventListener earlier = eventListeners.put(key, listener);
        if (earlier != null) {
            dbRef.removeEventListener(earlier);
        }
        dbRef.addValueEventListener(listener);
    }
    
    /**
     * Reads events/<key> once. A missing event arrives as null.
     */
    @Override
    public void getEventByKeyOnce(String key, IMapsRepositoryCallBack callBack) {
        // A single read. On a read error the callback never fires, and the error is only logged.
        FirebaseUtil.getInstance(mContext).GetFirebaseDatabase().child(EVENTS).child(key)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                tv.velvatra.stream.business.databaseTypes.Event evt =
                        dataSnapshot.getValue(tv.velvatra.stream.business.databaseTypes.Event.class);
                if (evt != null) {
                    evt.setId(key);
                }
                callBack.onGetEvent(evt);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Crashlytics.logException(new RuntimeException("func getEventByKeyOnce " + error.getMessage()));
            }
        });
    }
}
