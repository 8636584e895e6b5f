/*
 * Runs the map screen: a Google map with clustered event markers, plus three bottom sheets that
 * replace each other in place (an event list, an event chat and a new-event form). User actions
 * reach onClick or the cluster listeners, which call MapsPresenter; the IMapsView methods here
 * then change the views. Location comes from the fused provider's cached fix, with a one-shot live
 * update and a location-settings check as fallbacks. Each new coordinate recenters the camera and,
 * while no events are listed, asks for events. The events list is shared state: markers, list taps
 * and chat positions all index into it.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.callbacks.IEventIdErrorCallback;
import tv.velvatra.lib.fragments.LoginFragment;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Event;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventChatMessage;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventMarker;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.LocationData;
import tv.velvatra.lib.mapApp.presentation.affiliateLogin.view.AffiliatesLoginActivity;
import tv.velvatra.lib.mapApp.presentation.map.adapters.ChatMessageAdapter;
import tv.velvatra.lib.mapApp.presentation.map.adapters.EventAdapter;
import tv.velvatra.lib.mapApp.presentation.map.mapUtils.CustomClusterRender;
import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;
import tv.velvatra.lib.mapApp.presentation.notifications.view.NotificationViewActivity;
import tv.velvatra.lib.mapApp.presentation.settings.view.SettingsActivity;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Serves as the presenter's view and as the click target for every view wired with
 * setOnClickListener(this); onClick tells those views apart by id.
 */
public class MapsActivity extends MvpAppCompatActivity implements IMapsView, OnMapReadyCallback
        , View.OnClickListener, ClusterManager.OnClusterClickListener<EventMarker>
        , ClusterManager.OnClusterItemClickListener<EventMarker> {

    private static final String TAG = "TAG_SNAP";

    /**
     * Assigned through MapsActivity$$PresentersBinder.bind, which needs this field to be
     * package-visible. The assignment happens inside super.onCreate, so onCreate uses the
     * presenter only after that call.
     */
    @InjectPresenter
    MapsPresenter presenter;

    /**
     * One instance for the activity's lifetime: it is handed to VelvatraSDK.LogIn and receives
     * every activity result this class does not handle itself.
     */
    private final LoginFragment loginFragment = new LoginFragment();

    /**
     * Its bottom padding follows the current sheet (changeMapHeight and onSlide), so map content
     * stays above the sheet.
     */
    private FrameLayout mapContainer;
    //current bottom sheet layout, one of:
    // {R.id.bottomSheetEvent} - list of events bottom sheet,
    // {R.id.bottomSheetChat} - chat bottom sheet,
    // {R.id.bottomSheetCreateEvent} - creating the new event bottom sheet
    private RelativeLayout mBottomSheetLayout;
    //true while the soft keyboard is shown. Set by the listener from addKeyboardListener().
    private boolean isKeyboardVisible = false;
    //true once addKeyboardListener() has added its layout listener
    private boolean keyboardListenerAdded = false;
    //check value after keyboard opened to close keyboard only and don't hide bottom sheet
    private boolean keyboardWasOpen = false;
    //can user start video broadcasting, updated when the camera moves to the current event
    private boolean isCanStartBroadcast = false;
    //if value change user will be create private event. By default - private
    private boolean isNewEventPrivate = true;
    //check if user tap for cancel uploading
    private boolean isUploadCanceling = false;
    /**
     * Guards the locate button against repeated taps. It is set on click and cleared when the
     * camera animation finishes or is cancelled, when the settings dialog returns, and in
     * createBlueDot.
     */
    private boolean isFindMyLocationClicked = false;
    //request code for the notifications screen
    private final static int NOTIFICATION_REQUEST_CODE = 375;
    //affiliate id used when creating a new event. Empty by default
    private String affiliateId = "";

    //user location Lat- Lng coordinates
    private LatLng myCoordinate;
    //behavior of the current bottom sheet
    private BottomSheetBehavior mBottomSheet;
    /**
     * Assigned in onMapReady, which is also where the first location lookup starts.
     */
    private GoogleMap mMap;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Holds the markers shown on the map. It is cleared and refilled whenever the visible set
     * changes: all events, the single event of an open chat, or the new-event preview.
     */
    private ClusterManager<EventMarker> mClusterManager;
    //array to store all events were get from callbacks
    private ArrayList<Event> events;
    //helper list for adapters, current reporter, and chat
    private RecyclerView recyclerEventList;
    private EventAdapter mAdapter;
    private ChatMessageAdapter mChatMessageAdapter;
    /**
     * Uid of the current reporter, read once in onCreate. It is used for the last-known-location
     * lookup, as the owner id in ChatMessageAdapter and when loading chat messages.
     */
    private String reporterId;
    /**
     * Set by setReporter. Events are requested from there only if myCoordinate is already known;
     * moveCameraToCoordinates also requests them while the list is empty.
     */
    private CurrentUser reporter;
    /**
     * Id of the event whose chat was last opened, set in insideChatInit. Sending messages,
     * broadcasting and uploading all target it, and closeChat does not reset it.
     */
    private String currentEventIdForChat;
    //progress for uploading
    private ProgressBar uploadingProgress;
    private RelativeLayout uploadingProgressWrapper;
    //progress uploading visible out of the chat
    private ProgressBar frontUploadingProgress;
    private RelativeLayout frontUploadingProgressWrapper;
    private RecyclerView chatRecyclerView;
    //hints for user status
    private TextView lookingEventsTxt;
    private ProgressBar lookingEventsProgress;
    private TextView notificationBadgeTxt;
    //zoom value for screen.
    private static final float ZOOM_MAP = 10f;
    //location updates
    private LocationRequest mLocationRequest;
    /**
     * Built in onCreate by startLocationCallback. It is registered only by getFusedLocation, and
     * removed after its first batch of results or in onPause.
     */
    private LocationCallback mLocationCallback;
    /**
     * Filled only when onMapReady finds both location permissions missing; the retry button in the
     * denial dialog requests the same array again.
     */
    private String[] mRequiredPermissions;

    /**
     * These request codes route answers back to onRequestPermissionsResult and onActivityResult.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 2433;
    private static final int REQUEST_CHECK_SETTINGS = 2449;

    //layout elements
    private ImageView loginBtn;
    /**
     * Radius circle of the event shown in the chat or in the new-event preview.
     * moveCameraToCurrentEvent creates it, and closeChat and closeEventCreator remove it.
     */
    private Circle circle;
    private ImageView notificationViewIcon;
    private ImageView findMyLocationBtn;
    private ImageView affiliateLogo;
    private ImageView addEventBtn;
    private EditText eventPosition;
    private EditText eventNameEdit;
    private Button createEventBtn;
    private Button publicEventBtn;
    private Button privateEventBtn;
    private ImageView closeEventCreator;
    private TextView chatEventName;
    private TextView chatEventLocation;
    private ImageView sendMessageBtn;
    private EditText newMessageField;
    private LinearLayout startBroadcastingBtn;
    private ImageView uploadVideoBtn;
    /**
     * Last dialog built by showGenericDialog. hideDialog dismisses only this one, so building a
     * new dialog drops the reference to the previous one.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mapContainer = findViewById(R.id.mapContainer);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync calls onMapReady later, so all map work (markers, location, the locate
        // button) waits for that callback.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        events = new ArrayList<>();
        loginBtn = findViewById(R.id.loginIcon);
        loginBtn.setOnClickListener(this);
        notificationViewIcon = findViewById(R.id.notificationViewIcon);
        notificationViewIcon.setOnClickListener(this);
        notificationBadgeTxt = findViewById(R.id.notificationBadgeTxt);
        findMyLocationBtn = findViewById(R.id.locateIcon);
        findMyLocationBtn.setOnClickListener(this);
        frontUploadingProgressWrapper = findViewById(R.id.frontUploadingProgressWrapper);
        frontUploadingProgress = findViewById(R.id.frontUploadingProgress);
        affiliateLogo = findViewById(R.id.affiliateLogo);
        addEventBtn = findViewById(R.id.addEventBtn);
        addEventBtn.setOnClickListener(this);

        // In an affiliate app with no affiliate reporter logged in, the presenter is asked to
        // start the affiliate login. The rest of onCreate still runs either way.
        if (VelvatraSDK.isVelvatraAffiliate() && !presenter.isAffiliateReporterLoggedIn())
            presenter.startAffiliateLogin();
        // Read once here. The create button refuses to create an event while this id is null or
        // empty.
        affiliateId = presenter.getAffiliateId();
        // The uid is kept for later location and chat calls, as well as for the reporter lookup on
        // the next line.
        reporterId = FirebaseUtil.getInstance(this).GetCurrentReporterUid();
        presenter.getReporter(reporterId);
        setReporterIcon();
        //Init the bottom sheet with events
        bottomSheetInit(R.id.bottomSheetEvent);
        // mAdapter must exist before showActiveEvents runs, because that method calls
        // mAdapter.setEvents without a null check.
        recyclerInit();

        // Only a warning. A non-null text always takes the short-snackbar branch of
        // getTopSnackbar.
        if (!isOnline()) getTopSnackbar(getString(R.string.Check_your_internet_connection)).show();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // This only builds the callback. Live updates are requested only from getFusedLocation,
        // and only when no cached fix exists.
        startLocationCallback();

        if (getIntent() != null) {
            // Only an intent whose action equals "tv.velvatra.lib" registers the uploading
            // callback; a missing intent or action skips it.
            if (getIntent().getAction() != null && getIntent().getAction().equals("tv.velvatra.lib")) {
                presenter.registerUploadingCallback();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the callback that getFusedLocation may have registered, so no location results
        // arrive while the activity is paused.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void setReporter(CurrentUser user) {
        this.reporter = user;
        // The notification icon appears only when the unread count is known, and the badge only
        // when that count is positive. A count of zero leaves the badge as it was.
        if (reporter != null && reporter.getUnreadNotifications() != null) {
            notificationViewIcon.setVisibility(View.VISIBLE);
            if (reporter.getUnreadNotifications() > 0) {
                notificationBadgeTxt.setText(String.valueOf(reporter.getUnreadNotifications()));
                notificationBadgeTxt.setVisibility(View.VISIBLE);
            }
        }
        // Events are requested here only if a position has already arrived. Otherwise
        // moveCameraToCoordinates requests them when the first coordinate lands.
        if (reporter != null && myCoordinate != null)
            presenter.getEvents(reporter, myCoordinate);
    }


    /**
     * Manipulates the map once available.
     * Sets up marker clustering, the map style and the user location, asking for
     * location permissions when they are not granted yet.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The cluster manager takes over camera-idle, marker and info-window events. It reclusters
        // when the camera stops and routes taps to onClusterClick and onClusterItemClick.
        mClusterManager = new ClusterManager<>(this, mMap);
        mClusterManager.setRenderer(new CustomClusterRender(this, mMap, mClusterManager));
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        // The map's own location and compass buttons are turned off; findMyLocationBtn is made
        // visible at the end of this method instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);

        //Custom map style - go to the resource
        try {
            // setMapStyle returns false when the style JSON cannot be parsed, while a missing raw
            // resource throws. Both cases are only logged, and the default style stays.
            boolean success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.becomeadinosaur));
            if (!success) Log.e(TAG, "Style parsing failed.");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }

        // A request is made only when both fine and coarse permissions are denied; if either one
        // is granted, the code goes straight to the location lookup.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mRequiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            // Runtime permission requests exist from API 23; earlier versions grant permissions at
            // install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(mRequiredPermissions, REQUEST_LOCATION_PERMISSIONS);
            }
        } else {
            mMap.setMyLocationEnabled(true);
            findMyLocation();
        }
        findMyLocationBtn.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSIONS) {
            // Both results must be granted. For example, fine denied with coarse granted still
            // opens the dialog, whose first button asks again and whose second closes the screen.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                findMyLocation();
            } else {
                showGenericDialog(getString(R.string.location_permissions_not_granted),
                        getString(R.string.location_permissions_msg),
                        getString(R.string.location_permissions_ok),
                        getString(R.string.location_permissions_no),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(mRequiredPermissions, REQUEST_LOCATION_PERMISSIONS);
                                }
                                hideDialog();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog();
                                finish();
                            }
                        });
            }
        }
        // Forwarded to super for every request code, so results this method does not handle still
        // reach the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginIcon) {
            // Anonymous and not registered means not signed in, so login goes through the
            // presenter. A signed-in user instead opens settings, and this screen finishes.
            if (FirebaseUtil.getInstance(this).IsCurrentReporterAnonymous() && !FirebaseUtil.getInstance(this).IsCurrentReporterRegister()) {
                presenter.onLoginClicked();
            } else {
                startActivity(new Intent(this, SettingsActivity.class));
                finish();
            }

        } else if (v.getId() == R.id.notificationViewIcon) {
            // An open chat is closed first, so the list sheet is back when the notifications
            // screen returns. Its answer comes to onActivityResult under
            // NOTIFICATION_REQUEST_CODE.
            if (mBottomSheetLayout.getId() == R.id.bottomSheetChat)
                closeChat();
            // A visible badge means there are unread notifications, so they are marked read before
            // the notifications screen opens.
            if (notificationBadgeTxt != null && notificationBadgeTxt.getVisibility() == View.VISIBLE) {
                presenter.setAllNotificationRead();
            }
            startActivityForResult(new Intent(this, NotificationViewActivity.class), NOTIFICATION_REQUEST_CODE);
        } else if (v.getId() == R.id.locateIcon) {
            if (!isFindMyLocationClicked) {
                isFindMyLocationClicked = true;
                presenter.onLocateClicked();
            }
        } else if (v.getId() == R.id.closeChat) {
            // With the keyboard up, the first tap only hides it; a second tap closes the chat.
            if (isKeyboardVisible) hideKeyboard();
            else
                presenter.closeChat();
        } else if (v.getId() == R.id.sendMessage) {
            if (newMessageField != null) {
                String message = String.valueOf(newMessageField.getText());
                // Empty text and a single space are not sent. The field is cleared in every case.
                if (!message.isEmpty() && !message.equals(" ")) {
                    // The sender is rebuilt from the current reporter on each send, so a changed
                    // name or photo shows on the next message.
                    String userId = FirebaseUtil.getInstance(this).GetCurrentReporterUid();
                    String userName = FirebaseUtil.getInstance(this).GetCurrentReporterName();
                    String userAvatar = FirebaseUtil.getInstance(this).GetCurrentUserPhotoUrl();
                    ChatUser user = new ChatUser(userId, userName, userAvatar);
                    presenter.sendMessage(message, currentEventIdForChat, user);
                }
                newMessageField.setText("");
            }
        } else if (v.getId() == R.id.startBroadcastingBtn) {
            // isCanStartBroadcast comes from moveCameraToCurrentEvent. It is true only when the
            // user's position lies within the event's radius.
            if (isCanStartBroadcast)
                presenter.startBroadcastingClicked();
            else
                getTopSnackbar(getString(R.string.cant_start_broadcast)).show();
        } else if (v.getId() == R.id.uploadBtn) {
            // Starting an upload clears the cancel flag, so setUploadProgress shows progress
            // again.
            isUploadCanceling = false;
            presenter.uploadVideoToEvent(currentEventIdForChat);
        } else if (v.getId() == R.id.addEventBtn) {
            presenter.initiateNewEvent();
        } else if (v.getId() == R.id.closeEventCreator) {
            // Same two-step close as the chat: the first tap with the keyboard up only hides the
            // keyboard.
            if (isKeyboardVisible)
                hideKeyboard();
            else
                presenter.closeEventCreator();
        } else if (v.getId() == R.id.createEventBtn) {
            // The name is checked first. The position, reporter and affiliate check follows after
            // the keyboard is hidden, and the creator closes whether or not the event was sent.
            if (String.valueOf(eventNameEdit.getText()).isEmpty())
                getTopSnackbar(getString(R.string.event_name_required)).show();
            else {
                hideKeyboard();
                if (myCoordinate == null || reporter == null || affiliateId == null || affiliateId.isEmpty()) {
                    getTopSnackbar(getString(R.string.cant_get_your_location)).show();
                } else {
                    presenter.createEvent(myCoordinate, reporter, affiliateId, isNewEventPrivate, String.valueOf(eventNameEdit.getText()));
                }
                closeEventCreator();
            }
        } else if (v.getId() == R.id.publicEventBtn) {
            // The button id is passed on unchanged; setNewEventPublicPrivate treats any id other
            // than publicEventBtn as private.
            presenter.setNewEventPublicPrivate(R.id.publicEventBtn);
        } else if (v.getId() == R.id.privateEventBtn) {
            presenter.setNewEventPublicPrivate(R.id.privateEventBtn);
        }
    }

    @Override
    public void showMyLocation() {
        findMyLocation();
    }

    @Override
    public void showLoginDialog() {
        // The task handed to VelvatraSDK.LogIn posts recreate() to the main thread from its
        // background step, because activity methods must run on the UI thread. loginFragment is
        // passed along and later receives the activity results this class does not handle.
        VelvatraSDK.LogIn(this, new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                Runnable restartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        recreate();
                    }
                };
                runOnUiThread(restartRunnable);
                return null;
            }
        }, loginFragment, true);
    }

    @Override
    public void showActiveEvents(Event event) {
        // An id already in the list is ignored, so repeated callbacks for one event change
        // nothing. New events go to index 0, which puts the latest arrival at the top.
        if (!isEventExistInList(event.getId())) {
            events.add(0, event);

            // The first event to arrive replaces the searching hint on the list sheet.
            findMyLocationBtn.setVisibility(View.VISIBLE);
            if (lookingEventsTxt != null && lookingEventsProgress != null) {
                lookingEventsTxt.setVisibility(View.GONE);
                lookingEventsProgress.setVisibility(View.GONE);
            }

            mAdapter.setEvents(events);
            // While a chat is open the map shows only that chat's event, so markers are not
            // rebuilt here; closeChat redraws all of them.
            if (mBottomSheetLayout != null && mBottomSheetLayout.getId() != R.id.bottomSheetChat) {
                showActiveEventsOnMap();
            }
        }
    }

    /**
     * Linear scan comparing each event id with eventId; an empty list gives false.
     */
    private boolean isEventExistInList(String eventId) {
        for (Event event : events) {
            if (event.getId().matches(eventId))
                return true;
        }

        return false;
    }

    @Override
    public void showChatMessages(ArrayList<EventChatMessage> messages) {
        // Messages are ignored once closeChat has nulled chatRecyclerView, so updates for a closed
        // chat are dropped. Otherwise the list scrolls to the last message.
        if (messages != null && mChatMessageAdapter != null && chatRecyclerView != null) {
            mChatMessageAdapter.setMessages(messages);
            chatRecyclerView.smoothScrollToPosition(messages.size() - 1);
        }

    }

    @Override
    public void showCameraAction() {
        // Broadcasts into the event of the chat last opened. The error callback has an empty body,
        // so an event id error leaves the screen unchanged.
        VelvatraSDK.StartBroadcasting(this, currentEventIdForChat, new IEventIdErrorCallback() {
            @Override
            public void onEventIdError() {

            }
        });
    }

    @Override
    public void makeLogout() {
        VelvatraSDK.LogOut(this, new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                Runnable restartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        recreate();
                    }
                };
                runOnUiThread(restartRunnable);
                return null;
            }
        });
    }

    @Override
    public boolean onClusterClick(Cluster<EventMarker> cluster) {
        // Zooms to the bounds of every item in the cluster with 200 px padding, which spreads its
        // markers apart. newLatLngBounds throws if the map has not been laid out yet; that case is
        // only logged. Returning true consumes the tap.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (EventMarker item : cluster.getItems()) {
            builder.include(item.getPosition());
        }

        final LatLngBounds bounds = builder.build();

        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        } catch (Exception e) {
            Log.e(TAG, "onClusterClick: " + e.getMessage());
        }

        return true;
    }

    @Override
    public boolean onClusterItemClick(EventMarker eventMarker) {
        // Marker taps are ignored while a chat is open. Returning true stops the map's default
        // marker behavior.
        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat) return true;

        // indexOf maps the marker's event back to its position in events, the same index a list
        // tap passes to onEventClicked.
        presenter.onEventClicked(events.indexOf(eventMarker.getEvent()));

        return true;
    }

    @Override
    public void showChat(int position) {
        // The order of steps matters. The map keeps only this event's marker, the list sheet
        // collapses and hides, the chat sheet becomes current, the locate button anchors to it,
        // the chat views are bound, and then the camera and radius circle follow. A bad position
        // throws from events.get before anything changes and is only logged.
        try {
            Event event = events.get(position);
            mClusterManager.clearItems();
            mClusterManager.addItem(new EventMarker(event));
            mClusterManager.cluster();

            mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mBottomSheetLayout.setVisibility(View.GONE);
            bottomSheetInit(R.id.bottomSheetChat);
            setAnchorToView(findMyLocationBtn, R.id.bottomSheetChat);
            insideChatInit(mBottomSheetLayout, position);
            moveCameraToCurrentEvent(event);
        } catch (Exception e) {
            Log.e(TAG, "showChat: " + e);
        }
    }

    @Override
    public void closeChat() {

        //release the chat views
        newMessageField = null;
        // The chat view references are dropped so that late callbacks (showChatMessages,
        // setUploadProgress) see null and skip the chat views.
        chatEventName = null;
        chatEventLocation = null;
        sendMessageBtn = null;
        chatRecyclerView = null;
        startBroadcastingBtn.setOnClickListener(null);
        startBroadcastingBtn = null;
        uploadVideoBtn.setOnClickListener(null);
        uploadVideoBtn = null;
        uploadingProgressWrapper = null;
        uploadingProgress = null;
        // showNotActiveEvent appends an inactive event at the end to open its chat, while live
        // events enter at the front. Removing an inactive last element here therefore keeps the
        // list to live events.
        if (!events.get(events.size() - 1).getIsActive())
            events.remove(events.size() - 1);
        // Restores all markers, which showChat had replaced with a single one.
        showActiveEventsOnMap();

        circle.remove();

        mBottomSheetLayout.setVisibility(View.GONE);
        // The list sheet becomes current again, then location is refreshed, which recenters the
        // camera on the user.
        bottomSheetInit(R.id.bottomSheetEvent);
        setAnchorToView(findMyLocationBtn, R.id.bottomSheetEvent);
        findMyLocation();
    }

    @Override
    public void moveCameraToCoordinates(LatLng coordinates) {
        // Every coordinate passed in becomes myCoordinate, including the one handed to
        // createBlueDot.
        myCoordinate = coordinates;
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(myCoordinate, ZOOM_MAP);
        // Both outcomes of the animation, finished or cancelled, re-enable the locate button.
        mMap.animateCamera(center, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                isFindMyLocationClicked = false;
            }

            @Override
            public void onCancel() {
                isFindMyLocationClicked = false;
            }
        });
        loginBtn.setVisibility(View.VISIBLE);
        // Events are fetched only while the list is empty, so later recentering does not reload
        // them. The same coordinate is also saved as the last location.
        if (events.size() < 1) {
            presenter.getEvents(reporter, coordinates);
            presenter.getGlobalEvents(reporter);
            presenter.setLastLocation(coordinates);
        }
    }

    @Override
    public void removeClosedEvent(String eventId) {
        // isChatClose stays true unless a chat for a different event is open. In that case markers
        // are not redrawn, since the map shows only the chat's event. If the removed event is the
        // one in the open chat, the chat closes first and redraws everything.
        boolean isChatClose = true;

        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat &&
                currentEventIdForChat.matches(eventId)) {

            closeChat();
        } else if (mBottomSheetLayout.getId() == R.id.bottomSheetChat &&
                !currentEventIdForChat.matches(eventId)) {
            isChatClose = false;
        }

        Event targetEvent = null;
        // The same instance found here is then removed from both the adapter and the list.
        for (Event event : events) {
            if (event.getId().matches(eventId)) {
                targetEvent = event;
            }
        }

        if (targetEvent != null) {
            mAdapter.removeEvent(targetEvent);
            events.remove(targetEvent);

            if (isChatClose) showActiveEventsOnMap();
        }

        // The no-events hint appears only when both the list and the adapter are empty.
        if (events.size() < 1 && mAdapter.getItemCount() < 1) {
            noAvailableEvents();
        }
    }

    /**
     * Values 0..100 are progress and 101 means finished, which hides both bars. Once
     * cancelUploading has set the flag, every update is ignored until the next upload starts.
     */
    @Override
    public void setUploadProgress(int value) {
        if (!isUploadCanceling && value > -1 && value < 101) {
            if (uploadVideoBtn != null)
                uploadVideoBtn.setVisibility(View.INVISIBLE);
            if (uploadingProgressWrapper != null) {
                uploadingProgressWrapper.setVisibility(View.VISIBLE);
                if (uploadingProgress != null) {
                    uploadingProgress.setProgress(value);
                }
            }
        }
        if (!isUploadCanceling && value == 101)
            hideUploadProgress();

        // The front bar shows only while a sheet other than the chat is current, and tapping it
        // starts the cancel flow. For example, a value of 40 with the list sheet open skips the
        // first block (the chat views are null), so only the front bar shows 40.
        if (!isUploadCanceling && mBottomSheetLayout.getId() != R.id.bottomSheetChat
                && value < 101 && frontUploadingProgressWrapper != null) {
            frontUploadingProgressWrapper.setVisibility(View.VISIBLE);
            setCancelUploadDialog(frontUploadingProgressWrapper);
            if (frontUploadingProgress != null) {
                frontUploadingProgress.setVisibility(View.VISIBLE);
                frontUploadingProgress.setProgress(value);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close buttons. The chat and creator sheets return to the list, and
        // only from the list sheet does the activity handle back itself.
        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat)
            closeChat();
        else if (mBottomSheetLayout.getId() == R.id.bottomSheetCreateEvent)
            closeEventCreator();
        else
            super.onBackPressed();
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings were resolved, so the fix is read directly without another settings check.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            isFindMyLocationClicked = false;
            mMap.setMyLocationEnabled(true);
            getFusedLocation();
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_CANCELED) {
            // The dialog was declined. If either provider is still off, the user can retry the
            // settings check or go on without GPS; with both providers on, the fix is read anyway.
            isFindMyLocationClicked = false;
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showGenericDialog(getString(R.string.gps_off),
                        getString(R.string.turn_on_gps_msg),
                        getString(R.string.turn_on_gps),
                        getString(R.string.without_gps),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog();
                                startGpsService();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog();
                            }
                        });
            } else getFusedLocation();
        } else if (requestCode == NOTIFICATION_REQUEST_CODE && resultCode == RESULT_OK) {
            // The notifications screen returns an event id under the key from R.string.event_id. A
            // listed event opens its chat by position, and an unlisted one is requested once from
            // the presenter by key.
            if (data != null && data.getStringExtra(getString(R.string.event_id)) != null) {
                String eventId = data.getStringExtra(getString(R.string.event_id));
                if (isEventExistInList(eventId)) {
                    // The last matching index wins. The 0 default is never used, since existence
                    // was checked above.
                    int eventPosition = 0;
                    for (int i = 0; i < events.size(); i++) {
                        Event event = events.get(i);
                        if (event.getId().matches(eventId))
                            eventPosition = i;
                    }
                    showChat(eventPosition);
                } else {
                    presenter.getEventByKeyOnce(eventId);
                }
            }
        } else {
            // Every other result, including those of the login flow, goes to loginFragment.
            if (loginFragment != null)
                loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void findMyLocation() {
        // The stored last location is requested only while no coordinate is known yet.
        if (reporterId != null && !reporterId.isEmpty() && myCoordinate == null)
            presenter.getLastKnownLocation(reporterId);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers must be on to read the fused fix. Otherwise
        // startGpsService runs the settings check, and onActivityResult reads the fix once that
        // check is answered.
        if (locationManager != null)
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                getFusedLocation();
            } else {
                startGpsService();
            }
    }

    private void getFusedLocation() {
        // Returns without doing anything when neither permission is granted;
        // onRequestPermissionsResult calls findMyLocation again after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(Location location) {
                        // A cached fix moves the camera at once; the complete listener below
                        // covers the case with no fix.
                        if (location != null) {
                            mMap.setMyLocationEnabled(true);
                            myCoordinate = new LatLng(location.getLatitude(), location.getLongitude());
                            moveCameraToCoordinates(myCoordinate);
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task or a null last location means no cached fix, so live
                        // high-accuracy updates are requested. startLocationCallback stops them
                        // after the first result.
                        if (!task.isSuccessful() || task.getResult() == null) {
                            mFusedLocationClient.requestLocationUpdates(getLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY), mLocationCallback, null);
                        }
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.d(TAG, "onCanceled: mFusedLocationClient addOnCanceledListener");
                    }
                });
    }

    /**
     * The same builder serves both the live updates and the settings check, so both use a 2000 ms
     * interval and a 1000 ms fastest interval. The last request built stays in mLocationRequest.
     */
    private LocationRequest getLocationRequest(int priority) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(priority);
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);

        return mLocationRequest;
    }

    /**
     * Checks the settings for high accuracy and balanced power. setAlwaysShow keeps
     * the system dialog from offering a "never" choice.
     */
    private void startGpsService() {
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(getLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .addLocationRequest(getLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY));

        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> task
                = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a resolvable failure shows the system settings dialog, and its answer
                // arrives in onActivityResult under REQUEST_CHECK_SETTINGS. Other failures end
                // here without a message.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MapsActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.getMessage();
                    }
                }
            }
        });
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                // Settings are already satisfied: the camera recenters on the known position, if
                // there is one, and no new fix is requested here.
                if (task.isSuccessful() && myCoordinate != null) {
                    moveCameraToCoordinates(myCoordinate);
                }
            }
        });
    }

    /**
     * Rebuilds every marker from events, skipping null events and events without a location;
     * cluster() then redraws them in one pass. Nothing happens before onMapReady has created the
     * cluster manager.
     */
    private void showActiveEventsOnMap() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            if (events.size() > 0) {
                for (Event event : events) {
                    if (event != null && event.getLocation() != null) {
                        mClusterManager.addItem(new EventMarker(event));
                    }
                }
            }
            mClusterManager.cluster();
        }
    }

    /**
     * Draws the event's radius and frames the camera by the user's distance, reading myCoordinate,
     * so a position must already be known. Example: with a 500 m radius and the user 2 km away,
     * broadcasting is not allowed and the bounds take four points 2 km north, east, south and west
     * of the event. That brings the user into view with 260 px padding. At 300 m the user is
     * inside, broadcasting is allowed and the camera zooms to 10.5 on the event.
     */
    private void moveCameraToCurrentEvent(Event event) {
        LatLng eventLatLng = new LatLng(event.getLocation().getLat(), event.getLocation().getLng());

        // The circle is kept in a field so that closing the chat or the creator can remove it. Its
        // fill 0x22FF0000 is ARGB with a low alpha, giving a faint red.
        circle = mMap.addCircle(new CircleOptions()
                .center(eventLatLng)
                .radius(event.getRadius())
                .strokeWidth(2f)
                .strokeColor(Color.RED)
                .fillColor(0x22FF0000));

        double measuredDistance = SphericalUtil.computeDistanceBetween(eventLatLng, myCoordinate);
        if (measuredDistance > event.getRadius()) {
            isCanStartBroadcast = false;
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(SphericalUtil.computeOffset(eventLatLng, measuredDistance, 0));
            builder.include(SphericalUtil.computeOffset(eventLatLng, measuredDistance, 90));
            builder.include(SphericalUtil.computeOffset(eventLatLng, measuredDistance, 180));
            builder.include(SphericalUtil.computeOffset(eventLatLng, measuredDistance, 270));

            final LatLngBounds bounds = builder.build();
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 260));
        } else {
            isCanStartBroadcast = true;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(eventLatLng, 10.5f));
        }
    }

    /**
     * Binds the chat sheet to the event at this position: header texts, a new message adapter
     * keyed by reporterId that fills from the bottom, and currentEventIdForChat. The broadcast and
     * upload controls get listeners only for an active event; an inactive event shows the
     * not-active text instead. Finally the chat history is requested.
     */
    private void insideChatInit(RelativeLayout chat, int position) {
        ImageView closeChatBtn = chat.findViewById(R.id.closeChat);
        closeChatBtn.setOnClickListener(this);

        chatEventName = chat.findViewById(R.id.chatEventName);
        chatEventName.setText(String.valueOf(events.get(position).getName()));

        chatEventLocation = chat.findViewById(R.id.chatEventLocation);
        chatEventLocation.setText(String.valueOf(events.get(position).getLocation().getFullName()));

        // The message list and the not-active text are looked up on the activity, while the other
        // views are looked up inside the chat sheet.
        chatRecyclerView = findViewById(R.id.chatMessagesList);
        mChatMessageAdapter = new ChatMessageAdapter(reporterId);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(mLinearLayoutManager);
        chatRecyclerView.setAdapter(mChatMessageAdapter);
        currentEventIdForChat = events.get(position).getId();

        newMessageField = chat.findViewById(R.id.newMessageTxt);

        sendMessageBtn = chat.findViewById(R.id.sendMessage);
        sendMessageBtn.setOnClickListener(this);
        startBroadcastingBtn = chat.findViewById(R.id.startBroadcastingBtn);
        uploadVideoBtn = chat.findViewById(R.id.uploadBtn);
        uploadingProgressWrapper = chat.findViewById(R.id.uploadingProgressWrapper);
        uploadingProgress = chat.findViewById(R.id.uploadingProgress);

        TextView eventNotAvailableTxt = findViewById(R.id.eventNotActive);
        if (events.get(position).getIsActive()) {
            startBroadcastingBtn.setVisibility(View.VISIBLE);
            startBroadcastingBtn.setOnClickListener(this);
            uploadVideoBtn.setOnClickListener(this);
            uploadVideoBtn.setVisibility(View.VISIBLE);
            // Each chat opens with an empty, hidden upload bar, and tapping the bar leads to the
            // cancel flow.
            uploadingProgress.setProgress(0);
            setCancelUploadDialog(uploadingProgressWrapper);
            uploadingProgressWrapper.setVisibility(View.GONE);

            eventNotAvailableTxt.setVisibility(View.GONE);
        } else {
            startBroadcastingBtn.setVisibility(View.GONE);
            uploadingProgressWrapper.setVisibility(View.GONE);
            uploadVideoBtn.setVisibility(View.GONE);

            eventNotAvailableTxt.setVisibility(View.VISIBLE);
        }

        presenter.getChatMessages(events.get(position).getId(), reporterId);

    }

    /**
     * Taps on either progress bar (the one in the chat or the front one) go to the presenter's
     * upload-progress handler.
     */
    private void setCancelUploadDialog(RelativeLayout wrapper) {
        wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUploadProgressClicked();
            }
        });
    }

    /**
     * Makes the sheet with this id current: it is shown collapsed, the map is padded by its peek
     * height, and a state callback is installed. Callers hide the previous sheet first, since only
     * mBottomSheetLayout is tracked.
     */
    private void bottomSheetInit(final int id) {
        mBottomSheetLayout = findViewById(id);
        mBottomSheetLayout.setVisibility(View.VISIBLE);
        mBottomSheet = BottomSheetBehavior.from(mBottomSheetLayout);
        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        changeMapHeight();

        // Only the list sheet has the searching hint views. These references keep pointing there
        // while other sheets are current.
        if (id == R.id.bottomSheetEvent) {
            lookingEventsTxt = mBottomSheetLayout.findViewById(R.id.lookingEventsTxt);
            lookingEventsProgress = mBottomSheetLayout.findViewById(R.id.lookingEventsProgress);
        }

        addKeyboardListener();

        mBottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A drag to hidden either restores the sheet, when the drag began by dismissing
                // the keyboard, or closes the chat or creator. Hiding the list sheet triggers
                // nothing.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (keyboardWasOpen) {
                        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        keyboardWasOpen = false;
                    } else {
                        if (id == R.id.bottomSheetChat)
                            closeChat();
                        else if (id == R.id.bottomSheetCreateEvent)
                            closeEventCreator();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Dragging while the keyboard is up hides the keyboard and sets keyboardWasOpen,
                // so the hidden state that follows is undone instead of closing the sheet.
                if (slideOffset > -0.3 && isKeyboardVisible) {
                    hideKeyboard();
                    keyboardWasOpen = true;
                }

                // Example: with a 2000 px container, an 800 px sheet whose top is at 1200, and a
                // 200 px peek, distance is 0 and the bottom padding becomes 200.
                int distance = (mapContainer.getHeight() - bottomSheet.getHeight()) - bottomSheet.getTop();

                mapContainer.setPadding(0, 0, 0, mBottomSheet.getPeekHeight() + distance);
            }
        });
    }

    private void recyclerInit() {
        recyclerEventList = findViewById(R.id.eventList);

        // List taps send the adapter position to the presenter, the same call a marker tap makes
        // in onClusterItemClick.
        mAdapter = new EventAdapter(this, new EventAdapter.RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                presenter.onEventClicked(position);

            }
        });

        recyclerEventList.setLayoutManager(new LinearLayoutManager(this));
        recyclerEventList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerEventList.setAdapter(mAdapter);
    }

    private void setReporterIcon() {

        // Signed-in users (not anonymous, or registered) get their photo in the login icon,
        // circle-cropped and cached on disk, with the account icon as placeholder and on error.
        // Anonymous unregistered users keep the icon from the layout.
        if (!FirebaseUtil.getInstance(MapsActivity.this).IsCurrentReporterAnonymous() || FirebaseUtil.getInstance(MapsActivity.this).IsCurrentReporterRegister()) {
            String photoUrl = FirebaseUtil.getInstance(MapsActivity.this).GetCurrentUserPhotoUrl();
            loginBtn.setColorFilter(Color.TRANSPARENT);
            loginBtn.setPadding(18, 18, 18, 18);
            loginBtn.setAlpha(1.0f);
            if (photoUrl != null && !photoUrl.isEmpty())
                Glide.with(getApplicationContext()).load(photoUrl).
                        apply(new RequestOptions().optionalCircleCrop()
                                .placeholder(R.mipmap.ic_account_circle).
                                        error(R.mipmap.ic_account_circle).diskCacheStrategy(DiskCacheStrategy.ALL)).into(loginBtn);
        }
    }

    /**
     * Sets the bottom padding to the peek height, so the map's center and controls sit above the
     * collapsed sheet.
     */
    private void changeMapHeight() {
        if (mapContainer != null && mBottomSheet != null)
            mapContainer.setPadding(0, 0, 0, mBottomSheet.getPeekHeight());
    }

    private TSnackbar getTopSnackbar(String text) {
        TSnackbar snackbar;
        // A null text while no position is known gives a long no-GPS snackbar whose action
        // recreates the activity. Calls with a text show it briefly. Both styles use the blue
        // background and centered white text at 16 sp.
        if (myCoordinate == null && text == null) {
            snackbar = TSnackbar
                    .make(findViewById(R.id.rootLayout), R.string.no_gps_connection, TSnackbar.LENGTH_LONG);
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.setAction(R.string.try_again, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recreate();
                }
            });
        } else {
            snackbar = TSnackbar
                    .make(findViewById(R.id.rootLayout), text, TSnackbar.LENGTH_SHORT);
        }
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorBlueTrans, null));
        TextView textView = sbView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorWhite, null));
        return snackbar;
    }

    @Override
    public void hideUploadProgress() {
        // Resets whichever bars exist: the chat bar only while a chat is bound (and its upload
        // button returns), and the front bar whenever its views are present.
        if (uploadingProgressWrapper != null && uploadingProgress != null && uploadVideoBtn != null) {
            uploadingProgress.setProgress(0);
            uploadingProgressWrapper.setVisibility(View.GONE);
            uploadVideoBtn.setVisibility(View.VISIBLE);
        }

        if (frontUploadingProgressWrapper != null && frontUploadingProgress != null) {
            frontUploadingProgress.setProgress(0);
            frontUploadingProgressWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void startAffiliateLogin() {
        // Replaces this screen with the affiliate login; finish removes the map from the back
        // stack.
        startActivity(new Intent(this, AffiliatesLoginActivity.class));
        finish();
    }

    /**
     * Adds a layout listener that marks the keyboard as shown when the hidden part of the window
     * exceeds 15% of the root height. For example, a 2000 px root with a visible bottom of 1400
     * gives a 600 px difference, above 300, so the keyboard counts as shown. The listener is added
     * once: it reads the current sheet, and all sheets share the window's observer.
     */
    private void addKeyboardListener() {
        if (keyboardListenerAdded)
            return;
        keyboardListenerAdded = true;
        mBottomSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                mBottomSheetLayout.getWindowVisibleDisplayFrame(r);
                int heightDiff = mBottomSheetLayout.getRootView().getHeight() - r.bottom;
                if (heightDiff > mBottomSheetLayout.getRootView().getHeight() * 0.15) { // if more than 15% of the screen so we can consider this as keyboard shown
                    isKeyboardVisible = true;
                } else {
                    isKeyboardVisible = false;
                }
            }
        });
    }

    /**
     * Hides the keyboard using the focused view's window token. With nothing focused, the keyboard
     * is left as it is.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null)
            netInfo = cm.getActiveNetworkInfo();
        // A missing connectivity service counts as offline, and a network that is still connecting
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void showGenericDialog(String title, String body, String buttonAgreeText, String buttonDisagreeText,
                                  View.OnClickListener agreeListener, View.OnClickListener disagreeListener) {

        // A null title or body hides its view, and a null button text hides that button, so a
        // dialog can show a single button. The dialog cannot be cancelled, so each listener has to
        // call hideDialog to close it.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = null;
        if (inflater != null) {
            layout = inflater.inflate(R.layout.generic_dialog_view, null);
        }

        alertDialog = new AlertDialog.Builder(this).create();

        if (layout != null) {
            alertDialog.setView(layout);

            TextView titleTxt = layout.findViewById(R.id.titleTxt);
            if (title == null) {
                titleTxt.setVisibility(View.GONE);
            } else
                titleTxt.setText(title);

            TextView bodyTxt = layout.findViewById(R.id.bodyTxt);
            if (body == null) {
                bodyTxt.setVisibility(View.GONE);
            } else
                bodyTxt.setText(body);


            Button agreeBtn = layout.findViewById(R.id.agreeBtn);
            if (buttonAgreeText == null) {
                agreeBtn.setVisibility(View.GONE);
            } else {
                agreeBtn.setText(buttonAgreeText);
                agreeBtn.setOnClickListener(agreeListener);
            }

            Button disagreeBtn = layout.findViewById(R.id.disagreeBtn);
            if (buttonDisagreeText == null) {
                disagreeBtn.setVisibility(View.GONE);
            } else {
                disagreeBtn.setText(buttonDisagreeText);
                disagreeBtn.setOnClickListener(disagreeListener);
            }

            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            // If inflation fails, a stock dialog with OK and Cancel is shown instead, and the
            // passed listeners are not used there.
            alertDialog.setTitle(title);
            alertDialog.setMessage(body);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    public void openNewEventDetails() {
        // Swaps the list sheet for the create-event sheet, previews a marker at the user's
        // position, hides the add button and binds the form. The name starts empty and the
        // position field shows the stored location name.
        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetLayout.setVisibility(View.GONE);
        bottomSheetInit(R.id.bottomSheetCreateEvent);
        showNewEventOnMap();
        setAnchorToView(findMyLocationBtn, R.id.bottomSheetCreateEvent);
        addEventBtn.setVisibility(View.GONE);

        closeEventCreator = findViewById(R.id.closeEventCreator);
        closeEventCreator.setOnClickListener(this);

        eventNameEdit = findViewById(R.id.eventNameEdit);
        eventNameEdit.setText("");

        eventPosition = findViewById(R.id.eventPosition);
        eventPosition.setText(String.valueOf(FirebaseUtil.getInstance(this).GetLocationName()));

        publicEventBtn = findViewById(R.id.publicEventBtn);
        publicEventBtn.setOnClickListener(this);

        privateEventBtn = findViewById(R.id.privateEventBtn);
        privateEventBtn.setOnClickListener(this);

        createEventBtn = findViewById(R.id.createEventBtn);
        createEventBtn.setOnClickListener(this);
    }

    private void showNewEventOnMap() {
        // An unsaved Event with empty location names marks the user's position.
        // moveCameraToCurrentEvent then draws its radius circle and frames the camera, and this
        // needs myCoordinate to be set.
        Event event = new Event();
        event.setLocation(new LocationData("", "", myCoordinate.latitude, myCoordinate.longitude));

        mClusterManager.clearItems();
        mClusterManager.addItem(new EventMarker(event));
        mClusterManager.cluster();

        moveCameraToCurrentEvent(event);
    }

    @Override
    public void closeEventCreator() {
        // Undoes openNewEventDetails, then returns to the list sheet and refreshes location. The
        // sheet callback is cleared first so that hiding the creator sheet cannot call
        // closeEventCreator a second time; bottomSheetInit then installs a new callback on the
        // list sheet.
        addEventBtn.setVisibility(View.VISIBLE);
        closeEventCreator.setOnClickListener(null);
        mBottomSheet.setBottomSheetCallback(null);
        closeEventCreator = null;
        eventNameEdit = null;
        eventPosition = null;
        publicEventBtn.setOnClickListener(null);
        publicEventBtn = null;
        privateEventBtn.setOnClickListener(null);
        privateEventBtn = null;
        createEventBtn.setOnClickListener(null);
        createEventBtn = null;
        showActiveEventsOnMap();
        circle.remove();
        mBottomSheetLayout.setVisibility(View.GONE);
        bottomSheetInit(R.id.bottomSheetEvent);

        setAnchorToView(findMyLocationBtn, R.id.bottomSheetEvent);
        findMyLocation();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setNewEventPublicPrivate(int id) {
        // Any id other than publicEventBtn selects private. The chosen button gets white text on
        // its checked background, and the other gets red text on its unchecked one. The
        // getDrawable(int) method on Context exists from API 21, which is why the annotation is
        // there.
        if (id == R.id.publicEventBtn) {
            isNewEventPrivate = false;

            publicEventBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorWhite, null));
            publicEventBtn.setBackground(getDrawable(R.drawable.style_button_checked_start));
            privateEventBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorRed, null));
            privateEventBtn.setBackground(getDrawable(R.drawable.style_button_unchecked_end));
        } else {
            isNewEventPrivate = true;

            privateEventBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorWhite, null));
            privateEventBtn.setBackground(getDrawable(R.drawable.style_button_checked_end));
            publicEventBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorRed, null));
            publicEventBtn.setBackground(getDrawable(R.drawable.style_button_unchecked_start));
        }
    }

    @Override
    public void createBlueDot(LatLng latLng) {
        // Clears the locate guard and recenters on the given coordinate, which also stores it as
        // myCoordinate and may request events.
        isFindMyLocationClicked = false;
        moveCameraToCoordinates(latLng);
    }

    @Override
    public void cancelingUpload() {
        // From now on setUploadProgress ignores updates; only a tap on the upload button clears
        // the flag.
        isUploadCanceling = true;
    }

    @Override
    public void noAvailableEvents() {
        // Does nothing once any event is listed, so a late "none found" answer cannot hide real
        // results.
        if (events.size() == 0) {
            if (lookingEventsProgress != null)
                lookingEventsProgress.setVisibility(View.GONE);
            if (lookingEventsTxt != null) {
                lookingEventsTxt.setVisibility(View.VISIBLE);
                lookingEventsTxt.setText(getString(R.string.no_near_events));
            }
        }
    }

    @Override
    public void onEventCreatedSuccess(String eventId) {
        // Opens the new event's chat only if the event is already in the list. If it has not
        // arrived yet, nothing happens.
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getId().matches(eventId)) {
                presenter.onEventClicked(i);
            }
        }
    }

    @Override
    public void showNotActiveEvent(Event event) {
        // A null event means the id did not resolve. Otherwise the event is appended at the end,
        // where closeChat removes it again if it is inactive.
        if (event == null) {
            getTopSnackbar(getString(R.string.event_not_exist)).show();
        } else {
            events.add(event);
            showChat(events.size() - 1);
        }
    }

    @Override
    public void hideBadge() {
        if (notificationBadgeTxt != null &&
                notificationBadgeTxt.getVisibility() == View.VISIBLE)
            notificationBadgeTxt.setVisibility(View.GONE);
    }

    private void startLocationCallback() {
        // A null result triggers the settings check and the stored last location as fallbacks.
        // Otherwise each location in the batch recenters the camera in turn, so the last one wins.
        // Updates then stop after this first batch, so live tracking is one-shot.
        mLocationCallback = new LocationCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    startGpsService();
                    if (reporterId != null && !reporterId.isEmpty()) {
                        presenter.getLastKnownLocation(reporterId);
                    }
                } else {
                    for (Location location : locationResult.getLocations()) {
                        mMap.setMyLocationEnabled(true);
                        myCoordinate = new LatLng(location.getLatitude(), location.getLongitude());
                        moveCameraToCoordinates(myCoordinate);
                    }
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                }
            }
        };
    }

    private void setParamsToUploading() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frontUploadingProgressWrapper.getLayoutParams();
        params.setAnchorId(R.id.affiliateLogo);
        params.gravity = Gravity.BOTTOM;
        params.anchorGravity = Gravity.BOTTOM;
        frontUploadingProgressWrapper.setLayoutParams(params);
    }

    /**
     * Pins the view to the top end edge of the given sheet so it rides with the sheet as it
     * slides. This is called whenever the current sheet changes.
     */
    private void setAnchorToView(View view, int anchorId) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.END;
        params.anchorGravity = Gravity.END | Gravity.TOP;
        params.setAnchorId(anchorId);
        view.setLayoutParams(params);
    }
}
