/*
 * Screen that lists notifications and returns to the map activity as a result. onCreate inflates
 * the layout and calls initContent, which builds the adapter around the activity's own list and
 * then asks the presenter to load data. Each notification the presenter delivers is put at the top
 * of that list and the adapter is refreshed. A row tap looks up the item by position in that same
 * list and leaves the decision to the presenter, while back and the notification icon both close
 * through the presenter with no event id.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;

import java.util.ArrayList;

import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.ReportersNotification;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity;
import tv.velvatra.lib.mapApp.presentation.notifications.adapter.NotificationAdapter;
import tv.velvatra.lib.mapApp.presentation.notifications.presenter.NotificationViewPresenter;

public class NotificationViewActivity extends MvpAppCompatActivity implements INotificationView, NotificationAdapter.RecyclerViewClickListener, View.OnClickListener
{
    /**
     * Filled by the MVP delegate during super.onCreate, so it may only be used after that call.
     */
    @InjectPresenter NotificationViewPresenter presenter;

    private RecyclerView recyclerNotificationList;
    private NotificationAdapter mAdapter;
    private TextView noNotificationsTxt;

    /**
     * The same object is given to the adapter, so adapter positions index straight into it in
     * onItemClick.
     */
    private ArrayList<ReportersNotification> reportersNotifications;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);
        noNotificationsTxt = findViewById(R.id.noNotificationsTxt);
        reportersNotifications = new ArrayList<>();
        initContent();
    }

    private void initContent()
    {
        mAdapter = new NotificationAdapter(this, getApplicationContext());
        recyclerNotificationList = findViewById(R.id.notificationList);
        recyclerNotificationList.setLayoutManager(new LinearLayoutManager(this));
        recyclerNotificationList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerNotificationList.setAdapter(mAdapter);

        ImageView imageView = findViewById(R.id.notificationIcon);
        imageView.setOnClickListener(this);

        presenter.getNotifications();
    }

    @Override
    public void onItemClick(View itemView, int position)
    {
        presenter.onNotificationClick(reportersNotifications.get(position));
    }

    @Override
    public void onGetNotificationsSuccess(ReportersNotification reportersNotification)
    {
        if(noNotificationsTxt.getVisibility() == View.VISIBLE)
            noNotificationsTxt.setVisibility(View.INVISIBLE);

        // Index 0 puts the most recently delivered notification first; the whole list then
        // rebinds.
        reportersNotifications.add(0, reportersNotification);
        mAdapter.setNotifications(reportersNotifications);
    }

    @Override
    public void onBackPressed()
    {
        // The presenter path sets the result and finishes before the default back handling runs.
        presenter.closeActivityWithNoResult();
        super.onBackPressed();
    }

    @Override
    public void moveToMapsActivity(String eventId)
    {
        Intent intent = new Intent(this, MapsActivity.class);

        if (eventId != null && !eventId.isEmpty())
            intent.putExtra(getString(R.string.event_id), eventId);

        // The intent only carries result data for the caller; this screen closes itself instead of
        // starting the map.
        setResult(RESULT_OK , intent);
        finish();
    }

    @Override
    public void showAddEmailDialog()
    {
        VelvatraSDK.onPaymentRequestNotificationAction(this.getApplicationContext());
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.notificationIcon)
            presenter.closeActivityWithNoResult();
    }
}
