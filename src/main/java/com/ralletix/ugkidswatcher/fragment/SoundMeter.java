package com.ralletix.ugkidswatcher.fragment;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/** Records the microphone as AMR into a file on the external storage and reports its loudness. */
public class SoundMeter {
	private MediaRecorder mRecorder;

	/** Starts recording into <external storage>/fileName. */
	public void start(String fileName) {
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + fileName);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The loudest sample since the last call, 0 to 1; 0 while not recording. */
	public double getAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude() / 32767.0;
	}
}
