/*
 * Wraps the Firebase Realtime Database, Auth and Instance ID of the app that
 * FirebaseInstanceSingleton supplies, as one lazily built instance bound to the application
 * context. Most methods build a path under the database root (reporters, events, broadcasts,
 * affiliates, geofire and others) and then write to it or attach a caller's listener. Their
 * results arrive later through Firebase callbacks; only push keys, queries and listener handles
 * are returned directly. Reporter profile data (name, photo, location, login provider, anonymous
 * id, joined time) is copied into a prefs provider so later calls can read it without a database
 * round trip. The signed-in user's uid keys nearly every reporter path, so reporter methods act on
 * whoever is signed in at the moment of the call.
 */
package tv.velvatra.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.maps.PendingResult;
import com.google.maps.model.GeocodingResult;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tv.velvatra.lib.DatabaseTypes.Broadcast;
import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.DatabaseTypes.Event;
import tv.velvatra.lib.DatabaseTypes.LocalWowzaConfig;
import tv.velvatra.lib.DatabaseTypes.LocationData;
import tv.velvatra.lib.DatabaseTypes.StreamingServer;
import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.SpeedTest.UploadSpeedTestTask;
import tv.velvatra.lib.callbacks.IAffiliateDataCallback;
import tv.velvatra.lib.callbacks.IEventCreatorCallback;
import tv.velvatra.lib.callbacks.ISignUpCallback;
import tv.velvatra.lib.locationRequest.SingleShotLocationProvider;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;

public class FirebaseUtil {
    /**
     * Name of the shared-preferences file that GetAffiliateIdAndName writes the affiliate logo URL
     * into directly, beside the data the prefs provider stores.
     */
    public static final String MY_PREFS_NAME = "VELVATRA_PREFS";
    static final String TAG = "FirebaseUtil";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FirebaseUtil instance;
    /**
     * Set to true by the first SetPersistenceState call, which the constructor makes, so Firebase
     * persistence is configured at most once per instance.
     */
    public boolean isPersistenceEnabled = false;
    /**
     * Starts false; SetIsAffiliateApp turns it on and nothing in this class turns it off again.
     */
    public boolean isAffiliateApp = false;
    /**
     * Always the application context that getInstance passes in, so the instance does not keep an
     * Activity alive.
     */
    private Context context;
    /**
     * Local store for reporter profile, location, login and config values that must survive
     * restarts and be read without network access.
     */
    private IPrefsProvider prefsProvider;

    /**
     * Enables persistence before any other database call through this instance, because Firebase
     * only accepts setPersistenceEnabled before the database is first used.
     */
    private FirebaseUtil(Context context) {
        this.context = context;
        prefsProvider = new PrefsProvider(context);
        SetPersistenceState(true);
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances; the context given
     * on the first call is the one kept, and later arguments are only used for this lookup.
     */
    public static synchronized FirebaseUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Token source that CreateOrUpdateReporter uses to read the FCM token it stores on the
     * reporter.
     */
    public FirebaseInstanceId GetFirebaseInstanceId() {
        return FirebaseInstanceId.getInstance(FirebaseInstanceSingleton.getInstance(context).getApp());
    }

    public void SetIsAffiliateApp() {
        isAffiliateApp = true;
    }

    /**
     * Only the first call has any effect: the flag is set before the try block, so a later
     * SetPersistenceState(false) leaves persistence as the constructor set it.
     */
    public void SetPersistenceState(boolean active) {
        if (!isPersistenceEnabled) {
            // Set before the Firebase call, so if that call throws it is not retried on the next
            // call.
            isPersistenceEnabled = true;
            FirebaseApp app = FirebaseInstanceSingleton.getInstance(context).getApp();
            try {
                //  should be run only once
                FirebaseDatabase.getInstance(app).setPersistenceEnabled(active);
            } catch (Exception e) {
                // Firebase throws here if the database was already used before this call; the
                // exception is only logged so construction still finishes.
                Log.d(TAG, "SetPersistenceState: " + e.getMessage());
            }
        }
    }

    /**
     * Returns a fresh root reference on each call; FirebaseDatabase.getInstance hands back the
     * same database for the same app, so these references all share one connection and cache.
     */
    public DatabaseReference GetFirebaseDatabase() {
        FirebaseApp app = FirebaseInstanceSingleton.getInstance(context).getApp();
        return FirebaseDatabase.getInstance(app).getReference();
    }

    public FirebaseAuth GetFirebaseAuth()
    {
        FirebaseApp app = FirebaseInstanceSingleton.getInstance(context).getApp();
        return FirebaseAuth.getInstance(app);
    }

    /**
     * Returns null when no one is signed in; GetCurrentReporterUid turns that case into an empty
     * string.
     */
    public FirebaseUser GetCurrentUser() {
        if (GetFirebaseAuth() != null) {
            return GetFirebaseAuth().getCurrentUser();
        }
        return null;
    }

    //  region [GetData]
    public void GetAffiliateIdByName(final String affiliateName) {
        // Scans every affiliate. If several share the name, the last match in key order is the one
        // left in VelvatraSDK. On no match or cancellation the affiliate id is left as it was.
        GetFirebaseDatabase().child("affiliates").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The loop does not stop at a match, which is how later matches overwrite earlier
                // ones.
                for (DataSnapshot affiliate : dataSnapshot.getChildren()) {
                    if (affiliate.hasChild("name")) {
                        String name = affiliate.child("name").getValue(String.class);
                        // getKey is only null for the database root, so in practice each child
                        // whose name matches is taken.
                        if (name != null && name.equals(affiliateName) && affiliate.getKey() != null) {
                                VelvatraSDK.setAffiliateId(affiliate.getKey());
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Attaches a persistent listener to every affiliate whose signUpCode equals the code; the
     * caller gets a snapshot with zero or more matching children and must remove the listener
     * itself.
     */
    public void GetAffiliate(final String signUpCode, final ValueEventListener callback) {
        Query QueryAffiliate = FirebaseUtil.getInstance(context).GetFirebaseDatabase()
                .child("affiliates")
                .orderByChild("signUpCode")
                .equalTo(signUpCode);
        // Keeps the matching affiliates cached locally, so the listener can fire from cache when
        // offline.
        QueryAffiliate.keepSynced(true);
        QueryAffiliate.addValueEventListener(callback);
    }

    /**
     * One-shot lookup by sign-up code that copies the matched affiliate's id, name and logo URL
     * into the SDK and prefs and then reports through the callback.
     */
    public void GetAffiliateIdAndName(String signUpCode, final IAffiliateDataCallback callback) {
        Query QueryAffiliate = FirebaseUtil.getInstance(context).GetFirebaseDatabase()
                .child("affiliates")
                .orderByChild("signUpCode")
                .equalTo(signUpCode);
        // Only this query is unsynced; the persistent query in GetAffiliate on the same path keeps
        // its own sync.
        QueryAffiliate.keepSynced(false);
        QueryAffiliate.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // An empty result (no affiliate with that code) goes straight to onFailure.
                if (dataSnapshot.exists())
                {
                    Affiliate mAffiliate = null;
                    // With several matches, the last child that parses decides; if a child fails
                    // to parse, onFailure is called for it, mAffiliate keeps the previous child's
                    // value and the loop goes on, so onSuccess can still follow.
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        try {
                            // A child that parses to null leaves mAffiliate null, so if it is the
                            // last child neither onSuccess nor onFailure is called.
                            mAffiliate = data.getValue(Affiliate.class);
                            if (mAffiliate != null) {
                                mAffiliate.setId(data.getKey());
                            }
                        }
                        catch ( Exception e)
                        {
                            //  parse user data to object failed
                            callback.onFailure();
                        }
                    }

                    // The id, name and logo URL are stored before onSuccess, so the callback sees
                    // them.
                    if (mAffiliate != null && !mAffiliate.getId().isEmpty()) {
                        // Ids are only stored when non-empty; the name is written only if present,
                        // so an affiliate without a name keeps whatever name the SDK already held.
                        VelvatraSDK.setAffiliateId(mAffiliate.getId());
                        if (mAffiliate.getName() != null && !mAffiliate.getName().isEmpty() ) {
                            VelvatraSDK.setAffiliateName(mAffiliate.getName());
                        }
                        //  store app logo url
                        if (mAffiliate.getLogoUrl() != null && !mAffiliate.getLogoUrl().isEmpty() )
                        {
                            // Written with apply, so the value is in memory at once and reaches
                            // disk in the background.
                            SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                            if (editor != null) {
                                editor.putString(context.getResources().getString(R.string.affiliate_logo_url), mAffiliate.getLogoUrl());
                                editor.apply();
                            }
                        }
                        callback.onSuccess();
                    }
                }
                else
                {
                    //  no affiliate found
                    callback.onFailure();
                }
            }

            // A cancelled read, such as one denied by security rules, reports failure.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                //  invalid connection/request
                callback.onFailure();
            }
        });
    }

    /**
     * Reads the wowzaConfig node once and stores it through the prefs provider; a missing node, a
     * failed parse or a cancelled read leaves the stored config as it was.
     */
    public void GetRemoteConfigToSP() {
        GetFirebaseDatabase().child("wowzaConfig").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    LocalWowzaConfig wowzaConfig;
                    try {
                        // Mapping into LocalWowzaConfig throws when the node's fields don't match
                        // the class, which the catch only logs.
                        wowzaConfig = dataSnapshot.getValue(LocalWowzaConfig.class);
                        if (wowzaConfig != null) {
                            prefsProvider.putWowzaConfig(wowzaConfig);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "onDataChange: ", e);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Fire-and-forget write of only the isOver flag; the overload below also updates the event's
     * copy.
     */
    public void SetBroadcastIsOver(String broadcastId, boolean isOver) {
        GetFirebaseDatabase().child("broadcasts").child(broadcastId).child("isOver").setValue(isOver);
    }

    /**
     * Touches only the legal flag, so the rest of the reporter node is kept.
     */
    public void SetReporterLegalAgreed(String reporterId) {
        GetFirebaseDatabase().child("reporters").child(reporterId).child("legalAgreementSigned").setValue(true);
    }

    /**
     * updateChildren merges the two fields into the reporter node instead of replacing it, so
     * fields like displayName survive.
     */
    public void SignUpReporter(String rid, String email) {
        Map<String, Object> reporter = new HashMap<>();
        reporter.put("email", email);
        reporter.put("legalAgreementSigned", true);
        GetFirebaseDatabase().child("reporters").child(rid).updateChildren(reporter);
    }

    /**
     * Stores the plain value true under the broadcast id in the event's broadcasts list.
     */
    public void AddBroadcastToEvent(String eventId, String broadcastId) {
        GetFirebaseDatabase().child("events").child(eventId).child("broadcasts").child(broadcastId).setValue(true);
    }

    /**
     * Writes an isOver child under the broadcast id, so the entry becomes an object instead of the
     * plain true that AddBroadcastToEvent writes; the three-argument SetBroadcastIsOver writes the
     * same child.
     */
    public void AddUploadedBroadcastToEvent(String eventId, String broadcastId) {
        GetFirebaseDatabase().child("events").child(eventId).child("broadcasts").child(broadcastId).child("isOver").setValue(true);
    }

    /**
     * && binds before ||, so this reads (signed in and not anonymous) or registered in prefs; an
     * anonymous Firebase user whose prefs say registered still gets the stored URL.
     */
    public String GetCurrentUserPhotoUrl() {
        //  Only for logged in users (not anonymous)
        if ( GetCurrentUser() != null && !GetCurrentUser().isAnonymous() || IsCurrentReporterRegister()) {
            return prefsProvider.getCurrentUserPhotoUrl();
        }
        return null;
    }

    /**
     * Same precedence as GetCurrentUserPhotoUrl: a non-anonymous signed-in user or a reporter
     * flagged as registered gets the stored name.
     */
    public String GetCurrentReporterName() {
        //  Only for logged in users (not anonymous)
        if ( GetCurrentUser()!= null && !GetCurrentUser().isAnonymous() || IsCurrentReporterRegister()) {
            return prefsProvider.getCurrentReporterName();
        }
        return null;
    }

    /**
     * Among events with isActive true, ties on that value sort by key, so limitToLast(20) keeps
     * the 20 greatest keys; for push keys from GetEventId those are the most recently created
     * events.
     */
    public Query GetActiveEventsQuery() {
        return GetFirebaseDatabase().child("events").orderByChild("isActive").equalTo(true).limitToLast(20);
    }

    /**
     * The id given is looked up under broadcasts, and the messages are ordered by ascending
     * timestamp.
     */
    public Query GetBroadcastMessagesQuery(String eventId) {
        return GetFirebaseDatabase().child("broadcasts").child(eventId).child("messages").orderByChild("timestamp");
    }

    /**
     * Builds the signed-in reporter's record from provider data, device info and stored prefs,
     * merges it into reporters/<uid>, refreshes geofire from the stored location and, when an
     * anonymous id is given, links that anonymous node to this uid.
     */
    public void CreateOrUpdateReporter(String anonReporterID, String provider) {
        // create new account
        Map<String, Object> reporter = new HashMap<>();
        UserInfo userInfo = null;
        String imgUrl = null;
        String name = null;
        FirebaseUser user = GetCurrentUser();
        if (user != null) {
            //  Use the second provider's profile data
            if (user.getProviderData().size() > 1) {
                userInfo = user.getProviderData().get(1);
            }

            //  Save user avatar url
            if (userInfo != null && userInfo.getPhotoUrl() != null) {
                // Saved in prefs as well as in the map so GetCurrentUserPhotoUrl can answer
                // without a database read.
                imgUrl = userInfo.getPhotoUrl().toString();
                reporter.put("img", imgUrl);
                prefsProvider.putCurrentUserPhotoUrl(imgUrl);
            }

            //  Save user screen name
            if (userInfo != null && userInfo.getDisplayName() != null) {
                name = userInfo.getDisplayName();
                reporter.put("displayName", name);
                prefsProvider.putCurrentReporterName(name);
            }
        }
        //  Set joined time
        reporter.put("joinedTimestamp", prefsProvider.getJoinedTimestamp());
        // The id field repeats the node key, which StoreCurrentUserData later copies into prefs.
        reporter.put("id", GetCurrentReporterUid());

        //  Save current FCM token
        String firebaseToken = GetFirebaseInstanceId().getToken();
        // Empty tokens are skipped; UpdateUserFCMToken also starts UpdateOriginData for this uid,
        // which can run before the updateChildren below lands.
        if (firebaseToken != null && !firebaseToken.isEmpty()) {
            UpdateUserFCMToken(GetCurrentReporterUid(), firebaseToken, VelvatraSDK.getAffiliateId());
        }

        // Marks the reporter as non-anonymous and records the device; the loginProvider is also
        // kept in prefs for GetLoginProvider.
        reporter.put("isAppUser", true);
        reporter.put("isAnonymous", false);
        reporter.put("provider", "android");
        reporter.put("device", getDeviceName());
        reporter.put("osVersion", getDeviceOS());
        reporter.put("loginProvider", provider);
        prefsProvider.putCurrentLoginProvider(provider);
        if (anonReporterID != null && !anonReporterID.isEmpty()) {
            reporter.put("anonymousId", anonReporterID);
        }
        // delete old
        deleteOldAnonymousReporter();
        // These are whatever StoreLastKnownLocation last saved in prefs, kept as floats, so the
        // geofire entry below can be slightly less precise than a fresh fix.
        double lat = prefsProvider.getLocationLat();
        double lng = prefsProvider.getLocationLng();
        //  save geofire from the stored location
        updateGeoFire(GetCurrentReporterUid(), lat, lng);
        // save new reporter
        try {
            // Asks for a fresh fix; when it arrives, StoreLastKnownLocation writes geofire again
            // with the new coordinates. Errors from the request, for example missing location
            // permission, are logged so the reporter write still happens.
            forceLocationUpdate(context);
        } catch (Exception e) {
            Log.e(TAG, "CreateOrUpdateTwitterReporter: ", e);
        }
        // Merge write: fields missing from the map, such as events or privateEvents, are kept.
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).updateChildren(reporter);
        if (anonReporterID != null && !anonReporterID.isEmpty()) {
            // Firebase applies this client's writes in order, so if the anonymous node was removed
            // by deleteOldAnonymousReporter above, this recreates it holding only linkedAccount,
            // which updateLinkedAccount reads.
            GetFirebaseDatabase().child("reporters").child(anonReporterID).child("linkedAccount").setValue(GetCurrentReporterUid());
        }
    }

    /**
     * Returns the provider last stored by CreateOrUpdateReporter.
     */
    public String GetLoginProvider() {
        return prefsProvider.getLoginProvider();
    }

    /**
     * Requests one fused location update and stores it through StoreLastKnownLocation when it
     * arrives.
     */
    private void forceLocationUpdate(final Context context) {

        SingleShotLocationProvider.requestSingleFusedUpdateLocation(context,
                new SingleShotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                        // A coordinate of exactly 0 counts as no fix, so a reading on the equator
                        // (latitude 0.0) or the prime meridian is dropped.
                        if (location != null && location.latitude != 0 && location.longitude != 0) {
                            FirebaseUtil.getInstance(context).StoreLastKnownLocation(location.latitude, location.longitude);
                        }
                    }
                });
    }

    /**
     * Returns an empty string rather than null when signed out, so callers can concatenate or
     * build paths without a null check.
     */
    public String GetCurrentReporterUid() {
        FirebaseUser user = GetCurrentUser();
        if (user != null) {
            return user.getUid();
        }
        return "";
    }

    /**
     * False when no one is signed in, not only for signed-in non-anonymous users.
     */
    public boolean IsCurrentReporterAnonymous() {
        FirebaseUser user = GetCurrentUser();
        return user != null && user.isAnonymous();
    }

    /**
     * Read from prefs only, so it can be true while Firebase Auth still reports an anonymous user.
     */
    public boolean IsCurrentReporterRegister(){
        return prefsProvider.getCurrentReporterIsRegister();
    }

    /**
     * Resolved when called, so the reference points at whoever is signed in at that moment.
     */
    public DatabaseReference GetCurrentReporterRef() {
        return GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid());
    }

    //  region [SetData]
    public void SetBroadcastIsOver(String broadcastId, String eventId, boolean isOver) {
        if (broadcastId != null) {
            GetFirebaseDatabase().child("broadcasts").child(broadcastId).child("isOver").setValue(isOver);
            GetFirebaseDatabase().child("events").child(eventId).child("broadcasts").child(broadcastId).child("isOver").setValue(isOver);
        }
    }

    /**
     * Reads the reporter node once and copies id, displayName and img into prefs; fields missing
     * from the node leave the stored prefs untouched.
     */
    public void StoreCurrentUserData() {
        GetCurrentReporterRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Read as Object and turned into text with toString, so a numeric value is
                    // stored as its decimal text.
                    Object id = dataSnapshot.child("id").getValue();
                    Object displayName = dataSnapshot.child("displayName").getValue();
                    Object imgUrl = dataSnapshot.child("img").getValue();

                    if (id != null) {
                        prefsProvider.putReporterID(id.toString());
                    }
                    if (displayName != null) {
                        prefsProvider.putCurrentReporterName(displayName.toString());
                    }
                    if (imgUrl != null) {
                        prefsProvider.putCurrentUserPhotoUrl(imgUrl.toString());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, databaseError.toString());
            }
        });
    }

    public void StoreLastInteractionTimestamp() {
        // Uses the device clock in milliseconds, stored as a string, unlike the server-side
        // timestamps written elsewhere in this class.
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("lastInteractionTimestamp").setValue(String.valueOf(new Date().getTime()));
    }

    /**
     * Starts reverse geocoding to name the place and writes geofire at once; prefs only get the
     * coordinates and name when the geocoding callback succeeds.
     */
    public void StoreLastKnownLocation(final double lat, final double lng) {
        //  Reverse geocoding
        //  Latlng>Name
        PendingResult.Callback<GeocodingResult[]> callback = new PendingResult.Callback<GeocodingResult[]>() {
            @Override
            public void onResult(GeocodingResult[] result) {
                if (result == null || result.length == 0) {
                    return;
                }
                // This first value is always replaced below, since the empty case has already
                // returned.
                String address = result[0].formattedAddress;
                //  Get appropriate location name
                if (result.length > 3) {
                    address = result[2].formattedAddress;
                } else if (result.length >= 1) {
                    //  get last element, as more generic location' name for now
                    address = result[result.length - 1].formattedAddress;
                }
                // Coordinates are narrowed to float, which keeps about 7 significant digits, so
                // 51.5074123 is stored as about 51.50741.
                prefsProvider.putLocation(address, (float) lat, (float) lng);
            }

            @Override
            public void onFailure(Throwable e) {
                // Geocoding failures are only logged, so prefs keep the previous location and
                // name.
                Log.d("MapActivity", e.toString(), e);
            }
        };
        // Hands the callback to Utils.getNameByLocation, which is expected to call it once with
        // the geocoding result or the failure.
        Utils.getNameByLocation(context, lat, lng, callback);

        // Does not wait for geocoding, so geofire can hold the new coordinates while prefs still
        // hold the old ones.
        updateGeoFire(GetCurrentReporterUid(), lat, lng);

    }

    /**
     * Stores the uid's location under the geofire node through GeoFire and then refreshes the
     * reporter's origin data.
     */
    private void updateGeoFire(final String uid, final double lat, final double lng) {
        GeoFire geoFire = new GeoFire(FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("geofire"));
        // GeoFire keeps a geohash and the coordinates under geofire/<uid>, which is the same entry
        // deleteOldAnonymousReporter removes directly.
        geoFire.setLocation(uid, new GeoLocation(lat, lng), new GeoFire.CompletionListener() {
            @Override
            public void onComplete(String key, DatabaseError error) {
                Log.d(TAG, "onComplete: uid " + uid + " geoKey " + key);
                //  Also update origin break point
                FirebaseUtil.this.UpdateOriginData(uid, VelvatraSDK.getAffiliateId());
            }
        });
    }

    /**
     * Removes without a completion listener, so failures go unnoticed here.
     */
    private void removeFromGeoFire(final String uid) {
        GeoFire geoFire = new GeoFire(FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("geofire"));
        geoFire.removeLocation(uid);
    }

    /**
     * Looks the uid up at call time; the result is only logged, including any error message.
     */
    public void RemoveCurrentGeoFireLocation() {
        GeoFire geoFire = new GeoFire(FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("geofire"));
        geoFire.removeLocation(FirebaseUtil.getInstance(context).GetCurrentReporterUid(), new GeoFire.CompletionListener() {
            @Override
            public void onComplete(String key, DatabaseError error) {
                Log.d("TAG_SNAP", "onComplete:  " + key);
                if (error != null && error.getMessage() != null)
                    Log.d("TAG_SNAP", "onComplete:  " + key + error.getMessage());
            }
        });
    }

    /**
     * One-shot read of any reporter by id; the caller's listener gets the whole node.
     */
    public void GetReporter(String id, ValueEventListener callback) {
        GetFirebaseDatabase().child("reporters").child(id).addListenerForSingleValueEvent(callback);
    }

    /**
     * With a null affiliateId the callback is not called; instead the affiliate id is looked up by
     * the SDK's stored name and saved in VelvatraSDK for later reads.
     */
    public void GetWelcomeMessage(String affiliateId, ValueEventListener callback) {

        if (affiliateId != null) {
            GetFirebaseDatabase().child("affiliates").child(affiliateId).child("welcomeMessage").addListenerForSingleValueEvent(callback);
        }
        else
        {
            //  without affiliate id, use affiliate name to find affiliate Id
            GetAffiliateIdByName(VelvatraSDK.getAffiliateName());
        }
    }

    /**
     * One-shot read of the affiliate's logoUrl; the caller's listener gets the value or an empty
     * snapshot.
     */
    public void GetAppIcon(String affiliateId, ValueEventListener callback) {
        GetFirebaseDatabase().child("affiliates").child(affiliateId).child("logoUrl").addListenerForSingleValueEvent(callback);
    }

    /**
     * Stays attached until the same listener is removed from broadcasts/<id>/blacklisted;
     * RemoveBroadcastListener works on the parent broadcast reference.
     */
    public void BroadcastBlacklistListener(String broadcastId, ValueEventListener callback) {
        GetFirebaseDatabase().child("broadcasts").child(broadcastId).child("blacklisted").addValueEventListener(callback);
    }

    /**
     * Returns the listener it was given so the caller can later pass it to RemoveBroadcastListener
     * with the same broadcast id.
     */
    public ValueEventListener BroadcastListener(String broadcastId, ValueEventListener callback) {
        return GetFirebaseDatabase().child("broadcasts").child(broadcastId).addValueEventListener(callback);
    }

    /**
     * Removes only from broadcasts/<id>, the reference BroadcastListener attaches to.
     */
    public void RemoveBroadcastListener(String broadcastId, ValueEventListener callback) {
        GetFirebaseDatabase().child("broadcasts").child(broadcastId).removeEventListener(callback);
    }

    /**
     * The uid is read at call time, so this reaches the listener only while the same user is
     * signed in as when it was attached.
     */
    public void RemoveReporterListener(ValueEventListener callback) {
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).removeEventListener(callback);
    }

    /**
     * Persistent listener on the whole event; pair with RemoveEventListener using the same id.
     */
    public ValueEventListener EventListener(String eventId, ValueEventListener callback) {
        return GetFirebaseDatabase().child("events").child(eventId).addValueEventListener(callback);
    }

    public void RemoveEventListener(String eventId, ValueEventListener callback) {
        GetFirebaseDatabase().child("events").child(eventId).removeEventListener(callback);
    }

    /**
     * push().getKey() makes a unique, time-ordered key on the client without writing anything, so
     * the id can be used before CreateBroadcast stores the broadcast.
     */
    public String GetBroadcastId() {
        DatabaseReference broadcastRef = GetFirebaseDatabase().child("broadcasts");
        return broadcastRef.push().getKey();
    }

    /**
     * Same client-side key generation as GetBroadcastId, used by CreateEvent.
     */
    private String GetEventId() {
        DatabaseReference eventRef = GetFirebaseDatabase().child("events");
        return eventRef.push().getKey();
    }

    /**
     * Create event
     * Saves the event in the events node and, when it has an affiliate, links it to the
     * user, reporter and affiliate nodes and stores its location in geofireActiveEvents.
     *
     * @param reporterId reporterId create current event
     * @param event      event saving in data base
     * @param callback   callback listener for event creator
     */
    public void CreateEvent(final String reporterId, Event event, final IEventCreatorCallback callback) {
        //  Save event data in firebase
        final String eventId = GetEventId();
        // The event is stored even without an affiliate; in that case none of the links below are
        // written and the callback is never called.
        GetFirebaseDatabase().child("events").child(eventId).setValue(event);

        //  Add event to current affiliate
        if (event.getAffiliateId() != null && !event.getAffiliateId().isEmpty()) {
            //  save event data in user node for non-anonymous reporters
            if (!IsCurrentReporterAnonymous()) {
                // The anonymity check uses the signed-in user, not reporterId, so passing another
                // reporter's id follows the current user's state.
                GetFirebaseDatabase().child("users").child(reporterId).child("events").child(eventId).setValue(true);
            }
            GetFirebaseDatabase().child("reporters").child(reporterId).child("events").child(eventId).setValue(true);
            // Indexes the event under its affiliate so affiliate views can list it without
            // scanning events.
            GetFirebaseDatabase().child("affiliates").child(event.getAffiliateId()).child("events").child(eventId).setValue(true);
            // save event location
            GeoFire geoFire = new GeoFire(FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("geofireActiveEvents"));
            // Requires the event to carry a location; the geofireActiveEvents entry is what
            // nearby-event lookups can query.
            geoFire.setLocation(eventId, new GeoLocation(event.getLocation().getLat(), event.getLocation().getLng()), new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    // On a failed geofire write the error is only logged and eventCreatedSuccess
                    // is not called, even though the event and its links were already written.
                    if (error != null && error.getMessage() != null) {
                        Log.d(TAG, "onComplete: " + error.getMessage());
                    }
                    else {
                        callback.eventCreatedSuccess(eventId);
                    }
                }
            });
        }
    }

    /**
     * Builds an event at the given point or, when latLng is null, at the location stored in prefs,
     * and saves it through CreateEvent.
     */
    public void CreateAffiliateEvent(@Nullable LatLng latLng, boolean isPrivate, String eventName, final IEventCreatorCallback callback){
        LocationData savedLocation = new LocationData();
        savedLocation.setLat(prefsProvider.getLocationLat());
        savedLocation.setLng(prefsProvider.getLocationLng());
        savedLocation.setFullName(prefsProvider.getLocationName());

        // An explicit point replaces the stored place name with an empty one, because the name
        // belongs to the stored location, not to this point.
        if (latLng!= null){
            savedLocation.setLat(latLng.latitude);
            savedLocation.setLng(latLng.longitude);
            savedLocation.setFullName("");
        }

        // The affiliate id comes from VelvatraSDK; if it is null or empty, CreateEvent stores the
        // event but never reaches the callback. The current uid fills both reporter fields.
        Event newEvent = new Event(VelvatraSDK.getAffiliateId(),
                prefsProvider.getCurrentUserPhotoUrl(),
                "",
                true,
                false,
                false,
                false,
                isPrivate,
                true,
                eventName,
                System.currentTimeMillis(),
                savedLocation,
                GetCurrentReporterUid(),
                GetCurrentReporterUid());
        CreateEvent(GetCurrentReporterUid(), newEvent, callback);
    }

    /**
     * Returns the place name last stored by StoreLastKnownLocation.
     */
    public String GetLocationName() {
        return prefsProvider.getLocationName();
    }

    /**
     * Reads the whole event once; the caller works out privacy from the snapshot.
     */
    public void IsEventPrivate(String eventId, ValueEventListener callback) {
        FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("events").child(eventId).addListenerForSingleValueEvent(callback);
    }

    /**
     * Adds the event id to the current reporter's privateEvents inside a transaction, so a
     * concurrent change to the reporter node makes Firebase rerun it instead of losing either
     * write.
     */
    public void SetPrivateEventToUser(final String newEventId) {
        final HashMap<String, Object> newEvent = new HashMap<>();
        newEvent.put(newEventId, true);
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData != null) {
                    if (mutableData.child("privateEvents") == null) {
                        //  init child value with new event id
                        mutableData.child("privateEvents").setValue(newEvent);
                    } else {
                        // Skipping an id already present means repeat calls with the same id leave
                        // the data unchanged.
                        if (!mutableData.child("privateEvents").hasChild(newEventId)) {
                            mutableData.child("privateEvents").child(newEventId).setValue(true);
                        }
                    }
                    // Firebase may run doTransaction first against cached or empty data and again
                    // with the server's data until the commit matches.
                    return Transaction.success(mutableData);
                }
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError e, boolean committed, DataSnapshot dataSnapshot) {
                // The result is only logged; callers get no signal whether the id was committed.
                Log.d("TAG_SNAP", "onComplete: Transaction " + committed);
            }
        });
    }

    /**
     * Adds a task record under queues/handelEndedBroadcast/tasks with a new push key, so each call
     * creates a separate task and none is overwritten.
     */
    public void QueueBroadcastHandlerService(String eventId, String broadcastId, long broadcastDuration) {
        Map<String, Object> record = new HashMap<>();
        DatabaseReference broadcastHandler = GetFirebaseDatabase().child("queues").child("handelEndedBroadcast").child("tasks");
        record.put("eventId", eventId);
        record.put("broadcastId",broadcastId);
        record.put("broadcastDuration", broadcastDuration);

        // Generating the key and then setting the child gives the same result as
        // push().setValue(record).
        broadcastHandler.child(broadcastHandler.push().getKey()).setValue(record);

    }

    /**
     * Copies the value at fromPath to toPath and then deletes the source; these are two separate
     * writes, and a missing source does nothing.
     */
    private void moveFirebaseRecord(final DatabaseReference fromPath, final DatabaseReference toPath) {
        fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    toPath.setValue(dataSnapshot.getValue());
                    fromPath.removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    /**
     * Update User FCM Token in reporters and save it in FCMToken node
     *
     * @param reporterId Reporter ID
     * @param FCMToken   FCM Token
     * @param affiliateId Affiliate ID app is running with
     */
    public void UpdateUserFCMToken(String reporterId, String FCMToken, String affiliateId) {
        //  Save FCM token specifically
        if (FCMToken != null) {
            // Only the token child is written, so the rest of the reporter node is kept.
            GetFirebaseDatabase().child("reporters").child(reporterId).child("FCMToken").setValue(FCMToken);
        }
        //  Update affiliate specific info
        if (reporterId != null && !reporterId.isEmpty() && FCMToken != null) {
            // Origin data is refreshed only for a non-empty reporter id with a token.
            UpdateOriginData(reporterId, affiliateId);
        }
    }

    /**
     * Persistent listener; the caller must remove it from the same notificationsDisabled reference
     * while the same user is signed in.
     */
    public void GetNotificationStatus(ValueEventListener valueEventListener) {
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("notificationsDisabled").addValueEventListener(valueEventListener);
    }

    /**
     * Stored per reporter, so it follows the account rather than the device.
     */
    public void SetNotificationStatus(boolean isDisabled) {
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("notificationsDisabled").setValue(isDisabled);
    }

    /**
     * Finds the account the anonymous reporter was linked to, from prefs or from its linkedAccount
     * child, and runs the task with that id. An AsyncTask can only be executed once, and each path
     * here executes it at most once.
     */
    private void updateLinkedAccount(final String anonymousReporterID, final AsyncTask<String, Void, Void> task) {
        String linkedAccountId = prefsProvider.getLinkedAccountId();
        // A cached id skips the database read and the geofire clean-up below, which ran when the
        // id was first cached.
        if (linkedAccountId != null) {
            task.execute(linkedAccountId);
        } else {
            GetFirebaseDatabase().child("reporters").child(anonymousReporterID).child("linkedAccount").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // With no link stored the task is never run.
                    if (dataSnapshot.exists() && dataSnapshot.getValue() != null) {
                        String linkedId = dataSnapshot.getValue().toString();
                        task.execute(linkedId);
                        // The anonymous uid's geofire entry is removed once the link is known, so
                        // only the linked account keeps a location.
                        removeFromGeoFire(anonymousReporterID);
                        prefsProvider.putLinkedAccountId(linkedId);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Only acts while the signed-in user is anonymous; reporterId is not compared with that user's
     * uid.
     */
    public void SignUpAnonymousReporter(String reporterId, String affiliateId) {
        Log.d(TAG, "Signing reporter: " + reporterId);
        FirebaseUser user = GetCurrentUser();
        if (user != null && user.isAnonymous()) {
            // Four separate field writes rather than one map, so a reader can briefly see some of
            // them without the others.
            GetFirebaseDatabase().child("reporters").child(reporterId).child("isAnonymous").setValue(true);
            GetFirebaseDatabase().child("reporters").child(reporterId).child("provider").setValue("android");
            GetFirebaseDatabase().child("reporters").child(reporterId).child("device").setValue(getDeviceName());
            GetFirebaseDatabase().child("reporters").child(reporterId).child("osVersion").setValue(getDeviceOS());

            // The transaction keeps the first joined time, so signing in again does not reset it.
            setJoinedTimestampOnce(reporterId);

            //  Update reporter origin data
            UpdateOriginData(reporterId, affiliateId);
        }
    }

    /**
     * Marks the current reporter as registered in the database and lists it under the affiliate
     * from VelvatraSDK; the prefs flag read by IsCurrentReporterRegister is not changed here.
     */
    public void SetRegisterReporterData(String displayName, String imgUrl) {
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("displayName").setValue(displayName);
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("img").setValue(imgUrl);
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("loginProvider").setValue("registeredReporter");
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("isAnonymous").setValue(false);
        GetFirebaseDatabase().child("affiliates").child(VelvatraSDK.getAffiliateId()).child("reporters").child(GetCurrentReporterUid()).setValue(true);
    }

    /**
     * Avoids repeating the maker: with manufacturer "Maker" and model "Maker M1" the result is
     * "Maker M1", with model "M1" it is "Maker M1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * The Android release string, as written into reporter records.
     */
    private String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    //  Set joined time stamp only once, for anonymous users
    private void setJoinedTimestampOnce(String reporterId) {
        // Firebase may run doTransaction several times, the first time against cached data, so
        // prefs take the value the server holds once the transaction completes.
        GetFirebaseDatabase().child("reporters").child(reporterId).child("joinedTimestamp").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // Only an empty node gets a value, from the device clock as a string of
                // milliseconds.
                if (mutableData.getValue() == null) {
                    String joinedTimestamp = String.valueOf(new Date().getTime());
                    mutableData.setValue(joinedTimestamp);
                    return Transaction.success(mutableData);
                }
                // Aborting leaves the stored value in place; onComplete is still called with that
                // value and committed false.
                return Transaction.abort();
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // Covers both the committed and the aborted case, so prefs end up with whatever
                // the server holds, new or old.
                if (databaseError == null && dataSnapshot != null && dataSnapshot.getValue() != null) {
                    prefsProvider.putJoinedTimestamp(String.valueOf(dataSnapshot.getValue()));
                }
            }
        });
    }

    /**
     * Reads the reporter node once and fills in missing origin fields and the current affiliate;
     * if the node does not exist yet, nothing is written.
     */
    private void UpdateOriginData(final String userId, final String affiliateId) {
        //  if not found, create origin break point
        GetFirebaseDatabase().child("reporters").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each missing field is written separately, so a partly filled node only gets the
                // gaps.
                if (dataSnapshot.getValue() != null) {
                    try {
                        //  Get database values
                        String origin = dataSnapshot.child("origin").getValue(String.class);
                        String originAffiliateId = dataSnapshot.child("originAffiliateId").getValue(String.class);
                        Long timestamp = dataSnapshot.child("timestamp").getValue(Long.class);

                        //  set origin break point if missing
                        if (origin == null) {
                            // origin holds the affiliate name from VelvatraSDK, while
                            // originAffiliateId below holds the id.
                            GetFirebaseDatabase().child("reporters").child(userId).child("origin").setValue(VelvatraSDK.getAffiliateName());
                        }
                        // Set origin break point with current affiliate
                        if (originAffiliateId == null) {
                            // A first visit sets origin and current affiliate to the same id.
                            GetFirebaseDatabase().child("reporters").child(userId).child("originAffiliateId").setValue(affiliateId);
                            GetFirebaseDatabase().child("reporters").child(userId).child("currentAffiliateId").setValue(affiliateId);
                        }
                        //  If user switched affiliate from it's origin affiliate, update current affiliateId
                        if (originAffiliateId != null && !originAffiliateId.equals(affiliateId)) {
                            // With origin A and affiliateId B, currentAffiliateId becomes B and
                            // originAffiliateId stays A; with affiliateId null against a stored
                            // origin, null is written, which removes currentAffiliateId in
                            // Firebase.
                            GetFirebaseDatabase().child("reporters").child(userId).child("currentAffiliateId").setValue(affiliateId);
                        }
                        //  Save server timestamp for new users
                        if (timestamp == null || timestamp == 0) {
                            // ServerValue.TIMESTAMP is filled in by the server, so the value does
                            // not depend on the device clock.
                            GetFirebaseDatabase().child("reporters").child(userId).child("timestamp").setValue(ServerValue.TIMESTAMP);
                        }
                    }
                    catch(NullPointerException e)
                    {
                        //  To avoid crash when data in reporter is missing
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Signs in anonymously only when no user is signed in; if someone already is, neither callback
     * method runs.
     */
    public void HandleAnonymousSignIn(final ISignUpCallback callback) {
        if (GetFirebaseAuth().getCurrentUser() == null) {
            GetFirebaseAuth().signInAnonymously()
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, store the signed-in user's id
                                FirebaseUser user = GetFirebaseAuth().getCurrentUser();
                                if (user != null) {
                                    Log.d(TAG, "reporter post login task uid : " + user.getUid());
                                    // The previous anonymous reporter is deleted before the new
                                    // uid is saved, so the new id is not the one removed.
                                    if (context != null) {
                                        //  delete last anonymous reporter ID
                                        deleteOldAnonymousReporter();
                                        //  put new anonymous reporter ID
                                        prefsProvider.putAnonymousReporterID(user.getUid());
                                    }
                                    if (callback != null) {
                                        // The callback gets the new uid, which the caller can pass
                                        // to SignUpAnonymousReporter.
                                        callback.onSuccess(user.getUid());
                                    }
                                }
                            } else {
                                // If sign in fails, log and report the error
                                Log.w(TAG, "signInAnonymously:failure", task.getException());
                                if (callback != null) {
                                    callback.onFailure(task.getException());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Deletes the anonymous reporter whose id was stored by HandleAnonymousSignIn, together with
     * its geofire entry, and then clears the id so repeat calls do nothing.
     */
    private void deleteOldAnonymousReporter() {
        String oldReporterID = prefsProvider.getAnonymousReporterID();
        if (oldReporterID != null) {
            GetFirebaseDatabase().child("reporters").child(oldReporterID).removeValue();
            // Removes the GeoFire entry directly by path rather than through GeoFire, which stores
            // locations under geofire/<id>.
            GetFirebaseDatabase().child("geofire").child(oldReporterID).removeValue();
            prefsProvider.removeAnonymousReporterID();
        }
    }

    //-------
    //  Broadcasting
    //-------
    public void CreateBroadcast(String eventId, String broadcastId, WZBroadcastConfig config, String screen_name, String profile_img_url, String location) {
        Broadcast newBroadcast = new Broadcast();
        // Marks a live broadcast that has not ended, owned by the signed-in uid.
        newBroadcast.setSource("app");
        newBroadcast.setPlatform("android");
        newBroadcast.setEventId(eventId);
        newBroadcast.setIsOver(false);
        newBroadcast.setReporterId(GetCurrentReporterUid());

        //  Set current user data
        //  Save only for registered users, unknown (no name, no image) only when anonymous user
        //  user can register during broadcast, so save user name only by registered user..
        if (IsCurrentReporterAnonymous() && !IsCurrentReporterRegister()) {

        } else {
            // Name and photo are stored unless the user is anonymous and not registered, in which
            // case both stay unset.
            newBroadcast.setScreen_name(screen_name);
            newBroadcast.setProfile_img_url(profile_img_url);
        }
        if (location != null) {
            newBroadcast.setLocation(location);
        }
        // The server chosen by UploadSpeedTestTask decides the viewing URLs, region and streaming
        // server; with no server, or one without a viewing server, the URLs are built against a
        // fixed default host and region and streamingServer stay unset.
        StreamingServer server = UploadSpeedTestTask.getCurrentServer();
        if (server != null && server.getViewingServer() != null) {
            // Two HLS URLs from the same config: one for the unspecified default quality and one
            // for the 360p variant.
            newBroadcast.setStream_url(Utils.hlsUrlFromBroadcastConfig(server.getViewingServer(), config, Broadcast.Quality.UNIDENTEFIED));
            newBroadcast.setStream_url_LQ(Utils.hlsUrlFromBroadcastConfig(server.getViewingServer(), config, Broadcast.Quality.p360));
            if (server.getRegion() != null) {
                newBroadcast.setRegion(server.getRegion());
            }
            if (server.getStreamingServer() != null) {
                newBroadcast.setStreamingServer(server.getStreamingServer());
            }
        } else {
            newBroadcast.setStream_url(Utils.hlsUrlFromBroadcastConfig("https://eu.streaming.example", config, Broadcast.Quality.UNIDENTEFIED));
            newBroadcast.setStream_url_LQ(Utils.hlsUrlFromBroadcastConfig("https://eu.streaming.example", config, Broadcast.Quality.p360));
        }
        // Reads the current server again; it gives the same result as server above unless
        // UploadSpeedTestTask changes it in between.
        if (UploadSpeedTestTask.getCurrentServer() != null && UploadSpeedTestTask.getCurrentServer().getViewingServer() != null) {
            newBroadcast.setViewingServer(UploadSpeedTestTask.getCurrentServer().getViewingServer());
        }

        // Filled in by the server when the write lands.
        newBroadcast.setTimestamp(ServerValue.TIMESTAMP);
        // setValue replaces the whole broadcast node, so any fields written under this id before,
        // such as isOver or connectionQuality, are replaced by this record.
        GetFirebaseDatabase().child("broadcasts").child(broadcastId).setValue(newBroadcast);

    }

    /**
     * Stores a finished, uploaded broadcast with no stream URLs; the region and streaming server
     * come from the current speed-test server if one is known.
     */
    public void CreateUploadedBroadcast(String eventId, String broadcastId, String screen_name, String profile_img_url, String location) {
        Broadcast newBroadcast = new Broadcast();
        newBroadcast.setEventId(eventId);
        newBroadcast.setSource("app");
        newBroadcast.setPlatform("android");
        newBroadcast.setUploaded(true);
        newBroadcast.setIsOver(true);
        newBroadcast.setStream_url(null);
        newBroadcast.setStream_url_LQ(null);
        newBroadcast.setReporterId(GetCurrentReporterUid());

        //  Set current user data
        if (IsCurrentReporterAnonymous()) {

        } else {
            newBroadcast.setScreen_name(screen_name);
            // Prefers the photo URL stored in prefs and falls back to the one passed in when none
            // is stored.
            if (GetCurrentUserPhotoUrl() != null && !GetCurrentUserPhotoUrl().isEmpty()) {
                newBroadcast.setProfile_img_url(GetCurrentUserPhotoUrl());
            } else {
                newBroadcast.setProfile_img_url(profile_img_url);
            }

        }
        if (location != null) {
            newBroadcast.setLocation(location);
        }
        StreamingServer server = UploadSpeedTestTask.getCurrentServer();
        if (server != null && server.getViewingServer() != null) {
            // Unlike CreateBroadcast, no default host is used when no server is known, because
            // uploaded broadcasts have no stream URLs.
            if (server.getRegion() != null) {
                newBroadcast.setRegion(server.getRegion());
            }
            if (server.getStreamingServer() != null) {
                newBroadcast.setStreamingServer(server.getStreamingServer());
            }
        }
        if (UploadSpeedTestTask.getCurrentServer() != null && UploadSpeedTestTask.getCurrentServer().getViewingServer() != null) {
            newBroadcast.setViewingServer(UploadSpeedTestTask.getCurrentServer().getViewingServer());
        }

        // setValue replaces the whole node, as in CreateBroadcast.
        newBroadcast.setTimestamp(ServerValue.TIMESTAMP);
        GetFirebaseDatabase().child("broadcasts").child(broadcastId).setValue(newBroadcast);

    }

    //-------
    //  Chat
    //-------
    public void CreateChatMessage(String eventId, String text, ChatUser sender) {
        // Empty or null ids or text, or a null sender, drop the message without any signal to the
        // caller.
        if (eventId != null && text != null && sender != null && !eventId.isEmpty() && !text.isEmpty()) {
            // The key comes from events/<id>/messages, but the message is stored one level deeper
            // under the sender's uid, so keys stay time-ordered across senders.
            String messageId = FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("events").child(eventId).child("messages").push().getKey();
            //  set base info for a new message
            Map<String, Object> message = new HashMap<>();
            // The id is stored in the message too, so a reader has it without the snapshot key.
            message.put("id", messageId);
            message.put("text", text);
            message.put("sender", sender);
            message.put("timestamp", ServerValue.TIMESTAMP);

            //  upload message to affiliate event node
            FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("events").child(eventId).child("messages").child(GetCurrentReporterUid()).child(messageId).setValue(message);

            //  Count unread messages
            //  Write the message count state on the current event
            GetFirebaseDatabase().child("events").child(eventId).child("messages").child(GetCurrentReporterUid()).child("unreadMessages").runTransaction(simpleIncrementTransaction());
            // Two counters are bumped: one beside the sender's messages and one for the whole
            // event; each runs its own transaction, so one can succeed while the other fails.
            GetFirebaseDatabase().child("events").child(eventId).child("messages").child("unreadMessages").runTransaction(simpleIncrementTransaction());
        }
    }

    /**
     * Returns a new handler for each call, which adds one to the numeric value at the reference or
     * sets it to 1 when empty.
     */
    private Transaction.Handler simpleIncrementTransaction() {
        return new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                //  Get current event message child data
                if (mutableData != null && mutableData.getValue() == null) {
                    //  Set first message appear
                    mutableData.setValue(1);
                    //  Set transaction as successful to complete increment call
                    return Transaction.success(mutableData);
                } else if (mutableData != null && mutableData.getValue() != null) {
                    //  Increment new message count by one
                    long currentValue = (long) mutableData.getValue();
                    // Firebase returns whole numbers as Long, so a stored 4 becomes 5; a stored
                    // string or decimal would make this cast throw.
                    mutableData.setValue(currentValue + 1);
                    //  Set transaction as successful to complete increment call
                    return Transaction.success(mutableData);
                } else {
                    // Firebase reruns the handler when the server value differs from the cached
                    // one, so concurrent senders each add exactly one.
                    return null;
                }
            }

            // The outcome is ignored, so a failed increment is not reported.
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        };
    }

    // Bandwidth
    public void SetBroadcastConnectionQuality(String broadcastId, ConnectionQuality connectionQuality) {
        // Stored as the enum constant's name text, and only when both arguments are present.
        if (broadcastId != null && connectionQuality != null) {
            FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("broadcasts").child(broadcastId).child("connectionQuality").setValue(connectionQuality.toString());
        }
    }

    /**
     * Children of messages/<uid> include the unreadMessages counter that CreateChatMessage keeps
     * there, so the listener sees it next to the message entries.
     */
    public void SetEventMessagesListener(String eventId, ChildEventListener childEventListener) {
        // Attach a listener to read the current reporter's messages of the event
        FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("events").child(eventId).child("messages").child(GetCurrentReporterUid()).addChildEventListener(childEventListener);
    }

    /**
     * Must be called with the same event id and while the same user is signed in as when the
     * listener was added, or it removes nothing.
     */
    public void RemoveEventMessagesListener(String eventId, ChildEventListener childEventListener) {
        // Remove the listener of the current reporter's messages of the event
        FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("events").child(eventId).child("messages").child(GetCurrentReporterUid()).removeEventListener(childEventListener);
    }

    public ValueEventListener GetReporterBandwidthSpeed(ValueEventListener valueEventListener) {
        // Attach a listener to read the reporter's bandwidth speed, and return it so the caller can
        // later remove it from the same bandwidthSpeed node.
        return FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("bandwidthSpeed").addValueEventListener(valueEventListener);
    }

    /**
     * One-shot read of the same bandwidthSpeed node, with value and timestamp children.
     */
    public void GetReporterBandwidthSpeedOnce(ValueEventListener bandwidthSpeedListener) {
        FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("bandwidthSpeed").addListenerForSingleValueEvent(bandwidthSpeedListener);
    }

    /**
     * Two separate writes: the value first, then a server timestamp, so a listener can see the new
     * value before its timestamp arrives.
     */
    public void SetReporterBandwidthSpeed(double bandwidthSpeed) {
        FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("bandwidthSpeed").child("value").setValue(bandwidthSpeed);
        FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("bandwidthSpeed").child("timestamp").setValue(ServerValue.TIMESTAMP);
    }

    /**
     * One-shot read of the whole streamingServers list for the caller to parse.
     */
    public void GetStreamingServerList(ValueEventListener valueEventListener) {
        GetFirebaseDatabase().child("streamingServers").addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * The caller checks snapshot.exists() to learn whether the event is still there.
     */
    public void IsCurrentEventExist(String eventId, ValueEventListener valueEventListener) {
        GetFirebaseDatabase().child("events").child(eventId).addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * Removes the geofire entry and the reporter node of the signed-in user; the Firebase Auth
     * account itself is left as it is.
     */
    public void DeleteReporter() {
        RemoveCurrentGeoFireLocation();
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).removeValue();
    }

    /**
     * One-shot read of the current reporter's paypalUser child.
     */
    public void GetPaypalUser(ValueEventListener valueEventListener) {
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("paypalUser").addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * Stores the input text as given, without checking it.
     */
    public void SetPaypalUser(String userInput) {
        GetFirebaseDatabase().child("reporters").child(GetCurrentReporterUid()).child("paypalUser").setValue(userInput);
    }
}
