/*
 * Polls the chat activity's recorder on its own thread while the activity's recording flag stays
 * true, and posts a 0 to 100 level to the microphone progress view about every 200 ms. When a
 * recording reaches the time limit, it stops recording itself and has the UI thread dispatch the
 * record button's up event.
 */
package com.belbenex.travel;

final class AmplitudeThread extends Thread {
    final ChatActivity activity;
    private ChatProgressRunnable amplitudeTask;

    AmplitudeThread(ChatActivity chatActivity) {
        this.activity = chatActivity;
        this.amplitudeTask = new ChatProgressRunnable(chatActivity);
    }

    @Override
    public final void run() {
        do {
            if (!this.activity.recording) {
                break;
            }

            this.activity.recordStopTime = System.currentTimeMillis();
            // 录音最长60秒，超时后自动结束
            if (this.activity.recordStopTime - this.activity.recordStartTime >= 60000L) {
                this.activity.recording = false;
                this.activity.stopRecording();
                this.activity.runOnUiThread(new TouchUpRunnable(this));
                break;
            }

            try {
                if (this.activity.recorder != null) {
                    // getMaxAmplitude peaks at 32767, so this scales the level to 0..100 with
                    // integer division: 16383 gives 1638300 / 32767 = 49.
                    this.amplitudeTask.progress = 100 * this.activity.recorder.getMaxAmplitude()
                            / 0x7fff;
                    this.activity.micProgress.post(this.amplitudeTask);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Thread.sleep(200L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        } while (true);
    }
}
