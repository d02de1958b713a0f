package com.evrovo.yyb.framework.utils.videoPlayer;

import android.content.Context;

/**
 * The controller of the lesson video screens: the same controls, with the back button on the
 * small player hidden by default since those screens have their own toolbar.
 */
public class TxVideoPlayerController extends MyVideoPlayerController {

    public TxVideoPlayerController(Context context) {
        super(context);
        setShowBack(false);
    }
}
