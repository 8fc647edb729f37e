/*
 * Slides the menu canvas up from the bottom as the menu opens. The canvas is moved down by
 * height×(1−eased percent); an eased 0.875 on an 800 px canvas moves it 100 px.
 */
package ir.aldano.where;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class SlideCanvasTransformer implements
SlidingMenu.CanvasTransformer {

	SlideCanvasTransformer (final MixView mixView)
	{
		super();
		this.mixView = mixView;
	}

	final MixView mixView;

	@Override
	public final void transformCanvas(final Canvas canvas, final float percentOpen)  {
        final float scale = MixView.slideInterpolator.getInterpolation(percentOpen);
        canvas.translate(0, canvas.getHeight() * (1 - scale));
    }
}
