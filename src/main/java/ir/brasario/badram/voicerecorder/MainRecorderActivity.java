/*
 * Records a voice note from the microphone into a new .m4a file in the app's external music folder
 * and returns its path to the caller. The record button toggles on whether recorder is null: null
 * means idle, so a tap starts (after any permission step); non-null means recording, so a tap
 * stops. The send button is disabled while recording and enabled after a stop only if a file
 * survived. onStop ends a recording in progress so the microphone is not held while the screen is
 * hidden.
 */
package ir.brasario.badram.voicerecorder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ir.brasario.badram.NotificationApiHelper;
import ir.brasario.badram.R;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note and hands its file back to note_create:
 * RESULT_OK with the extra "voice_path" (absolute path of the .m4a file).
 */
public class MainRecorderActivity extends AppCompatActivity {
    private static final int RECORD_AUDIO_PERMISSION_CODE = 200;
    /**
     * Non-null exactly while recording; every path that ends a recording releases it and sets it
     * back to null.
     */
    private MediaRecorder recorder;
    /**
     * Path of the last file that started recording, or null after a failed stop; it is what the
     * send button returns.
     */
    private String voicePath;
    private Chronometer timer;
    private TextView tvState;
    private Button btnRecord, btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_recorder);

        timer = findViewById(R.id.timer);
        tvState = findViewById(R.id.recording);
        btnRecord = findViewById(R.id.btn_record_voice);
        btnSend = findViewById(R.id.btn_send_voice);

        btnRecord.setOnClickListener(view -> {
            if (recorder != null) {
                stopRecording();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                new AlertDialog.Builder(this).setTitle(R.string.title_record_audio_permission).setMessage(R.string.text_record_audio_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestAudioPermission();
                            }
                        }).show();
            } else {
                requestAudioPermission();
            }
        });

        btnSend.setOnClickListener(view -> {
            // The caller reads this extra; voicePath may still be null if no recording has been
            // made yet.
            setResult(RESULT_OK, new Intent().putExtra("voice_path", voicePath));
            finish();
        });
    }

    private void requestAudioPermission() {
        // Request code 200 is what onRequestPermissionsResult matches to resume recording.
        NotificationApiHelper.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RECORD_AUDIO_PERMISSION_CODE) {
            // grantResults can be empty when the request is interrupted, which counts as a denial
            // here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startRecording() {
        // The millisecond timestamp gives each recording its own file, so an earlier take is never
        // overwritten.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs source, then format, then encoder and output file, all before
        // prepare(); another order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            // Released and cleared on failure so the button stays in the idle state and the next
            // tap tries again.
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.error_in_record_voice, Toast.LENGTH_LONG).show();
            return;
        }
        recorder.start();
        // Stored only after start() succeeds, so a failed prepare leaves the previous path in
        // place.
        voicePath = file.getAbsolutePath();
        btnSend.setEnabled(false);
        btnRecord.setText(R.string.stop_record);
        tvState.setVisibility(View.VISIBLE);
        // Resetting the base makes the chronometer count from zero for this recording.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    private void stopRecording() {
        try {
            // stop() throws RuntimeException when no valid audio was captured, for example when
            // stop comes right after start.
            recorder.stop();
        } catch (RuntimeException e) {
            // The incomplete file is deleted and the path cleared, so the send button stays
            // disabled below.
            new File(voicePath).delete();
            voicePath = null;
            Toast.makeText(this, R.string.error_in_record_voice, Toast.LENGTH_LONG).show();
        }
        // Released on both outcomes so the microphone is freed before recorder goes back to null.
        recorder.release();
        recorder = null;
        timer.stop();
        tvState.setVisibility(View.INVISIBLE);
        btnRecord.setText(R.string.record_voice_btn);
        btnSend.setEnabled(voicePath != null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a recording in progress is stopped; the finished file and its path are kept, so
        // sending still works after returning.
        if (recorder != null) {
            stopRecording();
        }
    }
}
