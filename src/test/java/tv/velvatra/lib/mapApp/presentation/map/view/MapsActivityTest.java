/*
 * Drives the library's map screen as a host app would open it, and holds helpers that the
 * affiliate login test reuses. open() fires OpenMapView from a host, builds the map from the
 * intent that was started, and settles. rows() binds every adapter position into a fresh holder so
 * that off-screen rows can be read, and openChat() finds a row by its text, scrolls to it and
 * clicks it. Tests cover the location prompt and event list, GeoFire event delivery, marker icons,
 * chat threads, event creation, the broadcast radius, upload progress and login.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.CameraActivity;
import tv.velvatra.lib.R;
import tv.velvatra.lib.UploadVideoActivity;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.callbacks.UploadProgressSingleton;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Event;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventMarker;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.LocationData;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;
import tv.velvatra.lib.mapApp.presentation.map.mapUtils.CustomClusterRender;
import tv.velvatra.lib.mapApp.provider.DatabaseProvider;
import tv.velvatra.lib.mapApp.presentation.settings.view.SettingsActivity;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L6: the library's own map screen, opened by VelvatraSDK.OpenMapView from a host app. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * Both location permissions are requested together and in this order, which is what the
     * permission assertion compares against.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
    }

    /** A host app inits the SDK and calls OpenMapView; the map it starts comes up. */
    public static MapsActivity open() {
        // Uses the world's default host; the overload accepts any activity that can start the map.
        return open(TestWorld.host());
    }

    public static MapsActivity open(Activity host) {
        VelvatraSDK.OpenMapView(host);
        // The map is not launched automatically, so the recorded intent is used to build it,
        // together with whatever extras the SDK set.
        Intent intent = shadowOf(host).getNextStartedActivity();
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        TestWorld.settle();
        return map;
    }

    public static String uid() {
        return FirebaseUtil.getInstance(TestWorld.app()).GetCurrentReporterUid();
    }

    public static DialogFragment loginDialog(Activity activity) {
        TestWorld.settle();
        // LoginDialog is looked up in the platform fragment manager, not the support one; null
        // means no dialog is showing.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("LoginDialog");
    }

    /** Signs in with Facebook through an open login dialog. */
    public static void facebook(DialogFragment login) {
        System.setProperty("velvatra.signin.uid", "fb-dana");
        System.setProperty("velvatra.signin.name", "Dana Reporter");
        try {
            ((LinearLayout) login.getView().findViewById(R.id.loginButtons)).getChildAt(0).performClick();
            TestWorld.settle();
        } finally {
            System.clearProperty("velvatra.signin.uid");
            System.clearProperty("velvatra.signin.name");
        }
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by a bar, so a row
     * with a name view and a location view gives "name|location|". Views that are neither text
     * views nor groups add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static String snackbar(Activity activity) {
        // The snackbar text id comes from the top-snackbar library; null is returned while no
        // snackbar is showing.
        TextView text = activity.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The text of every row of a list, bound through its adapter (rows off screen included). */
    @SuppressWarnings("unchecked")
    public static String rows(RecyclerView list) {
        // Holders are created and bound directly, outside the RecyclerView's layout, so each row's
        // text is read even if the row was never laid out. These holders are never attached to the
        // list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(texts(holder.itemView)).append('\n');
        }
        return out.toString();
    }

    private static void openChat(MapsActivity map, String name) {
        RecyclerView list = map.findViewById(R.id.eventList);
        // Line i of the bound text is adapter position i, so a match can be scrolled to and
        // clicked through the laid-out holder.
        String[] rows = rows(list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(name)) {
                // Scrolling and then settling lays out the row, so
                // findViewHolderForAdapterPosition returns a holder rather than null.
                list.scrollToPosition(i);
                TestWorld.settle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                TestWorld.settle();
                return;
            }
        }
        // The failure message lists every row, to show what was there instead.
        throw new AssertionError(name + " not listed: " + rows(list));
    }

    private static int markers(MapsActivity map) {
        // A one-element array lets the lambda write the count, because captured locals must be
        // effectively final.
        final int[] count = {0};
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> count[0] = googleMap.getMarkers().size());
        TestWorld.settle();
        return count[0];
    }

    @Test
    public void asksForLocationThenListsNearbyAndTheAffiliatesGlobalEvents() {
        // Permissions are denied first, so the map starts with an empty list and a pending
        // permission request.
        shadowOf(TestWorld.app()).denyPermissions(LOCATION);
        // Linking the concert as one of the affiliate's global events is what is expected to list
        // it alongside the nearby events.
        TestWorld.db().child("affiliates/aff-local/globalEvents/evt-haifa-concert").setValue(true);
        MapsActivity map = open();
        RecyclerView list = map.findViewById(R.id.eventList);
        assertEquals(0, list.getAdapter().getItemCount());
        assertArrayEquals(LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions);

        shadowOf(TestWorld.app()).grantPermissions(LOCATION);
        // The grant is delivered by calling the result handler directly, with 0,
        // PERMISSION_GRANTED, for both permissions.
        map.onRequestPermissionsResult(2433, LOCATION, new int[]{0, 0});
        TestWorld.settle();
        String shown = rows(list);
        // The rows text serves as the assertion message, so a failure shows what was listed.
        assertEquals(shown, 4, list.getAdapter().getItemCount());
        assertTrue(shown, shown.contains("Market fire") && shown.contains("Beach rescue")
                && shown.contains("Newsroom training") && shown.contains("Haifa concert"));
        assertTrue(markers(map) > 0);
    }

    @Test
    public void eachActiveEventComesOnceAfterItLeavesAndReturnsOrTheCentreMoves() {
        final Map<String, Integer> delivered = new HashMap<>();
        // A dynamic proxy implements the whole callback interface, counts only
        // onGetActiveEventSuccess calls per event id, and returns null for every other method.
        IMapsInteractorCallback callback = (IMapsInteractorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMapsInteractorCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGetActiveEventSuccess")) {
                        delivered.merge(((Event) args[0]).getId(), 1, Integer::sum);
                    }
                    return null;
                });
        DatabaseProvider provider = new DatabaseProvider(TestWorld.app());
        GeoFire geoFire = new GeoFire(TestWorld.db().child("geofireActiveEvents"));
        provider.getGeofireActiveEvents(null, new LatLng(TestWorld.LAT, TestWorld.LNG), "", callback);
        TestWorld.settle();
        // The market fire is moved away and back, and then the centre shifts slightly; clear()
        // below discards whatever those steps delivered.
        geoFire.setLocation("evt-market-fire", new GeoLocation(32.794, 34.9896));
        TestWorld.settle();
        geoFire.setLocation("evt-market-fire", new GeoLocation(32.09, 34.785));
        TestWorld.settle();
        provider.getGeofireActiveEvents(null, new LatLng(TestWorld.LAT + 0.01, TestWorld.LNG), "", callback);
        TestWorld.settle();

        delivered.clear();
        // After clear(), one name change and one newly located event must each reach the callback
        // exactly once, so neither the earlier moves nor the second query may cause a repeat
        // delivery.
        TestWorld.db().child("events/evt-market-fire/name").setValue("Market fire, contained");
        geoFire.setLocation("evt-haifa-concert", new GeoLocation(32.08, 34.78));
        TestWorld.settle();
        // A TreeMap sorts the keys, so the string comparison does not depend on HashMap iteration
        // order.
        assertEquals("{evt-haifa-concert=1, evt-market-fire=1}", new TreeMap<>(delivered).toString());
    }

    /** The renderer's item icon made before a marker is placed, and the marker whose picture loads after. */
    private static class Render extends CustomClusterRender {

        /**
         * A new ClusterManager on the same map is passed in, because only the renderer's two hooks
         * are called.
         */
        Render(MapsActivity map, GoogleMap googleMap) {
            super(map, googleMap, new ClusterManager<EventMarker>(map, googleMap));
        }

        /**
         * Runs the before-render hook on empty options, then reads the private bitmap field of the
         * resulting descriptor by reflection.
         */
        Bitmap icon(EventMarker item) throws ReflectiveOperationException {
            MarkerOptions options = new MarkerOptions();
            onBeforeClusterItemRendered(item, options);
            return (Bitmap) field(options.getIcon(), "bitmap");
        }

        Marker placed(EventMarker item) {
            // A detached Marker is built, so the render hook can set its icon without going
            // through the map.
            Marker marker = new Marker(new MarkerOptions(), new ArrayList<Marker>());
            onClusterItemRendered(item, marker);
            return marker;
        }
    }

    /**
     * Looks only at fields declared on the object's own class; a field inherited from a superclass
     * makes getDeclaredField throw NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Every item sits at the test location; only its cover string varies, including the empty and
     * null cases.
     */
    private static EventMarker item(String cover) {
        Event event = new Event();
        event.setEventCover(cover);
        LocationData location = new LocationData();
        location.setLat(TestWorld.LAT);
        location.setLng(TestWorld.LNG);
        event.setLocation(location);
        return new EventMarker(event);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markerWithoutPictureShowsTheDefaultCoverAfterAnotherPictureLoaded() throws ReflectiveOperationException, IOException {
        MapsActivity map = open();
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(loaded -> googleMap[0] = loaded);
        TestWorld.settle();
        Render render = new Render(map, googleMap[0]);
        // The icon for an empty cover is captured first and serves as the default cover the later
        // icons are compared against.
        Bitmap cover = render.icon(item(""));

        File picture = new File(map.getCacheDir(), "red.png");
        // A solid red 90 by 90 PNG in the cache directory gives a picture whose icon differs from
        // the default cover.
        Bitmap red = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Marker pictured = render.placed(item(Uri.fromFile(picture).toString()));
        // The picture loads asynchronously, so settle is repeated up to 20 times until the
        // marker's icon field is set.
        for (int i = 0; i < 20 && field(pictured, "icon") == null; i++) {
            TestWorld.settle();
        }
        assertFalse(((Bitmap) field(field(pictured, "icon"), "bitmap")).sameAs(cover));
        // After a real picture has loaded, a null cover must still get the default icon, not the
        // last picture that loaded.
        assertTrue(render.icon(item(null)).sameAs(cover));
    }

    @Test
    public void chatShowsTheThreadAndSendsMessagesButNoEmptyOne() {
        MapsActivity map = open();
        openChat(map, "Market fire");
        assertEquals(View.VISIBLE, map.findViewById(R.id.bottomSheetChat).getVisibility());
        assertEquals("Market fire", ((TextView) map.findViewById(R.id.chatEventName)).getText().toString());

        EditText field = map.findViewById(R.id.newMessageTxt);
        field.setText("Smoke over the stalls");
        map.findViewById(R.id.sendMessage).performClick();
        TestWorld.settle();
        // An empty message is sent next and must not be stored, which is why the thread is
        // expected to hold one message.
        field.setText("");
        map.findViewById(R.id.sendMessage).performClick();
        TestWorld.settle();

        Map<?, ?> thread = (Map<?, ?>) TestWorld.read("events/evt-market-fire/messages/" + uid());
        // unreadMessages sits beside the messages in the thread, so it is dropped before the
        // count.
        thread.remove("unreadMessages");
        assertEquals(1, thread.size());
        Map<?, ?> message = (Map<?, ?>) thread.values().iterator().next();
        assertEquals("Smoke over the stalls", message.get("text"));
        assertEquals(uid(), ((Map<?, ?>) message.get("sender")).get("id"));
        // The chat list keeps the same view when another event's chat opens, so this reference is
        // reused for the later counts.
        RecyclerView chat = map.findViewById(R.id.chatMessagesList);
        assertEquals(1, chat.getAdapter().getItemCount());

        // another event's chat: a new message in the thread opened before leaves it alone
        map.onBackPressed();
        openChat(map, "Beach rescue");
        // TestWorld.post adds a message to the given thread; the old thread's message must not
        // reach the list that now shows the beach rescue chat.
        TestWorld.post("events/evt-market-fire/messages/" + uid(), "Fire is out");
        assertEquals(0, chat.getAdapter().getItemCount());
        TestWorld.post("events/evt-beach-rescue/messages/" + uid(), "Swimmer found");
        assertEquals(1, chat.getAdapter().getItemCount());
    }

    @Test
    public void createEventNeedsANameThenWritesThePublicEventWhereTheReporterIs() {
        MapsActivity map = open();
        // the next fix after init reaches the SDK's location request
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        map.findViewById(R.id.addEventBtn).performClick();
        TestWorld.settle();
        assertEquals(View.VISIBLE, map.findViewById(R.id.bottomSheetCreateEvent).getVisibility());
        map.findViewById(R.id.createEventBtn).performClick();
        assertEquals(map.getString(R.string.event_name_required), snackbar(map));

        ((EditText) map.findViewById(R.id.eventNameEdit)).setText("Flooded road");
        // The public toggle is pressed before create, so isPrivate is written as false.
        map.findViewById(R.id.publicEventBtn).performClick();
        map.findViewById(R.id.createEventBtn).performClick();
        TestWorld.settle();
        Map<?, ?> created = null;
        // The new event's key is not known here, so events are scanned by name; if none matches,
        // created stays null and the next line throws a NullPointerException.
        for (Object event : ((Map<?, ?>) TestWorld.read("events")).values()) {
            if ("Flooded road".equals(((Map<?, ?>) event).get("name"))) {
                created = (Map<?, ?>) event;
            }
        }
        assertEquals(false, created.get("isPrivate"));
        assertEquals("aff-local", created.get("affiliateId"));
        assertEquals(TestWorld.LAT, (Double) ((Map<?, ?>) created.get("location")).get("lat"), 1e-4);
        // The list row is expected to join the event name and the location's full name with the
        // bars that texts() adds.
        assertTrue(rows(map.findViewById(R.id.eventList)).contains("Flooded road|Near 32.0853, 34.7818"));
    }

    @Test
    public void broadcastStartsInsideTheRadiusOnly() {
        MapsActivity map = open();
        // The market fire is expected to lie inside the broadcast radius of the test location, and
        // the beach rescue outside it.
        openChat(map, "Market fire");
        map.findViewById(R.id.startBroadcastingBtn).performClick();
        TestWorld.settle();
        Intent camera = shadowOf(map).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("evt-market-fire", camera.getStringExtra(map.getString(R.string.event_id)));

        map.onBackPressed();
        openChat(map, "Beach rescue");
        map.findViewById(R.id.startBroadcastingBtn).performClick();
        assertNull(shadowOf(map).getNextStartedActivity());
        assertEquals(map.getString(R.string.cant_start_broadcast), snackbar(map));
    }

    @Test
    public void uploadShowsProgressAndCanBeCancelledThenUploadedAgain() {
        MapsActivity map = open();
        openChat(map, "Market fire");
        map.findViewById(R.id.uploadBtn).performClick();
        Intent upload = shadowOf(map).getNextStartedActivity();
        assertEquals(UploadVideoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("evt-market-fire", upload.getStringExtra(map.getString(R.string.event_id)));
        View wrapper = map.findViewById(R.id.uploadingProgressWrapper);
        // Progress is pushed through the singleton directly; the map is expected to show the
        // wrapper and mirror the value.
        UploadProgressSingleton.getInstance().updateProgress(40);
        TestWorld.settle();
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals(40, ((ProgressBar) map.findViewById(R.id.uploadingProgress)).getProgress());

        wrapper.performClick();
        // Tapping the wrapper opens a confirm dialog; as the assertion below shows, disagreeBtn is
        // the button that sends the cancel request.
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();
        TestWorld.settle();
        // The cancel request arrives as a started intent with cancel_uploading set to true.
        assertTrue(shadowOf(map).getNextStartedActivity().getBooleanExtra(map.getString(R.string.cancel_uploading), false));
        assertEquals(View.GONE, wrapper.getVisibility());

        map.findViewById(R.id.uploadBtn).performClick();
        // A second upload after cancelling must show progress again and then hide it once the
        // upload completes.
        UploadProgressSingleton.getInstance().updateProgress(10);
        TestWorld.settle();
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        UploadProgressSingleton.getInstance().uploadCompleted();
        TestWorld.settle();
        assertEquals(View.GONE, wrapper.getVisibility());
    }

    @Test
    public void loginIconSignsInWithTwitterAndOpensSettingsOnceSignedIn() {
        MapsActivity map = open();
        map.findViewById(R.id.loginIcon).performClick();
        DialogFragment login = loginDialog(map);
        // For an anonymous reporter the dialog is titled with the register string rather than the
        // login string.
        assertEquals(map.getString(R.string.register), ((TextView) login.getView().findViewById(R.id.loginTitle)).getText().toString());
        View twitter = ((LinearLayout) login.getView().findViewById(R.id.loginButtons)).getChildAt(1);
        assertTrue(twitter.isEnabled());
        System.setProperty("velvatra.signin.uid", "2044");
        System.setProperty("velvatra.signin.name", "dana_reports");
        try {
            twitter.performClick();
            TestWorld.settle();
        } finally {
            System.clearProperty("velvatra.signin.uid");
            System.clearProperty("velvatra.signin.name");
        }
        assertFalse(FirebaseUtil.getInstance(map).IsCurrentReporterAnonymous());
        assertEquals("Twitter", TestWorld.read("reporters/" + uid() + "/loginProvider"));

        // Once the reporter is signed in, the same icon opens settings and finishes the map
        // instead of showing the dialog.
        MapsActivity again = open();
        again.findViewById(R.id.loginIcon).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
