/*
 * Captures 16-bit mono microphone audio at 44.1 kHz on a background thread and hands it to the
 * shared SampleQueue in 50 ms blocks. start() launches an AudioRecorderTask whose thread runs
 * recordLoop(), which sets up the AudioRecord, reads blocks, smooths them and enqueues them until
 * stop() clears the recording flag. Failures are reported through the DriverContext's onError, and
 * in debug mode each block is also appended to a raw PCM file.
 */
package com.newland.mobjack.inner;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;

final class AudioRecorder {
	private Thread recordThread;
	private SampleQueue audioQueue;
	final int SAMPLE_RATE = 44100;
	private boolean recording = false;
	private DriverContext callback;
	private String outputDir = null;

	AudioRecord recorder = null;

	public AudioRecorder(DriverContext callback, SampleQueue queue) {
		super();
		this.audioQueue = queue;
		this.callback = callback;
		outputDir = this.callback.getDataDirectory();

	}

	// Flattens one-sample (width 3) or two-sample (width 4) spikes at zero crossings.
	private static void smooth(short[] array, int width) {
		// Only widths 3 and 4 do anything, and each loop stops early enough that i+1 or i+2 stays
		// in bounds.
		if (width < 3)
			return;

		int i = 1;

		if (width == 3){
			for (; i < array.length - 1;i++){
				if ((array[i - 1] < 0) && (array[i]) > 0
						&& (array[i + 1] <= 0)) {
					// The spike becomes the mean of its neighbours and the next index is skipped,
					// e.g. -100, 50, -80 becomes -100, -90, -80.
					array[i] = (short) ((array[i - 1] + array[i + 1]) / 2);
					i++;
				} else if ((array[i - 1] > 0) && (array[i] < 0)
						&& (array[i + 1] >= 0)) {
					array[i] = (short) ((array[i - 1] + array[i + 1]) / 2);
					i++;
				}
			}
			return;
		}

		if (width == 4){
			for (; i < array.length - 2;i++){
				if ((array[i - 1] < 0) && (array[i] > 0) && (array[i + 1] > 0)
						&& (array[i + 2] <= 0)) {
					// Both spike samples take the mean of the outer neighbours, e.g. -100, 30, 40,
					// -60 becomes -100, -80, -80, -60.
					array[i] = (short) ((array[i - 1] + array[i + 2]) / 2);
					array[i + 1] = array[i];
					i++;
					i++;
				} else if ((array[i - 1] > 0) && (array[i] < 0)
						&& (array[i + 1] < 0) && (array[i + 2] > 0)) {
					array[i] = (short) ((array[i - 1] + array[i + 2]) / 2);
					array[i + 1] = array[i];
					i++;
					i++;
				}
			}
			return;
		}
	}

	final void recordLoop() {
		FileOutputStream fos = null;
		recording = true;
		
		// If any step of the file setup fails, fos stays null and recording continues without a
		// file.
		if (callback.isDebug()){
			try {
				System.out.println(outputDir);
				File outDir = new File(outputDir);
				if (!outDir.exists()){
					if (!outDir.mkdirs()){
						System.err.println("Create Dir error");
					}
				}
				Time time = new Time();
				time.setToNow();
				
				File audioFile = new File(outputDir + "/" 
						+ android.os.Build.MODEL 
						+ "_"
						+ android.os.Build.VERSION.RELEASE
						+"_" 
						+ String.format("%d-%d-%d_%d-%d-%d", time.year, time.month + 1, time.monthDay, time.hour, time.minute, time.second) 
						+ ".log");
	
				if (audioFile.exists()){
					audioFile.delete();
				}
				audioFile.createNewFile();
				System.out.println(audioFile.getAbsolutePath());
				fos = new FileOutputStream(audioFile, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			int min = AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// The size is raised to at least 8820 (44100 * 200 / 1000), and the recorder is
			// created with twice that.
			if (min < (SAMPLE_RATE * 200 / 1000)){
				min = (SAMPLE_RATE * 200 / 1000);
			}

			if (recorder != null && recorder.getState() != AudioRecord.STATE_UNINITIALIZED){
				recorder.release();
			}

			recorder = new AudioRecord(AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					min << 1);
			int i = 0;
			// Waits up to five 50 ms sleeps, about 250 ms, for initialization before reporting
			// AUDIO_RECORD_INIT_ERROR.
			while (i < 5 && recorder.getState() != AudioRecord.STATE_INITIALIZED){
				try {
					i++;
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				callback.onError(ErrorCode.AUDIO_RECORD_INIT_ERROR);
				return;
			}

			recorder.startRecording();
			int sampleRead = 0;
			
			// 44100 * 50 / 1000 = 2205 samples per block; input holds those plus the 4 carried
			// samples, 2209 in all.
			short[] buffer = new short[SAMPLE_RATE * 50 / 1000];
			short[] left = new short[4];
			short[] input = new short[buffer.length + left.length];

			int retry = 0;
			while (recording) {
				try {
					Thread.sleep(5);
					sampleRead = recorder.read(buffer, 0, buffer.length);

					// After more than five empty reads in a row, each further one reports
					// AUDIO_RECORD_ERROR while the loop keeps going.
					if (sampleRead <= 0) {
						retry++;
						if (retry > 5){
							callback.onError(ErrorCode.AUDIO_RECORD_ERROR);
						}
						continue;
					}
					retry = 0;
					// prepend the last samples of the previous block so smoothing spans block borders
					System.arraycopy(left, 0, input, 0, left.length);
					System.arraycopy(buffer, 0, input, left.length,
							buffer.length);
					smooth(input, 3);
					smooth(input, 4);
					
					// The first 2205 samples are emitted and the last 4 kept, so output lags by 4
					// samples and the first block starts with 4 zeros.
					short[] audio = new short[buffer.length];
					System.arraycopy(input, 0, audio, 0, audio.length);
					System.arraycopy(input, input.length - left.length, left, 0, left.length);

					// More than 50 pending blocks, about 2.5 s of audio, are dropped rather than
					// left to grow.
					if (audioQueue.size() > 50){
						System.out.println("Incoming Queue full!, Clear It!\n");
						audioQueue.clear();
					}
					audioQueue.addSamples(audio);

					if (fos != null) {
						try {
							// Samples are written low byte first; a write failure closes the file
							// but recording goes on.
							byte[] brr = new byte[audio.length << 1];
							for (int x=0;x<audio.length;x++){
								brr[x * 2] = (byte) (audio[x] & 0xff);
								brr[x * 2 + 1] = (byte) (audio[x] >>> 8);
							}

							fos.write(brr);
							fos.flush();

						} catch (Exception e) {
							e.printStackTrace();
							try {
								fos.close();
							} catch (Exception e1) {
							}
							fos = null;
						}
					}
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			// Stops only an active recorder, always releases it, and nulls the field so
			// isReleased() reports true.
			if (recorder != null) {
				try {
					if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){
						recorder.stop();
					}
				} catch (Exception e) {
					System.err.println("unexcept recorder status!");
					e.printStackTrace();
				}
				recorder.release();
			}
			recorder = null;
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void start() {
		if (!isRecording()) {
			recordThread = new Thread(new AudioRecorderTask(this));
			recordThread.setPriority(Thread.NORM_PRIORITY);
			recordThread.start();
		}
	}

	public void stop() {
		synchronized (this) {
			// The loop ends at its next check, and join waits at most one second for the thread.
			if (recording) {
				recording = false;
			}

			try {
				if (recordThread.isAlive()) {
					recordThread.join(1000);
				}
			} catch (Exception e){
				
			}
		}
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isReleased(){
		return recorder == null;
	}
}
