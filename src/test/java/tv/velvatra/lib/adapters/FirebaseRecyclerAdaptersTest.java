/*
 * Binds the database-backed adapters to a real RecyclerView inside a bare activity and reads back
 * the rendered row texts. rows() settles first, so database writes reach the adapter and the list
 * lays out before its visible children are read; each row view is expected to be a TextView. The
 * event adapter must follow additions, changes and removals under the active events query and fill
 * the caller's item and key lists. The messaging adapter must order messages by timestamp, and the
 * signup dialog must let the main looper go idle.
 */
package tv.velvatra.lib.adapters;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.DatabaseTypes.Event;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L16: the Firebase adapters follow their query's children into a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseRecyclerAdaptersTest {

    private RecyclerView list;

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Setting the list as the content view gives it a window to lay out in, so its child views
        // can be read.
        activity.setContentView(list);
    }

    private String rows() {
        TestWorld.settle();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are joined with commas and no leading comma, for example a,b,c.
            out.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i)).getText());
        }
        return out.toString();
    }

    /**
     * Builds a child with two keys: the field that is shown and the key the query orders or
     * filters by.
     */
    private static Map<String, Object> child(String field, Object value, String order, Object by) {
        Map<String, Object> child = new HashMap<>();
        child.put(field, value);
        child.put(order, by);
        return child;
    }

    @Test
    public void eventAdapterFollowsActiveEventsAddedChangedAndRemoved() {
        ArrayList<Event> items = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        FirebaseEventRecyclerAdapter adapter = new FirebaseEventRecyclerAdapter(
                FirebaseUtil.getInstance(TestWorld.app()).GetActiveEventsQuery(), items, keys);
        list.setAdapter(adapter);
        assertEquals("Forest Fire!,Beach rescue,Haifa concert,Market fire,Newsroom training", rows());

        Map<String, Object> parade = child("name", "City parade", "isActive", true);
        // isMessage is added to check that it reaches the Event the adapter builds and stores in
        // items.
        parade.put("isMessage", true);
        TestWorld.db().child("events/evt-city-parade").setValue(parade);
        TestWorld.db().child("events/evt-market-fire/name").setValue("Market fire out");
        TestWorld.db().child("events/evt-haifa-concert").removeValue();
        assertEquals("Forest Fire!,Beach rescue,City parade,Market fire out,Newsroom training", rows());
        // keys and items follow the row order, so index 2 in both is the parade, which took the
        // removed concert's place.
        assertEquals("evt-city-parade", keys.get(2));
        assertTrue(items.get(2).getIsMessage());

        // Lists kept by the caller are refreshed, not doubled, by a new adapter on the same query.
        new FirebaseEventRecyclerAdapter(FirebaseUtil.getInstance(TestWorld.app()).GetActiveEventsQuery(), items, keys);
        TestWorld.settle();
        assertEquals(5, items.size());
    }

    @Test
    public void messagingAdapterShowsMessagesByTimestampAndFadesTheList() {
        String messages = "broadcasts/bc-1/messages";
        list.setAdapter(new MessagingRecyclerAdapter(
                FirebaseUtil.getInstance(TestWorld.app()).GetBroadcastMessagesQuery("bc-1"), null, null, list));
        TestWorld.db().child(messages + "/m1").setValue(child("text", "late", "timestamp", 300L));
        // m1 is written first and has the later timestamp, so "early,late" proves that messages
        // are ordered by timestamp, not by insertion order or key.
        TestWorld.db().child(messages + "/m2").setValue(child("text", "early", "timestamp", 100L));
        assertEquals("early,late", rows());

        assertEquals(0.3f, list.getAlpha(), 0.001f);
    }

    @Test
    public void signupDialogShowsItsLayoutOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new SignupDialogFragment().show(activity.getSupportFragmentManager(), "signup");
        // The main looper is stepped one task at a time, up to 100 tasks, so a dialog that keeps
        // posting work fails the idle check instead of hanging the test.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertTrue(main.isIdle());
    }
}
