// Stand-in for com.mopub.nativeads.MediaLayout (MoPub SDK), named in the mopub_native_video_*
// layouts: the frame a video native ad plays in; the placeholder shows it in a solid colour.
package com.mopub.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaLayout extends FrameLayout {

    public MediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
