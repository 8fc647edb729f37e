/*
 * Draws its point list as one blue, 3-pixel polyline with rounded joins and caps, projecting each
 * GeoPoint to screen pixels on every draw; an empty list draws nothing.
 */
package ir.aldano.where;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

final class PathOverlay extends Overlay {

    private List points;

    public PathOverlay(Context ctx, List points) {
        super(ctx);
        // The list must be non-null, since toString is called on it here; it is kept by reference,
        // so the owner's later changes show on the next draw.
        Log.i("MapActivity", points.toString());
        this.points = points;
    }

    @Override
    public final void draw(Canvas c, MapView osmv, boolean shadow) {
        if (points.size() > 0) {
            MapView.Projection pj = osmv.getProjection();

            Paint pnt = new Paint();
            pnt.setDither(true);
            pnt.setColor(Color.BLUE);
            pnt.setStyle(Paint.Style.STROKE);
            pnt.setStrokeJoin(Paint.Join.ROUND);
            pnt.setStrokeCap(Paint.Cap.ROUND);
            pnt.setStrokeWidth(3f);

            Path pth = new Path();


            Point p = new Point();
            pj.toPixels((IGeoPoint) points.get(0), p);
            // The path starts at the first point, and the loop below visits every point including
            // the first, so a single point gives only a zero-length segment.
            pth.moveTo(p.x, p.y);

            for (Object o : points) {
                GeoPoint gp = (GeoPoint) o;
                p = new Point();
                pj.toPixels(gp, p);
                pth.lineTo(p.x, p.y);
            }

            c.drawPath(pth, pnt);
        }
    }
}
