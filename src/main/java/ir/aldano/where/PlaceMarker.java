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
import ir.aldano.where.storage.StorageHelper;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Marker drawn as an arrow when it is closer than 100 meters and as an
 * icon otherwise.
 */
public final class PlaceMarker extends Marker {

	public PlaceMarker (final String name, final String phone, final double latitude,
    		final double longitude, final double altitude, final String link,
    		final int type) {
		super(name, phone, latitude, longitude, altitude, link, type);
	}

	@Override
	public final void update(final Location currentLocation) {
		super.update(currentLocation);

	}

	@Override
	public final void drawMarker(final PaintScreen dw) {

		if (!this.visible) {
			return;
		}

		final float curBearing = dw.getWidth();

		dw.setStrokeWidth(curBearing / 100f);
		dw.setFill(false);
		dw.setColor(this.color);

        final double maxHeight = curBearing;

		final double realHeightCanvas = 10; // meters

		final double objectAngularHeight =
                2.0 * Math.atan2(realHeightCanvas, this.distance);
		final double maxAngularHeight = 0.44;
		// computed but not used
		final double objectHeight = Math.max(
				Math.min(objectAngularHeight / maxAngularHeight * maxHeight, maxHeight),
				curBearing / 25f);

		if (this.distance < 100) {
			final float bearing = MathUtil.getAngle(
					this.screenPosition.x, this.screenPosition.y, this.signPosition.x,
					this.signPosition.y);

			float markerSize = Math.round(dw.getWidth() / 10f) + 1;
			dw.setColor(this.color);
            markerSize /= 1.5f;
			dw.setStrokeWidth(dw.getWidth() / 100f);
			dw.setFill(false);
			final Path path = new Path();
			path.moveTo(0.0F, 0.0F);
			path.lineTo(0.0F - markerSize, 0.0F - markerSize);
			path.lineTo(0.0F + markerSize, 0.0F - markerSize);
			path.close();
			dw.paintPath(path, this.screenPosition.x, this.screenPosition.y,
					markerSize * 2, markerSize * 2, 90.0F + bearing);

		}
		else {
			final MixView mixView = (MixView) PaintScreen.getContext();
			String directory;
			if (StorageHelper.isExternalStorageAvailable()) {
				directory = PaintScreen.getContext().getExternalFilesDir(null).getPath()
						+ "/" + StorageHelper.directoryName;
			}
			else {
				directory = PaintScreen.getContext().getFilesDir().getPath()
						+ "/" + StorageHelper.directoryName;
			}
			final ViewContext owner = mixView.getSensorState().owner;
			Bitmap marke;
			final File file = new File (directory, ViewContext.getIconId() + ".png");
			if (file.exists() ){
				marke = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			else
			{
				 marke = BitmapFactory.decodeResource( PaintScreen.getContext().getResources(), 
						 R.drawable.market);
			}
		
			
			final Display display = mixView.getWindowManager().getDefaultDisplay();
			marke = Bitmap.createScaledBitmap(marke, 
					(int)display.getHeight()/8, 
					(int)display.getHeight()/8, 
					true);
			dw.paintBitmap(marke, this.screenPosition.x, this.screenPosition.y);
		}

		return;
	}

	@Override
	public final void drawLabel(final PaintScreen dw) {

		float textSize = Math.round(dw.getWidth() / 10f) + 1;
		String textStr = "";

		final double d = this.distance;
		final DecimalFormat df = new DecimalFormat("@#");
		if (d < 1000) {
			textStr = this.title + " (" + df.format(d)
					+ PaintScreen.getContext().getString(R.string.m_); // meter
		}
		else {
			textStr = this.title
					+ " (" + df.format(d / 1000)
					+ PaintScreen.getContext().getString(R.string.km_); // Kilometers
		}
		textStr = TextFormatter.format(textStr);
		this.textBlock = new TextObj(textStr, Math.round(textSize / 2f) + 1,
				dw, this.underline);
		if (this.visible) {
			if (this.distance < 100) {
				this.textBlock.setBackgroundColor(Color.argb(128, 52, 52, 52));
				this.textBlock.setTextColor(Color.rgb(255, 104, 91));
			}
			else {
				this.textBlock.setBackgroundColor(Color.argb(128, 0, 0, 0));
				this.textBlock.setTextColor(Color.rgb(255, 255, 255));
			}
			final float bearing = MathUtil.getAngle(
					this.screenPosition.x, this.screenPosition.y, this.signPosition.x,
					this.signPosition.y);
			this.label.prepare(this.textBlock);
			dw.setStrokeWidth(1.0f);
			dw.setFill(true);
			dw.paintObject(
					this.label, this.signPosition.x-this.label.getWidth()/2, this.signPosition.y + textSize, 90.0F + bearing
					);
		}
	}

	@Override
	public final int getType() {
		return 20;
	}
}
