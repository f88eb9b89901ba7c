/*
 * Android Path that also records points in a list; points stays null until the first addPoint
 * call.
 */
package app.query;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class PointPath extends Path {
    public List<Point> points;

    public void addPoint(Point point) {
        if (points == null) {
            points = new ArrayList<>();
        }
        points.add(point);
    }


}
