/*
 * Draws event markers and clusters on a Google Map through the maps-utils clustering renderer. A
 * single event first gets a round default icon and later gets its downloaded picture, and a group
 * of two or more gets an icon showing its count. Each of the two IconGenerators renders a layout
 * inflated once in the constructor. The text and image views inside those layouts are kept as
 * fields and changed just before each makeIcon call, so an icon shows whatever state was set last.
 * Each icon gets a fresh translucent oval background.
 */
package tv.velvatra.lib.mapApp.presentation.map.mapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import tv.velvatra.lib.R;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventMarker;

public class CustomClusterRender extends DefaultClusterRenderer<EventMarker> {
    private Context mContext;
    /**
     * Renders cluster icons that carry the count; iconGenerator renders single-event icons.
     */
    private IconGenerator mClusterIconGenerator;
    private IconGenerator iconGenerator;
    /**
     * Both view fields stay null if no inflater was available, which is why every use checks them.
     */
    private TextView itemsCount;
    private ImageView iconImage;

    public CustomClusterRender(Context context, GoogleMap map, ClusterManager<EventMarker> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        iconGenerator = new IconGenerator(context);
        mClusterIconGenerator = new IconGenerator(context);

        // getSystemService may return null. In that case neither generator gets a content view and
        // the view fields stay null.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // The layout is inflated twice, once per generator, because a view can have only one
            // parent.
            View itemsCountView = inflater.inflate(R.layout.map_icon, null);
            itemsCount = itemsCountView.findViewById(R.id.countInCluster);

            mClusterIconGenerator.setContentView(itemsCountView);

            View iconView = inflater.inflate(R.layout.map_icon, null);
            iconImage = iconView.findViewById(R.id.iconImage);
            iconImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.default_event_cover_rounded, null));

            iconGenerator.setContentView(iconView);

        }

    }

    @Override
    protected void onBeforeClusterItemRendered(EventMarker item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        // The anchor (0.5, 1) puts the icon's bottom centre on the event's coordinate. flat(false)
        // keeps the icon facing the screen as the map tilts or rotates.
        markerOptions.anchor(0.5f, 1);
        markerOptions.flat(false);

        // A fresh oval each time, so the two generators never share one drawable. The shared view
        // gets the default cover back, so no earlier marker's picture shows here.
        iconGenerator.setBackground(getBackgroundOval());
        if (iconImage != null) {
            iconImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.default_event_cover_rounded, null));
        }
        // makeIcon turns the view's current state into a bitmap right away, so the default image
        // is fixed into the marker before any download begins.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));

    }

    @Override
    protected void onClusterItemRendered(EventMarker clusterItem, final Marker marker) {

        // Runs once the marker is on the map, so the real picture replaces the default icon later
        // and asynchronously.
        String imageUri = clusterItem.getImageUri();
        if (iconImage != null) {

            if (imageUri != null && !imageUri.isEmpty()) {
                // optionalCircleCrop makes the downloaded image round to match the rounded
                // default. A SimpleTarget is used because the result must be drawn into a bitmap,
                // not shown in a view.
                Glide.with(mContext.getApplicationContext())
                        .load(imageUri)
                        .apply(new RequestOptions()
                                .optionalCircleCrop()
                                .placeholder(R.mipmap.default_event_cover_rounded)
                                .error(R.mipmap.default_event_cover_rounded)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Puts the picture into the image view and renders it at once, so
                                // the bitmap holds this event's image when it is set on the
                                // marker.
                                iconImage.setImageDrawable(resource);
                                Bitmap icon = iconGenerator.makeIcon();
                                // Any exception from setIcon in this late callback is logged and
                                // dropped, so it cannot crash the app.
                                try {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                                } catch (Exception e) {
                                    Log.d("TAG_SNAP", "onResourceReady: " + e.getMessage());
                                }
                            }
                        });
            }

        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<EventMarker> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
        // Show the number of events in the cluster.
        if (itemsCount != null) {
            // A cluster of 7 items, for example, shows "7".
            itemsCount.setText(String.valueOf(cluster.getSize()));
        }
        mClusterIconGenerator.setBackground(getBackgroundOval());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon()));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<EventMarker> cluster) {
        // Render as a cluster only when it holds more than one item.
        if (cluster.getSize() > 1) {
            // For example, a cluster of 2 returns true and gets the count icon, while a single
            // item returns false and is drawn through the item callbacks above.
            return true;
        }
        return false;
    }



    /**
     * The 180×180 intrinsic size gives each generator a fixed background size in pixels. The
     * colour comes from the transparent2 colour resource.
     */
    private Drawable getBackgroundOval() {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.setIntrinsicHeight(180);
        oval.setIntrinsicWidth(180);
        oval.getPaint().setColor(ResourcesCompat.getColor(mContext.getResources(), R.color.transparent2, null));
        return oval;
    }
}
