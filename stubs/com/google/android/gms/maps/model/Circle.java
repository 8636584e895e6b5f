// Stand-in for Google Maps' Circle: a circle on a GoogleMap stand-in, which holds it in a collection
// until remove().
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {

    private final Collection<Circle> map;
    private final LatLng center;
    private final double radius;

    public Circle(CircleOptions options, Collection<Circle> map) {
        this.map = map;
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        map.remove(this);
    }
}
