package ir.aldano.where.start;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's part for the map's zoom controls: Robolectric's own shadow empties the
 * constructor, which leaves the controller without the views osmdroid uses; this one runs the real
 * constructor.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow {

    @RealObject
    private ZoomButtonsController realController;

    @Implementation
    protected void __constructor__(final View ownerView) {
        Shadow.invokeConstructor(ZoomButtonsController.class, realController, ClassParameter.from(View.class, ownerView));
    }
}
