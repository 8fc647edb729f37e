/*
 * Draws a place marker and its distance label on a PaintScreen, using the screen positions and
 * distance that AbstractMarker keeps. drawMarker picks an arrow or a bitmap by distance. For the
 * bitmap it loads the current layer's PNG from the app's images folder when the file exists.
 * drawLabel builds the name-and-distance text, colors it by the same 100 m cut and paints it
 * rotated along the line from screenPos to screenTop.
 */
package ir.aldano.where;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.location.Location;
import android.view.Display;

import ir.aldano.where.data.TextFormatter;
import ir.aldano.where.lib.MathUtil;
import ir.aldano.where.lib.gui.PaintScreen;
import ir.aldano.where.lib.gui.TextObj;
import ir.aldano.where.storage.ExternalStorage;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Marker drawn as an arrow when it is closer than 100 meters and as an
 * icon otherwise.
 */
public final class PlaceMarker extends AbstractMarker {

	public PlaceMarker (final String id, final String name, final double latitude,
    		final double longitude, final double altitude, final String url,
    		final int color) {
		super(id, name, latitude, longitude, altitude, url, color);
	}

	@Override
	public final void updateLocation(final Location currentLocation) {
		super.updateLocation(currentLocation);

	}

	@Override
	public final void drawMarker(final PaintScreen dw) {

		if (!this.visible) {
			return;
		}

		final float width = dw.getWidth();

		dw.setStrokeWidth(width / 100f);
		dw.setFill(false);
		dw.setColor(this.color);

        final double maxHeight = width;

		final double realHeightCanvas = 10; // meters

		// Angular size of a 10 m object seen from this distance; at 100 m it is 2·atan2(10,100),
		// about 0.199 rad.
		final double objectAngularHeight =
                2.0 * Math.atan2(realHeightCanvas, this.distance);
		final double maxAngularHeight = 0.44;
		// computed but not used
		final double objectHeight = Math.max(
				Math.min(objectAngularHeight / maxAngularHeight * maxHeight, maxHeight),
				width / 25f);

		if (this.distance < 100) {
			// The angle from screenPos to screenTop, plus 90 degrees, becomes the arrow's
			// rotation.
			final float bearing = MathUtil.getAngle(
					this.screenPos.x, this.screenPos.y, this.screenTop.x,
					this.screenTop.y);

			// On a 1080 px wide screen this gives round(108)+1 = 109, then 109/1.5 ≈ 72.7. The
			// triangle reaches ±72.7 px from its tip and is painted in a box about 145 px square.
			float markerSize = Math.round(dw.getWidth() / 10f) + 1;
			dw.setColor(this.color);
            markerSize /= 1.5f;
			dw.setStrokeWidth(dw.getWidth() / 100f);
			dw.setFill(false);
			// A triangle with its tip at the origin; paintPath places that origin at screenPos.
			final Path path = new Path();
			path.moveTo(0.0F, 0.0F);
			path.lineTo(0.0F - markerSize, 0.0F - markerSize);
			path.lineTo(0.0F + markerSize, 0.0F - markerSize);
			path.close();
			dw.paintPath(path, this.screenPos.x, this.screenPos.y,
					markerSize * 2, markerSize * 2, 90.0F + bearing);

		}
		else {
			// The PaintScreen context must be a MixView here, because its window manager supplies
			// the display size.
			final MixView mixView = (MixView) PaintScreen.getContext();
			String directory;
			// Uses the external app files folder when storage is available, otherwise internal
			// files. The file name is the current layer id plus .png, and the bundled market
			// drawable is the fallback.
			if (ExternalStorage.isAvailable()) {
				directory = PaintScreen.getContext().getExternalFilesDir(null).getPath()
						+ "/" + ExternalStorage.imagesFolder;
			}
			else {
				directory = PaintScreen.getContext().getFilesDir().getPath()
						+ "/" + ExternalStorage.imagesFolder;
			}
			Bitmap marke;
			final File file = new File (directory, MixContext.getLayerId() + ".png");
			if (file.exists() ){
				marke = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			else
			{
				 marke = BitmapFactory.decodeResource( PaintScreen.getContext().getResources(), 
						 R.drawable.market);
			}
		
			
			// The bitmap is scaled to a square one eighth of the display height; a 1920 px tall
			// display gives 240×240.
			final Display display = mixView.getWindowManager().getDefaultDisplay();
			marke = Bitmap.createScaledBitmap(marke, 
					display.getHeight()/8, 
					display.getHeight()/8, 
					true);
			dw.paintBitmap(marke, this.screenPos.x, this.screenPos.y);
		}

		return;
	}

	@Override
	public final void drawLabel(final PaintScreen dw) {

		// Same base size as the arrow. The font size is half of it, rounded, plus one: 109 gives
		// round(54.5)+1 = 56.
		float textSize = Math.round(dw.getWidth() / 10f) + 1;
		String textStr = "";

		final double d = this.distance;
		// "@#" keeps one or two significant digits: 347 m prints as 350, and 1234 m becomes 1.234
		// km, printed as 1.2.
		final DecimalFormat df = new DecimalFormat("@#");
		if (d < 1000) {
			textStr = this.name + " (" + df.format(d)
					+ PaintScreen.getContext().getString(R.string.m_); // meter
		}
		else {
			textStr = this.name
					+ " (" + df.format(d / 1000)
					+ PaintScreen.getContext().getString(R.string.km_); // Kilometers
		}
		textStr = TextFormatter.format(textStr);
		// textObj is rebuilt on every call, even for hidden markers.
		this.textObj = new TextObj(textStr, Math.round(textSize / 2f) + 1,
				dw, this.hasWebpage);
		if (this.visible) {
			// Near places (under 100 m) get a grey background with coral text. Others get a
			// half-transparent black background with white text.
			if (this.distance < 100) {
				this.textObj.setBackgroundColor(Color.argb(128, 52, 52, 52));
				this.textObj.setTextColor(Color.rgb(255, 104, 91));
			}
			else {
				this.textObj.setBackgroundColor(Color.argb(128, 0, 0, 0));
				this.textObj.setTextColor(Color.rgb(255, 255, 255));
			}
			final float bearing = MathUtil.getAngle(
					this.screenPos.x, this.screenPos.y, this.screenTop.x,
					this.screenTop.y);
			this.label.prepare(this.textObj);
			dw.setStrokeWidth(1.0f);
			dw.setFill(true);
			// Centers the label horizontally on screenTop, one textSize below it, rotated like the
			// arrow.
			dw.paintObj(
					this.label, this.screenTop.x-this.label.getWidth()/2, this.screenTop.y + textSize, 90.0F + bearing
					);
		}
	}

	@Override
	public final int getType() {
		return 20;
	}
}
