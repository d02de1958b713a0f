/*
 * Base for exercise page fragments: the host sets the play state, reads the answer string, and can
 * reset the fragment.
 */
package com.evrovo.yyb.book.listenExercise;

import android.support.v4.app.Fragment;

public abstract class ListenExerciseBaseFragment extends Fragment {

    // 播放状态
    public abstract void setPlaying(boolean playing);

    // 获取用户答案
    public abstract String getAnswer();

    public abstract void reset();
}
