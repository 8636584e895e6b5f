/*
 * Lists the user's notifications and returns to the map screen when one is chosen or the screen is
 * closed. onCreate builds the adapter over this activity's own list, then asks the presenter to
 * load; each notification that arrives is put at the front of that shared list. Row clicks go to
 * the presenter, which picks between the payment action and finishing with the event id. The close
 * icon and the back button both finish with a result that carries no event id.
 */
package tv.velvatra.stream.presentation.notificationView.view;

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

import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.ReportersNotification;
import tv.velvatra.stream.presentation.map.view.MapsActivity;
import tv.velvatra.stream.presentation.notificationView.adapters.NotificationAdapter;
import tv.velvatra.stream.presentation.notificationView.presenter.NotificationViewPresenter;

public class NotificationViewActivity extends MvpAppCompatActivity implements INotificationView, NotificationAdapter.RecyclerViewClickListener, View.OnClickListener {

  private RecyclerView recyclerNotificationList;
  private NotificationAdapter mAdapter;
  private ArrayList<ReportersNotification> reportersNotifications;
  private TextView noNotificationsTxt;


  @InjectPresenter
  NotificationViewPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification_view);
    noNotificationsTxt = findViewById(R.id.noNotificationsTxt);
    // The list must exist before initContent, because loading starts there and results are added
    // to this list.
    reportersNotifications = new ArrayList<>();
    initContent();
  }

  private void initContent()
  {
    // The application context is given to the adapter for its Glide loads.
    mAdapter = new NotificationAdapter(this, getApplicationContext());

    recyclerNotificationList = findViewById(R.id.notificationList);
    recyclerNotificationList.setLayoutManager(new LinearLayoutManager(this));
    DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,
            DividerItemDecoration.VERTICAL);
    recyclerNotificationList.addItemDecoration(mDividerItemDecoration);
    recyclerNotificationList.setAdapter(mAdapter);

    ImageView closeBtn = findViewById(R.id.notificationIcon);
    closeBtn.setOnClickListener(this);

    presenter.getNotifications();
  }

  @Override
  public void onItemClick(View view, int pos) {
    // pos indexes this activity's list, which the adapter shares, so both agree on the order of
    // rows.
    presenter.onNotificationClick(reportersNotifications.get(pos));
  }

  @Override
  public void onGetNotificationsSuccess(ReportersNotification notification) {
    if(noNotificationsTxt.getVisibility() == View.VISIBLE)
      noNotificationsTxt.setVisibility(View.INVISIBLE);

    // Inserting at index 0 puts the most recently delivered notification at the top.
    reportersNotifications.add(0, notification);
    mAdapter.setNotifications(reportersNotifications);
  }

  @Override
  public void onBackPressed() {
    // Through the presenter, an OK result with no event id is set before the default back handling
    // closes the screen.
    presenter.closeActivityWithNoResult();
    super.onBackPressed();
  }



  @Override
  public void moveToMapsActivity(String eventId) {
    // The intent serves only as result data for the caller and MapsActivity is not started here;
    // RESULT_OK is sent even without an event id.
    Intent intent = new Intent(this, MapsActivity.class);
    if(eventId != null && !eventId.isEmpty())
      intent.putExtra(this.getString(R.string.event_id), eventId);

    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void showAddEmailDialog() {
    VelvatraSDK.onPaymentRequestNotificationAction(getApplicationContext());
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.notificationIcon){
      presenter.closeActivityWithNoResult();
    }
  }
}
