package app.nordeno.photoeditor.beautyphoto.Ui.view_all;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The picture as the editors show it: fitted whole and centred in the view. */
public class TouchImageView extends AppCompatImageView {
    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any scaleType given in XML.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
