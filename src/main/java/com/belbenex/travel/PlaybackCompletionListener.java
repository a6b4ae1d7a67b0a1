/*
 * Releases the media player as soon as playback completes, so that player instance cannot be
 * started again afterwards.
 */
package com.belbenex.travel;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ChatActivity activity;

    PlaybackCompletionListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
