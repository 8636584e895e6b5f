/*
 * Shows a map of nearby events with a bottom-sheet event list, a per-event chat and an event
 * creator, and acts as the view that MapsPresenter drives through IMapsView callbacks. Positions
 * come from the fused provider, the location-settings check or the presenter's stored location,
 * and all of them feed moveCameraToCoordinates. That method records myCoordinate and, while the
 * event list is empty, asks the presenter for nearby and global events. Events then arrive one at
 * a time in showActiveEvents, which keeps the shared events list and redraws the cluster markers.
 * Only one bottom sheet is live at a time: bottomSheetInit swaps mBottomSheetLayout between the
 * list, chat and creator sheets, and many branches test its id to decide what a tap or back press
 * means. Chat and creator views are looked up when their sheet opens and set to null when it
 * closes, so code that touches them checks for null.
 */
package tv.velvatra.stream.presentation.map.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.crashlytics.android.Crashlytics;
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

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.callbacks.IEventIdErrorCallback;
import tv.velvatra.lib.callbacks.IPermissionCallback;
import tv.velvatra.lib.fragments.LoginFragment;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.business.databaseTypes.Event;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;
import tv.velvatra.stream.business.databaseTypes.EventMarker;
import tv.velvatra.stream.business.databaseTypes.LocationData;
import tv.velvatra.stream.presentation.affiliateLogin.view.AffiliatesLoginActivity;
import tv.velvatra.stream.presentation.map.adapters.ChatMessageAdapter;
import tv.velvatra.stream.presentation.map.adapters.EventAdapter;
import tv.velvatra.stream.presentation.map.mapUtils.CustomClusterRender;
import tv.velvatra.stream.presentation.map.presenter.MapsPresenter;
import tv.velvatra.stream.presentation.notificationView.view.NotificationViewActivity;
import tv.velvatra.stream.presentation.settings.view.SettingsActivity;

public class MapsActivity extends MvpAppCompatActivity implements IMapsView,
        OnMapReadyCallback,
        View.OnClickListener,
        ClusterManager.OnClusterClickListener<EventMarker>,
        ClusterManager.OnClusterItemClickListener<EventMarker>,
        IPermissionCallback {

    private static final String TAG = "TAG_SNAP";
    private static final int NOTIFICATION_REQUEST_CODE = 177;
    private static final int REQUEST_CHECK_SETTINGS = 991;

    /**
     * Set by the global layout listener that addKeyboardListener() installs. While it is true, the
     * close buttons only hide the keyboard.
     */
    private boolean isKeyboardVisible = false;
    /**
     * Set when dragging the sheet hid the keyboard. The next STATE_HIDDEN then re-collapses the
     * sheet instead of closing the chat or creator, and the flag is cleared.
     */
    private boolean keyboardWasOpen = false;
    /**
     * Guards addKeyboardListener, so bottomSheetInit, which runs on every sheet swap, installs the
     * layout listener only the first time.
     */
    private boolean keyboardListenerAdded = false;
    /**
     * Result of the distance check in moveCameraToCurrentEvent: true only when the reporter is
     * within the event's radius. The start-broadcasting tap reads it.
     */
    private boolean isCanStartBroadcast = false;
    /**
     * Starts as private until the public button is tapped; its value is passed to
     * presenter.createEvent.
     */
    private boolean isNewEventPrivate = true;
    /**
     * Set by cancelingUpload, so the canceled upload's late events are ignored. A new upload clears
     * it.
     */
    private boolean isUploadCanceling = false;
    /**
     * Debounce for the locate button. It is set on tap and cleared when the camera animation
     * finishes or is canceled, after a settings result, or in createBlueDot.
     */
    private boolean isFindMyLocationClicked = false;
    private String affiliateId = "";
    private int lastGlobalIndex = 0;
    /**
     * Zoom used when centering on the reporter's own position; events are shown at 10.5 in
     * moveCameraToCurrentEvent.
     */
    private static final float ZOOM_MAP = 10f;

    @InjectPresenter
    MapsPresenter presenter;

    private FrameLayout mapContainer;
    private GoogleMap mMap;
    private RecyclerView recyclerEventList;
    /**
     * Holds the newest event at index 0. Indices into this list are what recyclerInit and
     * onClusterItemClick pass to presenter.onEventClicked and what showChat reads from. An
     * inactive event opened from a notification is appended at the end instead.
     */
    private ArrayList<Event> events;
    private EventAdapter mAdapter;
    private ChatMessageAdapter mChatMessageAdapter;
    private RelativeLayout mBottomSheetLayout;
    /**
     * Behavior of whichever sheet mBottomSheetLayout currently holds; bottomSheetInit replaces it.
     */
    private BottomSheetBehavior mBottomSheet;
    /**
     * Radius circle drawn by moveCameraToCurrentEvent; it is removed when the chat or creator
     * closes.
     */
    private Circle circle;
    private ProgressBar lookingEventsProgress;
    private TextView lookingEventsTxt;
    /**
     * Id of the event whose chat is open. It is used for sending messages, uploads and
     * broadcasting, and for matching the closed event in removeClosedEvent.
     */
    private String currentEventIdForChat;
    private RelativeLayout uploadingProgressWrapper;
    private ProgressBar uploadingProgress;
    /**
     * Upload bar shown over the map when no chat sheet is open, as opposed to
     * uploadingProgressWrapper inside the chat sheet.
     */
    private RelativeLayout frontUploadingProgressWrapper;
    private ProgressBar frontUploadingProgress;

    private ClusterManager<EventMarker> mClusterManager;
    /**
     * Last known reporter position. It stays null until a fix or a stored location arrives, and
     * event loading and creation wait for it.
     */
    private LatLng myCoordinate;
    /**
     * Kept so hideDialog can dismiss it, because showGenericDialog makes it not cancelable.
     */
    private AlertDialog alertDialog;
    private CurrentUser reporter;


    //event creator
    private Button createEventBtn;
    private Button publicEventBtn;
    private Button privateEventBtn;
    private EditText eventNameEdit;
    private ImageView closeEventCreator;
    private EditText eventPosition;

    //bottom sheet chat
    private EditText newMessageField;
    private TextView chatEventName;
    private TextView chatEventLocation;
    private ImageView sendMessageBtn;
    private RecyclerView chatRecyclerView;
    private LinearLayout startBroadcastingBtn;
    //upload
    private ImageView uploadVideoBtn;
    private ImageView loginBtn;
    private ImageView notificationViewIcon;
    private TextView notificationBadgeTxt;
    private ImageView findMyLocationBtn;

    //currentUser params
    private String reporterId;

    // Google API for location services.
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    //affiliate Params
    private ImageView addEventBtn;
    private ImageView affiliateLogo;
    //login params
    private final LoginFragment loginFragment = new LoginFragment();
    //broadcast receiver for new chat messages
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts that carry an EVENT_ID extra reorder the list. The receiver is
            // registered from onResume to onPause.
            if (intent.getStringExtra("EVENT_ID") != null) {
                newMSGAdded(intent.getStringExtra("EVENT_ID"));
            }
        }
    };

    ////ACTIVITY LIFECYCLE//////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the views and the map, then requests the reporter. setReporter or
        // moveCameraToCoordinates combines the reporter with a position to fetch events, whichever
        // of them runs second.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        mapContainer = findViewById(R.id.mapContainer);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            // onMapReady receives the map later and starts the first location lookup.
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

        //init affiliate logo
        affiliateLogo = findViewById(R.id.affiliateLogo);
        //init add event button
        addEventBtn = findViewById(R.id.addEventBtn);
        addEventBtn.setOnClickListener(this);
        //check firebase for affiliate Credentials
        if (tv.velvatra.stream.BuildConfig.IS_AFFILIATE && !presenter.isAffiliateReporterLoggedIn()) presenter.startAffiliateLogin();
        //init SDK and load current reporter
        VelvatraSDK.init(this, "YOUR_PROJECT_NAME", "YOUR_API_KEY", false);
        reporterId = FirebaseUtil.getInstance(this).GetCurrentReporterUid();
        // The reporter comes back through setReporter.
        presenter.getReporter(reporterId);
        //check if current user not anonymous and load picture
        if (!FirebaseUtil.getInstance(this).IsCurrentReporterAnonymous()) setReporterIcon();
        // The list sheet opens first, and only this sheet has lookingEventsTxt and
        // lookingEventsProgress.
        bottomSheetInit(R.id.bottomSheetEvent); // set bottom sheet to event list or finder
        recyclerInit();
        //Snackbar
        if (!isOnline()) {
            getTopSnackbar(getString(R.string.Check_your_internet_connection)).show();
        }
        //callback to location updates
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Builds mLocationCallback before any request from getFusedLocation can use it.
        startLocationCallback();
        Fabric.with(this, new Crashlytics());

        if (getIntent() != null && getIntent().getAction() != null) {
            if (getIntent().getAction().equals("tv.velvatra.stream")) {
                presenter.registerUploadingCallback();
            }
        }
    }

    @Override
    protected void onResume() {
        // Pairs with unregisterReceiver in onPause, so chat broadcasts are handled only while the
        // activity is in the foreground.
        super.onResume();
        //register events for notification receiver
        registerReceiver(receiver, new IntentFilter("VELVATRA_CHAT_NEW_MSG_ADDED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Stops any pending one-shot request started by getFusedLocation.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);

    }

    ////PRESENTER IMPLEMENTS//////////////////////////////////////////////
    @Override
    public void setReporter(CurrentUser reporter) {
        // A null unread count leaves the notification icon's visibility unchanged. The badge
        // appears only for a count above zero; for example, 3 shows "3".
        this.reporter = reporter;
        if (this.reporter.getUnreadNotifications() != null) {
            notificationViewIcon.setVisibility(View.VISIBLE);
            if (this.reporter.getUnreadNotifications() > 0) {
                notificationBadgeTxt.setText(String.valueOf(this.reporter.getUnreadNotifications()));
                notificationBadgeTxt.setVisibility(View.VISIBLE);
            }
        }
        // Events (nearby and the affiliate's global ones) are loaded here or in
        // moveCameraToCoordinates, whichever runs once both reporter and position are known.
        if (reporter != null && myCoordinate != null) {
            presenter.getEvents(reporter, myCoordinate);
            presenter.getGlobalEvents(reporter);
        }
    }

    ////MAP METHODS//////////////////////////////////////////////
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The cluster manager takes the map's camera-idle, marker and info-window events so it can
        // regroup markers and route taps to onClusterClick and onClusterItemClick.
        mMap = googleMap;
        mClusterManager = new ClusterManager<>(this, mMap);
        mClusterManager.setRenderer(new CustomClusterRender(this, mMap, mClusterManager));
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);

        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        // The map's own location button and compass are off; locateIcon takes the place of the
        // location button.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);

        try {
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(this, R.raw.becomeadinosaur));
            if (!success) {
                Log.e(TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }
        //check permissions and find location
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        findMyLocation();
        findMyLocationBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every registered view and dispatches by id. Chat and creator buttons
        // exist only while their sheet is open.
        switch (v.getId()) {
            case R.id.loginIcon:
                if (FirebaseUtil.getInstance(this).IsCurrentReporterAnonymous()) {
                    presenter.onLoginClicked();
                } else {
                    startActivity(new Intent(this, SettingsActivity.class));
                    finish();
                }
                break;
            case R.id.notificationViewIcon:
                // Leaves any open chat before showing notifications, so the list sheet is back in
                // place on return.
                if (mBottomSheetLayout.getId() == R.id.bottomSheetChat) {
                    closeChat();
                }
                if (notificationBadgeTxt != null && notificationBadgeTxt.getVisibility() == View.VISIBLE) {
                    presenter.setAllNotificationRead();
                }
                startActivityForResult(new Intent(this, NotificationViewActivity.class), NOTIFICATION_REQUEST_CODE);
                break;
            case R.id.locateIcon:
                // Ignores repeat taps until the camera move started by this tap ends.
                if (!isFindMyLocationClicked) {
                    isFindMyLocationClicked = true;
                    presenter.onLocateClicked();
                }
                break;
            case R.id.addEventBtn:
                if (mBottomSheetLayout.getId() == R.id.bottomSheetChat) {
                    // The open chat is closed through the presenter before the creator opens.
                    presenter.closeChat();
                }
                presenter.initiateNewEvent();
                break;
            case R.id.uploadBtn:
                // A new upload clears the cancel flag so that its progress and errors are shown.
                isUploadCanceling = false;
                presenter.uploadVideoToEvent(currentEventIdForChat);
                break;
            case R.id.closeChat:
                // With the keyboard up, the first tap only hides it and a second tap closes the
                // sheet.
                if (isKeyboardVisible) {
                    hideKeyboard();
                } else {
                    presenter.closeChat();
                }
                break;
            case R.id.closeEventCreator:
                if (isKeyboardVisible) {
                    hideKeyboard();
                } else {
                    presenter.closeEventCreator();
                }
                break;
            case R.id.publicEventBtn:
                presenter.setNewEventPublicPrivate(R.id.publicEventBtn);
                break;
            case R.id.privateEventBtn:
                presenter.setNewEventPublicPrivate(R.id.privateEventBtn);
                break;
            case R.id.sendMessage:
                if (newMessageField != null) {
                    String message = String.valueOf(newMessageField.getText());
                    // Empty text and a single space are not sent; the field is cleared either way.
                    if (!message.isEmpty() && !message.equals(" ")) {
                        ChatUser user = new ChatUser(FirebaseUtil.getInstance(this).GetCurrentReporterUid(), FirebaseUtil.getInstance(this).GetCurrentReporterName(), FirebaseUtil.getInstance(this).GetCurrentUserPhotoUrl());
                        presenter.sendMessage(message, currentEventIdForChat, user);
                    }
                    newMessageField.setText("");
                }
                break;
            case R.id.startBroadcastingBtn:
                // Broadcasting is allowed only inside the event's radius, as decided by
                // moveCameraToCurrentEvent.
                if (isCanStartBroadcast) {
                    presenter.startBroadcastingClicked();
                } else {
                    getTopSnackbar(getString(R.string.cant_start_broadcast)).show();
                }
                break;
            case R.id.createEventBtn:
                if (String.valueOf(eventNameEdit.getText()).isEmpty()) {
                    getTopSnackbar(getString(R.string.event_name_required)).show();
                } else {
                    hideKeyboard();
                    // An event needs a position, a loaded reporter and a non-empty affiliate id;
                    // if any is missing, the location snackbar is shown instead. The creator
                    // closes in both cases.
                    affiliateId = presenter.getAffiliateId();
                    if (myCoordinate != null && reporter != null && affiliateId != null && !affiliateId.isEmpty()) {
                        presenter.createEvent(myCoordinate, reporter, affiliateId
                                , isNewEventPrivate, String.valueOf(eventNameEdit.getText()));
                    } else {
                        getTopSnackbar(getString(R.string.cant_get_your_location)).show();
                    }
                    closeEventCreator();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showMyLocation() {
        findMyLocation();
    }

    @Override
    public void showLoginDialog() {
        // The SDK runs the given task after login. Its background step posts recreate to the UI
        // thread, where it must run, so onCreate reads the reporter again.
        VelvatraSDK.LogIn(this, new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        recreate();
                    }
                };
                runOnUiThread(runnable);
                return null;
            }
        }, loginFragment, false);
    }

    /**
     * Linear scan by id using String.matches; returns false for an empty list.
     */
    private boolean isEventExistInList(String eventId) {
        boolean isExist = false;
        if (!events.isEmpty()) {
            for (Event event : events) {
                if (event.getId().matches(eventId)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    @Override
    public void showActiveEvents(Event event) {
        // Events already listed by id are dropped, so a repeated delivery leaves the list
        // unchanged.
        if (isEventExistInList(event.getId()))
            return;
        events.add(0, event);
        findMyLocationBtn.setVisibility(View.VISIBLE);
        // set the progress of no events
        if (lookingEventsTxt != null && lookingEventsProgress != null) {
            lookingEventsTxt.setVisibility(View.GONE);
            lookingEventsProgress.setVisibility(View.GONE);
        }
        mAdapter.setEvents(events); //update recycler view
        // While a chat is open the map shows only that event's marker, so markers are redrawn only
        // outside a chat.
        if (mBottomSheetLayout != null && mBottomSheetLayout.getId() != R.id.bottomSheetChat) {
            showActiveEventsOnMap();
        }
    }

    @Override
    public void showChatMessages(ArrayList<EventChatMessage> eventChatMessages) {
        // Scrolls to the last message. The adapter and recycler exist only while a chat is open.
        if (eventChatMessages != null && mChatMessageAdapter != null && chatRecyclerView != null) {
            mChatMessageAdapter.setMessages(eventChatMessages);
            chatRecyclerView.smoothScrollToPosition(eventChatMessages.size() - 1);
        }
    }

    @Override
    public void showCameraAction() {
        // Starts broadcasting for the open chat's event; the callback for an incorrect id does
        // nothing.
        VelvatraSDK.StartBroadcasting(this,
                currentEventIdForChat, new IEventIdErrorCallback() {
                    @Override
                    public void onEventIdError() {
                        //Event id is incorrect handling
                    }
                });
    }

    @Override
    public void makeLogout() {
        // Works like showLoginDialog: after logout the activity is recreated on the UI thread.
        VelvatraSDK.LogOut(this, new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        recreate();
                    }
                };
                runOnUiThread(runnable);
                return null;
            }
        });
    }

    ///////////CLUSTER METHODS/////////////////////////////////////////////
    @Override
    public boolean onClusterClick(Cluster<EventMarker> cluster) {
        // Builds bounds around every item in the cluster and zooms to fit them with 200 px
        // padding.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (EventMarker item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        try {
            // newLatLngBounds fails if the map has not finished layout. The error is only logged,
            // and the tap is still consumed.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        } catch (Exception e) {
            Log.e(TAG, "onClusterClick: " + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean onClusterItemClick(EventMarker eventMarker) {
        // Marker taps are ignored while a chat is open, and so is the draft event's marker of the
        // event creator, which is not in the list.
        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat || !events.contains(eventMarker.getEvent())) {
            return true;
        }
        // removeBadge and presenter.onEventClicked both take the event's index in events.
        removeBadge(events.indexOf(eventMarker.getEvent()));
        presenter.onEventClicked(events.indexOf(eventMarker.getEvent()));
        return true;
    }

    @Override
    public void showChat(int position) {
        // Switches to the chat sheet for events[position]. The map keeps only this event's marker,
        // the locate button is anchored to the chat sheet, the chat views are wired, and the
        // camera frames the event and the reporter.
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
        // Drops the chat sheet's view references and listeners, so later upload and message
        // callbacks find null and skip those views.
        newMessageField = null;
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
        // An inactive event that showNotActiveEvent appended to open its chat is removed again;
        // active events stay.
        if (!events.get(events.size() - 1).getIsActive()) {
            events.remove(events.size() - 1);
        }
        showActiveEventsOnMap();
        circle.remove();
        mBottomSheetLayout.setVisibility(View.GONE);
        bottomSheetInit(R.id.bottomSheetEvent);
        setAnchorToView(findMyLocationBtn, R.id.bottomSheetEvent);
        // Starts a new lookup, which re-centers the camera once a fix arrives.
        findMyLocation();

    }

    @Override
    public void moveCameraToCoordinates(LatLng latLng) {
        // Every position source ends here. It records the position, animates to ZOOM_MAP, and
        // clears the locate debounce whether the animation finishes or is canceled.
        myCoordinate = latLng;
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(myCoordinate, ZOOM_MAP);
        if (mMap != null)
            mMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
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
        findMyLocationBtn.setVisibility(View.VISIBLE);
        // Events are requested only while the list is empty, so later fixes just move the camera.
        // setReporter covers the case where the reporter arrives after the position.
        if (events.size() < 1) {
            presenter.getEvents(reporter, latLng);
            presenter.getGlobalEvents(reporter);
            presenter.setLastLocation(myCoordinate);
        }
    }

    @Override
    public void removeClosedEvent(String eventID) {
        // isInsideChat marks a chat that is open for another event. The closed event still leaves
        // the list and the adapter, but the map keeps that chat's single marker.
        boolean isInsideChat = false;
        // If the closed event's own chat is open, the chat is closed first and the list sheet
        // returns.
        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat && currentEventIdForChat.matches(eventID)) {
            closeChat();
        } else if (mBottomSheetLayout.getId() == R.id.bottomSheetChat && !currentEventIdForChat.matches(eventID)) {
            isInsideChat = true;
        }
        Event eventToDelete = null;
        for (Event event : events) {
            if (event.getId().matches(eventID)) {
                eventToDelete = event;
            }
        }
        if (eventToDelete != null) {
            mAdapter.removeEvent(eventToDelete);
            events.remove(eventToDelete);
            if (!isInsideChat) {
                showActiveEventsOnMap();
            }
        }
        // When both the list and the adapter are empty, the no-nearby-events text replaces the
        // spinner.
        if (events.size() < 1 && mAdapter.getItemCount() < 1) {
            noAvailableEvents();
        }
    }

    @Override
    public void setUploadProgress(int progress) {
        // Values 0 to 100 are progress and 101 means done; nothing changes while a cancel is
        // pending. Inside a chat only the chat bar moves. Outside a chat the chat views are null,
        // so the front bar shows instead: 40 sets it to 40 and makes it tappable.
        if (!isUploadCanceling && progress > -1 && progress < 101) {
            if (uploadVideoBtn != null) {
                uploadVideoBtn.setVisibility(View.INVISIBLE);
            }
            if (uploadingProgressWrapper != null) {
                uploadingProgressWrapper.setVisibility(View.VISIBLE);
                if (uploadingProgress != null) {
                    uploadingProgress.setProgress(progress);
                }
            }
        }
        // 101 resets and hides both bars and shows the upload button again.
        if (!isUploadCanceling && progress == 101) {
            hideUploadProgress();
        }
        if (!isUploadCanceling && mBottomSheetLayout.getId() != R.id.bottomSheetChat && progress < 101 && frontUploadingProgressWrapper != null) {
            frontUploadingProgressWrapper.setVisibility(View.VISIBLE);
            setCancelUploadDialog(frontUploadingProgressWrapper);
            if (frontUploadingProgress != null) {
                frontUploadingProgress.setVisibility(View.VISIBLE);
                frontUploadingProgress.setProgress(progress);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the chat or the creator first; only the list sheet lets the activity handle
        // back.
        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat) {
            closeChat();
        } else if (mBottomSheetLayout.getId() == R.id.bottomSheetCreateEvent) {
            closeEventCreator();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings were accepted, so the fix is retried with the location layer on.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            isFindMyLocationClicked = false;
            mMap.setMyLocationEnabled(true);
            getFusedLocation();
        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED) {
            isFindMyLocationClicked = false;
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                getFusedLocation();
            } else {
                showGenericDialog(getString(R.string.gps_off), getString(R.string.turn_on_gps_msg),
                        getString(R.string.turn_on_gps), getString(R.string.without_gps),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog();
                                startGpsService();
                            }
                        }
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideDialog();
                            }
                        });
            }
        } else if (requestCode == NOTIFICATION_REQUEST_CODE && resultCode == RESULT_OK) {
            // A chosen notification carries an event id. An event already in the list opens its
            // chat at its index; otherwise the presenter is asked to fetch it once.
            if (data != null && data.getStringExtra(getString(R.string.event_id)) != null) {
                String eventKey = data.getStringExtra(getString(R.string.event_id));
                if (isEventExistInList(eventKey)) {
                    // If several entries match, the last matching index is used.
                    int eventIndex = 0;
                    for (int index = 0; index < events.size(); index++) {
                        if (events.get(index).getId().matches(eventKey)) {
                            eventIndex = index;
                        }
                    }
                    showChat(eventIndex);
                } else {
                    presenter.getEventByKeyOnce(eventKey);
                }
            }
        } else {
            // Any other result is forwarded to the login fragment.
            if (loginFragment != null) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // *************  PRIVATE METHODS *************/
    //Get user location
    private void findMyLocation() {
        // Before the first fix, the presenter is asked for the reporter's stored location so the
        // map can move early. The fused location is read directly only when both the GPS and
        // network providers are on; otherwise the settings check runs, and it may prompt the user.
        if (reporterId != null && !reporterId.isEmpty() && myCoordinate == null) {
            presenter.getLastKnownLocation(reporterId);
        }
        boolean isGPS;
        boolean isNetwork;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            isGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetwork = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPS || !isNetwork) {
                startGpsService();
            } else {
                getFusedLocation();
            }
        }
    }

    /**
     * Reads the cached last location first, and a hit moves the camera. When the read fails or
     * returns null, one high-accuracy request starts, and its callback removes itself after the
     * first result.
     */
    private void getFusedLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    mMap.setMyLocationEnabled(true);
                    myCoordinate = new LatLng(location.getLatitude(), location.getLongitude());
                    moveCameraToCoordinates(myCoordinate);
                }
            }
        }).addOnCompleteListener(new OnCompleteListener<Location>() {
            @SuppressLint("MissingPermission")
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // Covers both a failed task and a successful one with no cached fix.
                if (!task.isSuccessful() || task.getResult() == null) {
                    mFusedLocationClient.requestLocationUpdates(getLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY), mLocationCallback, null);

                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                Crashlytics.logException(new RuntimeException("onCanceled: mFusedLocationClient addOnCanceledListener"));
                Log.d(TAG, "onCanceled: mFusedLocationClient addOnCanceledListener");
            }
        });

    }

    /**
     * Builds a request at the given priority that updates every 2000 ms and no faster than every
     * 1000 ms. It is also stored in mLocationRequest, so after startGpsService that field holds
     * the balanced request, the last one built.
     */
    private LocationRequest getLocationRequest(int priority) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(priority);
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        return mLocationRequest;
    }

    /**
     * Checks the device location settings against a high-accuracy request and a balanced one.
     * setAlwaysShow marks location as required for the settings dialog.
     */
    private void startGpsService() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                .Builder()
                .addLocationRequest(getLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .addLocationRequest(getLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY));

        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MapsActivity.this,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        if (sendEx.getMessage() != null) {
                            Crashlytics.logException(new RuntimeException("startGpsService: " + sendEx.getMessage()));
                        }

                    }

                }
            }
        });
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                // When the settings are already satisfied and a position is known, the camera
                // re-centers on that position without a new fix.
                if (task.isSuccessful() && myCoordinate != null) {
                    moveCameraToCoordinates(myCoordinate);
                }
            }
        });
    }

    /**
     * Rebuilds all markers from events, skipping null events and events without a location. The
     * change takes effect when cluster() runs.
     */
    private void showActiveEventsOnMap() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            if (events.size() > 0) {
                for (Event event : events) {
                    if (event != null && event.getLocation() != null) {
                        EventMarker eventMarker = new EventMarker(event);
                        mClusterManager.addItem(eventMarker);
                    }
                }
            }
            mClusterManager.cluster();
        }
    }

    /**
     * Draws the event's radius and compares it with the reporter's distance, so myCoordinate must
     * be set before this runs. Outside the radius, broadcasting is disabled and the camera fits a
     * box that reaches the distance in all four compass directions; for example, radius 500 m and
     * distance 2000 m give a box 4000 m across, framed with 260 px padding. Inside the radius,
     * broadcasting is enabled and the camera zooms to 10.5 on the event.
     */
    private void moveCameraToCurrentEvent(Event event) {
        LatLng eventLatLng = new LatLng(event.getLocation().getLat(), event.getLocation().getLng());
        circle = mMap.addCircle(new CircleOptions()
                .center(eventLatLng)
                .radius(event.getRadius())
                .strokeWidth(2)
                .strokeColor(Color.RED)
                .fillColor(0x22ff0000));

        double distance = SphericalUtil.computeDistanceBetween(eventLatLng, myCoordinate);

        if (distance > event.getRadius()) {
            isCanStartBroadcast = false;
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(SphericalUtil.computeOffset(eventLatLng, distance, 0));
            builder.include(SphericalUtil.computeOffset(eventLatLng, distance, 90));
            builder.include(SphericalUtil.computeOffset(eventLatLng, distance, 180));
            builder.include(SphericalUtil.computeOffset(eventLatLng, distance, 270));
            LatLngBounds bounds = builder.build();
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 260));
        } else {
            isCanStartBroadcast = true;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(eventLatLng, 10.5f));
        }
    }

    /**
     * Binds the chat sheet to events[eventIndex] and records its id. It also creates a fresh
     * message adapter and asks the presenter for messages, which arrive in showChatMessages.
     */
    private void insideChatInit(RelativeLayout chatView, int eventIndex) {
        // close chat btn init
        ImageView closeChat = chatView.findViewById(R.id.closeChat);
        closeChat.setOnClickListener(this);

        chatEventName = chatView.findViewById(R.id.chatEventName);
        chatEventName.setText(String.valueOf(events.get(eventIndex).getName()));
        chatEventLocation = chatView.findViewById(R.id.chatEventLocation);
        chatEventLocation.setText(String.valueOf(events.get(eventIndex).getLocation().getFullName()));
        chatRecyclerView = findViewById(R.id.chatMessagesList);
        mChatMessageAdapter = new ChatMessageAdapter(reporterId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Messages fill from the bottom, like a chat log.
        linearLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        chatRecyclerView.setAdapter(mChatMessageAdapter);
        currentEventIdForChat = events.get(eventIndex).getId();

        newMessageField = chatView.findViewById(R.id.newMessageTxt);
        sendMessageBtn = chatView.findViewById(R.id.sendMessage);
        sendMessageBtn.setOnClickListener(this);
        // start broadcasting btn init && set params
        startBroadcastingBtn = chatView.findViewById(R.id.startBroadcastingBtn);
        // upload params && init
        uploadVideoBtn = chatView.findViewById(R.id.uploadBtn);
        uploadingProgressWrapper = chatView.findViewById(R.id.uploadingProgressWrapper);
        uploadingProgress = chatView.findViewById(R.id.uploadingProgress);
        TextView eventNotActiveTxt = findViewById(R.id.eventNotActive);

        // Only active events get the broadcast and upload controls. Their upload bar starts at 0
        // and hidden, and tapping it calls presenter.onUploadProgressClicked.
        if (events.get(eventIndex).getIsActive()) {
            startBroadcastingBtn.setVisibility(View.VISIBLE);
            startBroadcastingBtn.setOnClickListener(this);
            uploadVideoBtn.setOnClickListener(this);
            uploadVideoBtn.setVisibility(View.VISIBLE);
            uploadingProgress.setProgress(0);
            setCancelUploadDialog(uploadingProgressWrapper);
            uploadingProgressWrapper.setVisibility(View.GONE);
            eventNotActiveTxt.setVisibility(View.GONE);
        } else {
            startBroadcastingBtn.setVisibility(View.GONE);
            uploadingProgressWrapper.setVisibility(View.GONE);
            uploadVideoBtn.setVisibility(View.GONE);
            eventNotActiveTxt.setVisibility(View.VISIBLE);
        }
        presenter.getChatMessages(events.get(eventIndex).getId(), reporterId);
    }

    /**
     * The same tap handler is set on both the chat progress bar and the front progress bar.
     */
    private void setCancelUploadDialog(RelativeLayout progressWrapper) {
        progressWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUploadProgressClicked();
            }
        });
    }

    /**
     * Makes the sheet with this id current, visible and collapsed, and pads the map above its peek
     * height; callers hide the previous sheet first. The callback captures this id, so hiding the
     * chat or creator sheet closes it, unless a drag has just dismissed the keyboard.
     */
    private void bottomSheetInit(final int id) {
        mBottomSheetLayout = findViewById(id);
        mBottomSheetLayout.setVisibility(View.VISIBLE);
        mBottomSheet = BottomSheetBehavior.from(mBottomSheetLayout);
        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        //set the padding to map layout when bottom sheet close
        changeMapHeight();

        if (id == R.id.bottomSheetEvent) {
                lookingEventsTxt = mBottomSheetLayout.findViewById(R.id.lookingEventsTxt);
                lookingEventsProgress = mBottomSheetLayout.findViewById(R.id.lookingEventsProgress);
        }
        addKeyboardListener();
        mBottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (keyboardWasOpen) {
                        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        keyboardWasOpen = false;
                    } else {
                        if (id == R.id.bottomSheetChat) {
                            closeChat();
                        }
                        if (id == R.id.bottomSheetCreateEvent) {
                            closeEventCreator();
                        }
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from -1 when hidden to 0 when collapsed, so values above -0.3
                // cover the sheet's upper positions. A drag there while the keyboard is up hides
                // the keyboard and records that it did.
                if (slideOffset > -0.3 && isKeyboardVisible) {
                    hideKeyboard();
                    keyboardWasOpen = true;
                }
                // Keeps the map's bottom padding in step with the sheet; for example, container
                // 2000, sheet 800 and top 1400 give an offset of -200 and a padding of peekHeight
                // - 200.
                int offset = (mapContainer.getHeight() - bottomSheet.getHeight()) - bottomSheet.getTop();
                mapContainer.setPadding(0, 0, 0, mBottomSheet.getPeekHeight() + offset);
            }
        });

    }

    private void recyclerInit() {
        recyclerEventList = findViewById(R.id.eventList);
        // Row positions index events, because setEvents gave the adapter that list.
        mAdapter = new EventAdapter(this, new EventAdapter.RecyclerViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                removeBadge(position);
                presenter.onEventClicked(position);
            }
        });
        recyclerEventList.setLayoutManager(new LinearLayoutManager(this));
        recyclerEventList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerEventList.setAdapter(mAdapter);

    }

    /**
     * Turns the login icon into the reporter's round photo: the tint is cleared, the padding is 18
     * px and the alpha is full. The account icon shows while loading and on error, and a missing
     * URL leaves the original drawable.
     */
    private void setReporterIcon() {
        if (!FirebaseUtil.getInstance(this).IsCurrentReporterAnonymous()) {
            String photoUrl = FirebaseUtil.getInstance(this).GetCurrentUserPhotoUrl();
            loginBtn.setColorFilter(Color.TRANSPARENT);
            loginBtn.setPadding(18, 18, 18, 18);
            loginBtn.setAlpha(1f);
            if (photoUrl != null && !photoUrl.isEmpty())
                Glide.with(getApplicationContext()).load(photoUrl)
                        .apply(new RequestOptions()
                                .optionalCircleCrop()
                                .placeholder(R.mipmap.ic_account_circle)
                                .error(R.mipmap.ic_account_circle)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(loginBtn);
        }
    }

    /**
     * Pads the map by the peek height so map content is not hidden under the collapsed sheet.
     */
    private void changeMapHeight() {
        if (mapContainer != null && mBottomSheet != null) {
            mapContainer.setPadding(0, 0, 0, mBottomSheet.getPeekHeight());
        }
    }

    /**
     * Removes the stored NOTIFICATION_CHAT_MSG entry for events[pos]'s id, if there is one, and
     * redraws that row.
     */
    private void removeBadge(int pos) {
        SharedPreferences preferences = getSharedPreferences("VELVATRA_PREFS", MODE_PRIVATE);
        if (events.get(pos).getId() != null) {
            if (preferences.getString("NOTIFICATION_CHAT_MSG" + events.get(pos).getId(), null) != null) {
                preferences.edit().remove("NOTIFICATION_CHAT_MSG" + events.get(pos).getId()).apply();
            }
        }
        mAdapter.notifyItemChanged(pos);
    }

    /**
     * With no position and no text, shows the no-GPS message for a long time with a retry that
     * recreates the activity; otherwise shows the given text briefly. Both get the translucent
     * blue background and centered white 16 sp text.
     */
    private TSnackbar getTopSnackbar(String txt) {
        TSnackbar snackbar = null;
        if (myCoordinate == null && txt == null) {
            snackbar = TSnackbar.make(findViewById(R.id.rootLayout), R.string.no_gps_connection, TSnackbar.LENGTH_LONG);
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.setAction(R.string.try_again, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            });
        } else {
            snackbar = TSnackbar.make(findViewById(R.id.rootLayout), txt, TSnackbar.LENGTH_SHORT);
        }
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorBlueTrans, null));
        TextView textView = snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorWhite, null));
        return snackbar;
    }

    @Override
    public void hideUploadProgress() {
        // Each bar is reset only when its views exist, so this works with or without an open chat.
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
    public void showUploadError() {
        // Errors from an upload that is being canceled are ignored.
        if (!isUploadCanceling) {
            hideUploadProgress();
            getTopSnackbar(getString(R.string.upload_failed)).show();
        }
    }

    @Override
    public void startAffiliateLogin() {
        // finishAffinity also closes the activities below this one in the task, so back does not
        // return to the map.
        startActivity(new Intent(this, AffiliatesLoginActivity.class));
        finishAffinity();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onPermissionsGranted() {
        // Turns on the location layer and starts a lookup; mMap must already be set.
        mMap.setMyLocationEnabled(true);
        findMyLocation();
    }

    @Override
    public void onPermissionsDenied() {

    }

    private void addKeyboardListener() {
        // Added once: it reads the current sheet, and all sheets share the window's observer.
        if (keyboardListenerAdded) {
            return;
        }
        keyboardListenerAdded = true;
        mBottomSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                mBottomSheetLayout.getWindowVisibleDisplayFrame(r);

                // heightDiff is the part of the root height below the visible frame. For example,
                // a root of 2000 and a visible bottom of 1300 give 700, which is above the 300
                // threshold, so the keyboard counts as visible.
                int heightDiff = mBottomSheetLayout.getRootView().getHeight() - r.bottom;
                if (heightDiff > mBottomSheetLayout.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                    isKeyboardVisible = true;
                } else {
                    isKeyboardVisible = false;
                }
            }
        });
    }

    private void hideKeyboard() {
        // Needs the focused view's window token, so with nothing focused nothing happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private boolean isOnline() {
        // True when the active network is connected or connecting; false when there is no
        // connectivity service or no active network.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void showGenericDialog(String title, String body, String yesBtnTxt, String noBtnTxt
            , View.OnClickListener yesListener, View.OnClickListener noListener) {
        // A null title, body or button text hides that element. If the custom layout cannot be
        // inflated, a plain dialog with OK and Cancel is used, and the given listeners are not
        // attached. The dialog is not cancelable, so listeners close it through hideDialog.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (inflater != null) {
            view = inflater.inflate(R.layout.generic_dialog_view, null);
        }
        alertDialog = new AlertDialog.Builder(this).create();
        if (view != null) {
            alertDialog.setView(view);
            TextView titleTxt = view.findViewById(R.id.titleTxt);
            if (title == null) {
                titleTxt.setVisibility(View.GONE);
            } else
                titleTxt.setText(title);

            TextView bodyTxt = view.findViewById(R.id.bodyTxt);
            if (body == null) {
                bodyTxt.setVisibility(View.GONE);
            } else
                bodyTxt.setText(body);

            Button yesBtn = view.findViewById(R.id.agreeBtn);
            if (yesBtnTxt == null) {
                yesBtn.setVisibility(View.GONE);
            } else {
                yesBtn.setText(yesBtnTxt);
                yesBtn.setOnClickListener(yesListener);
            }
            Button noBtn = view.findViewById(R.id.disagreeBtn);
            if (noBtnTxt == null) {
                noBtn.setVisibility(View.GONE);
            } else {
                noBtn.setText(noBtnTxt);
                noBtn.setOnClickListener(noListener);
            }
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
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
        // Dismisses the most recent dialog built by showGenericDialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void openNewEventDetails() {
        // Swaps the list sheet for the creator sheet, shows a draft marker at the reporter's
        // position and wires the creator controls; closeEventCreator undoes each of these steps.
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
        // The location name comes from FirebaseUtil, not from myCoordinate.
        eventPosition.setText(String.valueOf(FirebaseUtil.getInstance(this).GetLocationName()));
        publicEventBtn = findViewById(R.id.publicEventBtn);
        publicEventBtn.setOnClickListener(this);
        privateEventBtn = findViewById(R.id.privateEventBtn);
        privateEventBtn.setOnClickListener(this);
        createEventBtn = findViewById(R.id.createEventBtn);
        createEventBtn.setOnClickListener(this);
    }

    private void showNewEventOnMap() {
        // The draft event has only a location built from myCoordinate, which must be non-null. It
        // is not added to events, so onClusterItemClick ignores its marker.
        Event event = new Event();
        event.setLocation(new LocationData("", "", myCoordinate.latitude, myCoordinate.longitude));
        mClusterManager.clearItems();
        mClusterManager.addItem(new EventMarker(event));
        mClusterManager.cluster();
        moveCameraToCurrentEvent(event);
    }

    @Override
    public void closeEventCreator() {
        // Releases the creator views and listeners, restores the markers and the list sheet, and
        // starts a new lookup. The creator sheet's callback is removed first, so its state changes
        // no longer reach the close methods.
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
    public void setNewEventPublicPrivate(int id) {
        // Any id other than publicEventBtn selects private. The chosen button gets white text and
        // the checked style; the other gets red text and the unchecked style.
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
        // Clears the locate debounce before moving, for positions supplied by the presenter.
        isFindMyLocationClicked = false;
        moveCameraToCoordinates(latLng);
    }

    @Override
    public void cancelingUpload() {
        isUploadCanceling = true;
    }

    @Override
    public void noAvailableEvents() {
        // Does nothing once any event is listed.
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
    public void onEventCreatedSuccess(String key) {
        // Opens the chat of the new event only if the list already holds an event with that key;
        // otherwise nothing happens.
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getId().matches(key)) {
                presenter.onEventClicked(i);
            }
        }

    }

    @Override
    public void showNotActiveEvent(Event event) {
        // A null event shows the not-exist snackbar. Otherwise the event is appended at the end
        // and opened, and closeChat removes it again if it is inactive.
        if (event == null) {
            getTopSnackbar(getString(R.string.event_not_exist)).show();
        } else {
            events.add(event);
            showChat(events.size() - 1);
        }
    }

    @Override
    public void hideBadge() {
        if (notificationBadgeTxt != null) {
            if (notificationBadgeTxt.getVisibility() == View.VISIBLE) {
                notificationBadgeTxt.setVisibility(View.GONE);
            }
        }
    }

    private void startLocationCallback() {
        // A one-shot callback: each delivered location moves the camera, and then updates are
        // removed. A null result falls back to the settings check and to the stored location.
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
        // Anchors the front progress bar to the bottom of the affiliate logo.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frontUploadingProgressWrapper.getLayoutParams();
        params.setAnchorId(R.id.affiliateLogo);
        params.gravity = Gravity.BOTTOM;
        params.anchorGravity = Gravity.BOTTOM;
        frontUploadingProgressWrapper.setLayoutParams(params);
    }

    private void setAnchorToView(View view, int anchorId) {
        // Anchors the view to the top-end corner of the given sheet so it moves with that sheet;
        // it is called with the locate button whenever the sheet changes.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.END;
        params.anchorGravity = Gravity.TOP | Gravity.END;
        params.setAnchorId(anchorId);
        view.setLayoutParams(params);
    }

    private void newMSGAdded(String eventId) {
        // Moves the event that got a new message to the top and refreshes its row. A match at
        // index 3 is removed, reinserted at 0, and reported as moved from 3 to 0 and then changed
        // at 0; a match already at 0 is only refreshed.
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getId().matches(eventId)) {
                if (i != 0) {
                    events.add(0, events.remove(i));
                    mAdapter.notifyItemMoved(i, 0);
                }
                mAdapter.notifyItemChanged(0);
            }
        }
    }

}
