// Stand-in for PhotoView 1.x (library not served by any registry): the photo pager's layout names
// it and the code only binds an image to it, so it is a plain ImageView (no pinch zoom).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
