/*
 * Draws event markers on a Google Map through the maps-utils clustering renderer. A group of more
 * than one marker becomes a round icon showing the count; a lone marker becomes a round icon that
 * later shows the event's image. Two IconGenerators each hold a view inflated from the same
 * layout, one for clusters and one for single items. The text and image views kept in fields are
 * written before each makeIcon call, so each bitmap reflects the latest write. The single-item
 * image view is shared by all markers, so each loaded image is set into it and rendered straight
 * into that marker's icon.
 */
package tv.velvatra.stream.presentation.map.mapUtils;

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

import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.EventMarker;

public class CustomClusterRender extends DefaultClusterRenderer<EventMarker> {

    private Context mContext;
    private IconGenerator mClusterIconGenerator, iconGenerator;
    private ImageView iconImage;
    private TextView itemsCount;

    public CustomClusterRender(Context context, GoogleMap map, ClusterManager<EventMarker> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        iconGenerator = new IconGenerator(context);
        mClusterIconGenerator = new IconGenerator(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater service is missing, both generators keep their default content and the
        // text and image fields stay null. The render methods that use those fields check for
        // null.
        if (inflater != null) {
            View itemsCountView = inflater.inflate(R.layout.map_icon, null);
            itemsCount = itemsCountView.findViewById(R.id.countInCluster);
            mClusterIconGenerator.setContentView(itemsCountView);

            View iconView = inflater.inflate(R.layout.map_icon, null);
            iconImage = iconView.findViewById(R.id.iconImage);
            // The image view starts with the rounded default cover.
            iconImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.default_event_cover_rounded, null));
            iconGenerator.setContentView(iconView);
        }
    }

    @Override
    protected void onBeforeClusterItemRendered(final EventMarker item, final MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        // The anchor is the horizontal middle and the bottom edge, so the icon's bottom center
        // sits on the marker's position.
        markerOptions.anchor(0.5f, 1);
        markerOptions.flat(false);
        // A new oval is built for every icon rather than shared between generators.
        iconGenerator.setBackground(getBackgroundOval());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
    }

    @Override
    protected void onClusterItemRendered(EventMarker item, final Marker marker) {
        // This runs after the marker exists, so the image can load asynchronously and then replace
        // the icon on the live marker. A null or empty uri leaves the icon set before rendering.
        final String imageUri = item.getImageUri();
        if (iconImage != null && imageUri != null && !imageUri.isEmpty()) {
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
                            // Setting the shared image view and calling makeIcon together in this
                            // callback ties the bitmap to the image that was just loaded, before
                            // another load can overwrite the view.
                            iconImage.setImageDrawable(resource);
                            Bitmap bitmap = iconGenerator.makeIcon();
                            // Any exception from setIcon is logged at debug level and dropped, so
                            // a late image cannot break the callback.
                            try {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            } catch (Exception e) {
                                Log.d("TAG_SNAP", "onResourceReady: " + e.getMessage());
                            }
                        }
                    });
        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<EventMarker> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
        // The count text is the cluster size: a cluster of 7 markers shows 7.
        if (itemsCount != null)
            itemsCount.setText(String.valueOf(cluster.getSize()));
        mClusterIconGenerator.setBackground(getBackgroundOval());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon()));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<EventMarker> cluster) {
        // Any group of two or more markers is drawn as a cluster; a single marker is drawn as its
        // own item.
        return cluster.getSize() > 1;
    }

    private Drawable getBackgroundOval() {
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);

        // The oval has an intrinsic size of 180 by 180 pixels. The fill color comes from the
        // transparent2 color resource.
        shapeDrawable.setIntrinsicHeight(180);
        shapeDrawable.setIntrinsicWidth(180);
        shapeDrawable.getPaint().setColor(ResourcesCompat.getColor(mContext.getResources(), R.color.transparent2, null));
        return shapeDrawable;
    }
}
