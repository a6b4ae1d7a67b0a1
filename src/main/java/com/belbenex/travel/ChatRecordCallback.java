/*
 * Turns the record button's gesture callbacks into voice-recording actions on the chat activity.
 * Pressing starts recording, and releasing either sends the clip as message type 3 or throws it
 * away. Moving out of or back into range flips the prompts between cancel and send.
 */
package com.belbenex.travel;

import android.view.View;

import java.io.File;

import com.belbenex.travel.view.RecordGestureListener;

final class ChatRecordCallback implements RecordGestureListener {
    final ChatActivity activity;

    ChatRecordCallback(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onStart() {
        this.activity.recording = true;
        this.activity.micLayout.setVisibility(View.VISIBLE);
        this.activity.recordButton.setText("松开 发送");
        this.activity.startRecording();
    }

    @Override
    public final void onRelease(boolean send) {
        // Clearing the flag before stopRecording ends the amplitude polling loop on its next pass.
        this.activity.recording = false;
        this.activity.micLayout.setVisibility(View.GONE);
        this.activity.micText.setBackgroundDrawable(null);
        this.activity.micText.setText("手指上滑，取消发送");
        this.activity.recordButton.setText("按住 说话");
        this.activity.stopRecording();

        if (send) {
            this.activity.sendMessages(3);
            return;
        }
        // On the cancel path the timer and recorded time are reset; if a path was set, the audio
        // file is deleted and the path cleared.
        this.activity.cancelRecordTimer();
        this.activity.recordStopTime = 0L;
        this.activity.resetRecordTime();

        if (activity.audioPath != null) {
            File file = new File(this.activity.audioPath);
            if (file.exists())
                file.delete();

            this.activity.clearAudioPath();
        }
    }

    @Override
    public final void onOutOfRange() {
        // The button text doubles as the current prompt state, so repeated out-of-range callbacks
        // skip redundant view updates.
        if (!this.activity.recordButton.getText().toString().equals("松开手指，取消发送")) {
            this.activity.micText.setBackgroundResource(R.drawable.bt_red_round_corner);
            this.activity.micText.setText("松开手指，取消发送");
            this.activity.recordButton.setText("松开手指，取消发送");
        }
    }

    @Override
    public final void onInRange() {
        if (!this.activity.recordButton.getText().toString().equals("松开 发送")) {
            this.activity.micText.setBackgroundDrawable(null);
            this.activity.micText.setText("手指上滑，取消发送");
            this.activity.recordButton.setText("松开 发送");
        }
    }
}
