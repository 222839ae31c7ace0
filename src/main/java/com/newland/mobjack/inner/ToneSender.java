/*
 * Turns command byte arrays into 48 kHz stereo 8-bit PCM waveforms and streams them through an
 * AudioTrack, playing an idle pilot tone between commands. The constructor picks per-device
 * encoding modes and a preamble byte from Build.MODEL, then prebuilds the idle tone and a lead-in
 * buffer. send wraps a command in a frame, renders it with encodePacket as gap-coded bytes and/or
 * two-frequency bit tones, softens level edges with normalizeLevels, and hands the result to the
 * playback loop through pendingBuffer. playTrack raises the music volume, plays the lead-in, then
 * loops writing either the pending command or the idle tone until stop clears running, after which
 * the saved volume is restored.
 */
package com.newland.mobjack.inner;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Samples are unsigned 8-bit PCM, interleaved left then right, so 0 is the lowest level, (byte)-1
 * (255) the highest and 128 the midpoint; every waveform step below writes byte pairs.
 */
@SuppressWarnings("deprecation")
final class ToneSender {
	
	/**
	 * 前段（曼彻斯特）编码方式
	 * 1、2 - 以一种极性编码一次
	 * 3、4 - 以两种极性各编码一次
	 * 其他值 - 不编码
	 * */
	private static int leadMode;
	/**
	 * 后段编码方式，取值含义同 leadMode
	 * */
	private static int tailMode;
	/**
	 * 为真时左右声道输出相同电平
	 * */
	private static boolean inverted = false;
	
	/**
	 * Set after a command is played on a fresh track so the next poll skips its 40 ms sleeps;
	 * cleared once the idle tone is written again.
	 */
	private static boolean toggleFlag = false;
	/**
	 * Size of the lead-in buffer in bytes; 60000 bytes is 30000 stereo frames, 0.625 s at 48 kHz.
	 */
	private static int bufferSize = 60000;
	
	/**
	 * Computed in playTrack; until then it is 0, so send pads nothing before playback has started.
	 */
	private int minBufferSize;
	    
    /**
     * Written by send and taken (then nulled) by the playback loop; volatile so the loop sees a
     * new buffer without the lock.
     */
    private volatile byte[] pendingBuffer = null;
    private Thread thread = null;
    private boolean running = false;
    private Lock lock =  new ReentrantLock();
    /**
     * 0 by default, 1 or 2 for listed models; only 2 changes output, replacing the twelve pilot
     * gaps of a full packet with midpoint samples.
     */
    private int variant=0;
    
    /**
     * Five command bytes sent twice in the lead-in; bytes 2 and 3 are rewritten to 0x00,0x01
     * (length minus 4) on each encode, which matches their initial values.
     */
    private byte [] preamble;
    private AudioTrack track = null;
	private AudioManager audioManager;
	/**
	 * savedVolume is refreshed each time maximizeVolume runs and is the level restoreVolume
	 * returns to.
	 */
	private int savedVolume,maxVolume;
	private DriverContext callback;
	
	/**
	 * leadInBuffer is played once when the track starts; toneBuffer is the repeated idle tone.
	 */
	private byte[] leadInBuffer = null;
	private byte[] toneBuffer = null;
	private byte[] spareBuffer = null;
	private int spareOffset = 0;
	
	static {
		// Defaults: lead sends two gap-coded packets of opposite polarity, tail sends no
		// tone-coded packet.
		leadMode = 0x3;
		tailMode = 0x0;
		
	}

	/**
	 * Order matters: leadMode, tailMode and inverted must be final before buildTones, because the
	 * lead-in uses inverted and encodePacket.
	 */
	public ToneSender(DriverContext callback){
		
		preamble = new byte[]{(byte)0xD0,0x3D,0x00,0x01,0x00};
		
		this.callback = callback;
		
		if (Build.MODEL.equalsIgnoreCase("ME525+")
				|| Build.MODEL.equalsIgnoreCase("MB525")
				|| Build.MODEL.equalsIgnoreCase("ME722")
				|| Build.MODEL.equalsIgnoreCase("ME811")
				|| Build.MODEL.equalsIgnoreCase("K-Touch T789")
				|| Build.MODEL.equalsIgnoreCase("K-Touch S5t")
				|| Build.MODEL.equalsIgnoreCase("GN136T")
				|| Build.MODEL.equalsIgnoreCase("GN168T")
				|| Build.MODEL.equalsIgnoreCase("8185")
				|| Build.MODEL.equalsIgnoreCase("8085")
				|| Build.MODEL.equalsIgnoreCase("8720")
				|| Build.MODEL.equalsIgnoreCase("GT-I9508")){
			preamble[4] = 0x01;
		}else if (Build.MODEL.equalsIgnoreCase("MI 2")) {
			preamble[4] = 0x18;
		}else if (Build.MODEL.equalsIgnoreCase("MI 2S")) {
			preamble[4] = 0x08;
		}
		
		// These are static fields, so the values chosen here persist for every later instance; a
		// model outside all lists keeps whatever modes were set before.
		if ((Build.MODEL.equalsIgnoreCase("ZTE U887"))
				|| (Build.MODEL.equalsIgnoreCase("ZTE U793"))
				|| (Build.MODEL.equalsIgnoreCase("K-Touch C960t"))
				|| (Build.MODEL.equalsIgnoreCase("K-Touch T760"))
				|| (Build.MODEL.equalsIgnoreCase("K-free F8"))
				|| (Build.MODEL.equalsIgnoreCase("P900"))
				|| (Build.MODEL.equalsIgnoreCase("KAVA A8"))
				|| (Build.MODEL.equalsIgnoreCase("HUAWEI Y310-T10"))
				|| (Build.MODEL.equalsIgnoreCase("T586"))
				|| (Build.MODEL.equalsIgnoreCase("Lenovo A298t"))
				|| (Build.MODEL.equalsIgnoreCase("NOAIN A608"))
				|| (Build.MODEL.equalsIgnoreCase("K-Touch T619+"))
				|| (Build.MODEL.equalsIgnoreCase("HT-I619"))
				|| (Build.MODEL.equalsIgnoreCase("NOAIN A902"))
				|| (Build.MODEL.equalsIgnoreCase("TD818"))
				|| (Build.MODEL.equalsIgnoreCase("T9105"))
				|| (Build.MODEL.equalsIgnoreCase("CONOR TG99"))
				|| (Build.MODEL.equalsIgnoreCase("ZTE U791"))
				|| (Build.MODEL.equalsIgnoreCase("HS-T820"))
				|| (Build.MODEL.equalsIgnoreCase("Haier_HT-I600"))
				|| (Build.MODEL.equalsIgnoreCase("Lenovo A278t"))
				|| (Build.MODEL.equalsIgnoreCase("DESAY TS808"))
				|| (Build.MODEL.equalsIgnoreCase("K-Touch C666t"))
				|| (Build.MODEL.equalsIgnoreCase("HS-T912"))){
			leadMode = 0;
			tailMode = 0x3;
			variant=1;
		}else if(Build.MODEL.equalsIgnoreCase("8085")){
			leadMode = 0;
			tailMode = 0x3;
			variant=1;
			inverted = true;

		}else if(Build.MODEL.equalsIgnoreCase("TD9229")){
			leadMode = 0;
			tailMode = 0x3;
			variant=2;
		}else{
			variant=0;
		}
		// buildTones must run before playTrack, which reads both buffers.
		buildTones();
		
		audioManager = callback.getAudioManager();
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Writes one gap of 5 stereo frames at a fixed level and returns 10, the bytes used; any
	 * nonzero port counts as 1. With invert=false and encode=false, port 0 gives left 255/right 0
	 * and port 1 the reverse; encode=true drives both channels to the same level, and invert swaps
	 * high and low.
	 */
	private int writeGap(byte[] buffer, int offset, int port, boolean invert, boolean encode) {
		byte left, right;
		if (invert) {
			if (encode) {
				left = (byte) ((port == 0) ? 0 : -1);
				right = (byte) ((port == 0) ? 0 : -1);
			} else {
				left = (byte) ((port == 0) ? 0 : -1);
				right = (byte) ((port == 0) ? -1 : 0);
			}
		} else {
			if (encode) {
				left = (byte) ((port == 0) ? -1 : 0);
				right = (byte) ((port == 0) ? -1 : 0);
			} else {
				left = (byte) ((port == 0) ? -1 : 0);
				right = (byte) ((port == 0) ? 0 : -1);
			}
		}

		int sep = 10;
		for (int i = 0; i < sep; i += 2) {
			buffer[i + offset] = left;
			buffer[i + 1 + offset] = right;
		}
		return sep;
	}
	
	/**
	 * Builds the frame [0xA5, sequence, length hi, length lo, command..., CRC, 0x5A] and renders
	 * each bit MSB first as 120 bytes (60 frames, 1.25 ms at 48 kHz), returning the new write
	 * position; the caller must have checked capacity.
	 */
	private int encodeFrame(byte[] command, byte[] buffer, int pt,boolean invert, boolean encode){
		byte[] package_data = new byte[command.length + 6];
		package_data[0] = (byte) 0xA5;
		package_data[1] = callback.sequence;
		package_data[2] = (byte) ((command.length >> 8) & 0xFF);
		package_data[3] = (byte) (command.length & 0xFF);
		// Mutates the caller's command in place, so command must have at least 4 bytes or this
		// throws.
		command[2] = (byte) (((command.length - 4) >> 8) & 0xFF);
		command[3] = (byte) ((command.length - 4) & 0xFF);
		System.arraycopy(command, 0, package_data, 4, command.length);
		// The CRC byte is Crc8.crc8 applied with arguments 1 and length-2 of the frame.
		package_data[package_data.length - 2] = Crc8.crc8(package_data, 1, package_data.length - 2);
		package_data[package_data.length - 1] = 0x5A;
		
		if (callback.isDebug()) {
			System.out.println("Sending:");
			for (int x = 0; x < package_data.length; x++) {
				System.out.printf("%02X", package_data[x]);
			}
			System.out.println();
		}
		
		// 前半周期与后半周期的电平
		byte first = (byte) (invert ? 0 : -1);
		byte second = (byte) (invert ? -1 : 0);
		
		// A 1 bit is 2 cycles of 15 frames high plus 15 low (30-frame period, 1600 Hz); a 0 bit is
		// 3 cycles of 10+10 frames (20-frame period, 2400 Hz). Both fill 60 frames, so bit length
		// does not depend on data.
		for (int j = 0; j < package_data.length; j++) {
			for(int k = 7; k >= 0; k--) {
				int code = package_data[j] >> k & 1;
				if (code != 0) {
					/**-----------------------------------编码逻辑为1-------------------------*/
					for (int l = 0; l < 2; l++){
						for (int i = 0; i < 15; i++) {
							if(encode){
								buffer[pt++] = first;
								buffer[pt++] = first;
							}else{
								buffer[pt++] = first;
								buffer[pt++] = second;	
							}							  
						}
						
						for (int i = 0; i < 15; i++) {
							if(encode){
								buffer[pt++] = second;
								buffer[pt++] = second;
							}else{
								buffer[pt++] = second;
								buffer[pt++] = first;						
							}	
						}
					}
				} else {
					/**-----------------------------------编码逻辑为0-------------------------*/
					for (int l = 0; l < 3; l++){
						for (int i = 0; i < 10; i++) {
							if(encode){
								buffer[pt++] = first;
								buffer[pt++] = first;
							}else{
								buffer[pt++] = first;
								buffer[pt++] = second;	
							}							  
						}
						
						for (int i = 0; i < 10; i++) {
							if(encode){
								buffer[pt++] = second;
								buffer[pt++] = second;
							}else{
								buffer[pt++] = second;
								buffer[pt++] = first;						
							}	
						}
					}
				}
			}
		}
		return pt;
	}
	
	/**
	 * Appends one packet at pt and returns the new position, or pt unchanged if command is null or
	 * space is short. full=true gives the tone-coded layout via encodeFrame; full=false gives the
	 * gap-coded layout via manchesterEncode. The true/false argument callers pass first is invert
	 * and the inverted flag arrives as encode.
	 */
	private int encodePacket(byte[] command, byte[] buffer, int pt,boolean full, boolean invert, boolean encode) {
		if (command == null) {
			return pt;
		}
		if (full) {
			// Required size is exact: 58 gaps of 10 bytes, (n+6)*960 bytes of frame and a 400-byte
			// trailer. For the 5-byte preamble that is 11*960+580+400 = 11540; because of <= the
			// buffer needs strictly more free space.
			if(buffer.length-pt<=(((command.length+6)*8*12+34+12+12) *2*5+400)){
				System.out.println("***************************"+(((command.length+6)*8*12+34+12+12) *2*5+400-buffer.length+pt));
				return pt ;
			}
			
			/**-----------------------------------头引波形3个0 3个1 3个0-------------------------*/
			for (int i = 0; i < 3; i++){
				pt += writeGap(buffer, pt, 0, invert, encode);
			}
			for (int i = 0; i < 3; i++){
				pt += writeGap(buffer, pt, 1, invert, encode);
			}
			for (int i = 0; i < 3; i++){
				pt += writeGap(buffer, pt, 0, invert, encode);
			}
			

			// -128 is byte 0x80, the unsigned midpoint, on both channels for 60 frames.
			if(variant==2){//type2 高电平为-128
				for (int k=0;k<12;k++){
					for (int l=0; l<10; l+=2){
						buffer[pt++] = -128;
						buffer[pt++] = -128;
					}
				}
			}else{
				/**-----------------------------------头引波形前导码-------12个1----------------------*/
				for (int i = 0; i < 12; i++){
					pt += writeGap(buffer, pt, 1, invert, encode);
				}
			}

			/**-----------------------------------------帧前同步码------------------------------------------*/
			pt += writeGap(buffer, pt, 0, invert, encode);
			// This run, with the gap written just before it, spells the 25-gap sync 000 111 000
			// 1111 000 111 000 111 before the frame.
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			
			//发送cmd
			pt =  encodeFrame(command, buffer, pt, invert, encode);
			
			/**-----------------------------------------帧后同步码------------------------------------------*/
			pt += writeGap(buffer, pt, 0, invert, encode);
			// With the gap just before it, this spells the 12-gap end marker 000 111 000 111.
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 0, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);
			pt += writeGap(buffer, pt, 1, invert, encode);

			// Trailer of up to 10 cycles of 10 low and 10 high frames (400 bytes); it follows
			// encode but ignores invert, and stops early at the buffer end.
			for (int i = 0; i < 10 && pt < buffer.length; i++) {
				for (int j = 0; j < 10 && pt < buffer.length; j++) {
					if(encode){
						buffer[pt++] = 0;
						buffer[pt++] = 0;
					}else{
						buffer[pt++] = 0;
						buffer[pt++] = (byte)-1;
					}
				}
				for (int j = 0; j < 10 && pt < buffer.length; j++) {
					if(encode){
						buffer[pt++] = -1;
						buffer[pt++] = -1;
					}else{
						buffer[pt++] = -1;
						buffer[pt++] = 0;
					}
				}
			}
		} else {
			// The encoded array has (n+6)*2+5 bytes, each rendered as 16 gaps. For n=5: 27 bytes,
			// (27*16+16)*10+400 = 4880 bytes needed.
			byte[] tmpbuffer = manchesterEncode(command);
			if(buffer.length-pt<=((((command.length+6)*2+5)*16+16) *2*5+400)){
				System.out.println("*************************"+((((command.length+6)*2+5)*16+16) *2*5+400-buffer.length+pt));
				return pt;
			}
			
			// 16 gaps at level 1 before the first byte.
			for (int i = 0; i < 16; ++i) {
				pt += writeGap(buffer, pt, 1, invert, encode);
			}
			// Each byte becomes start gap 0, 8 data gaps, a parity gap and 6 stop gaps at 1: 16
			// gaps, 160 bytes.
			for (int i = 0; i < tmpbuffer.length; ++i) {
				pt += writeGap(buffer, pt, 0, invert, encode);
				int tmp = 1;
				
				int one = 0;
				// Data bits go out LSB first; tmp walks masks 1, 2, 4, ..., 128.
				for (int j = 0; j < 8; ++j) {
					int v = tmpbuffer[i] & tmp;
					if (v != 0) ++one;
					pt += writeGap(buffer, pt, v, invert, encode);
					tmp = tmp << 1;
				}
				
				// Parity is 1 when the byte has an odd number of ones, so data plus parity always
				// holds an even count.
				int parity = ((one & 1) == 0) ? 0 : 1;
				pt += writeGap(buffer, pt, parity, invert, encode);
				
				for (int j = 0; j < 6; j++) {
					pt += writeGap(buffer, pt, 1, invert, encode);
				}
			}
			for (int i = 0; i < 10 && pt < buffer.length; i++) {
				for (int j = 0; j < 10 && pt < buffer.length; j++) {
					if(encode){
						buffer[pt++] = 0;
						buffer[pt++] = 0;
					}else{
						buffer[pt++] = 0;
						buffer[pt++] = (byte)-1;
					}
				}
				for (int j = 0; j < 10 && pt < buffer.length; j++) {
					if(encode){
						buffer[pt++] = -1;
						buffer[pt++] = -1;
					}else{
						buffer[pt++] = -1;
						buffer[pt++] = 0;
					}
				}
			}
		}
		return pt;
	}

	/**
	 * Builds the same frame as encodeFrame (also rewriting command[2..3]) and expands each bit to
	 * two: 1 becomes 10 and 0 becomes 01. Output is two 0xBD bytes, three zero bytes, then two
	 * bytes per frame byte, high nibble first.
	 */
	private byte[] manchesterEncode(byte[] command) {
		byte[] package_data = new byte[command.length + 6];
		package_data[0] = (byte) 0xA5;
		package_data[1] = callback.sequence;
		package_data[2] = (byte) ((command.length >> 8) & 0xFF);
		package_data[3] = (byte) (command.length & 0xFF);
		command[2] = (byte) (((command.length - 4) >> 8) & 0xFF);
		command[3] = (byte) ((command.length - 4) & 0xFF);
		System.arraycopy(command, 0, package_data, 4, command.length);
		package_data[package_data.length - 2] = Crc8.crc8(package_data, 1, package_data.length - 2);
		package_data[package_data.length - 1] = 0x5A;
		
		if (callback.isDebug()) {
			System.out.println("Sending:");
			for (int x = 0; x < package_data.length; x++) {
				System.out.printf("%02X", package_data[x]);
			}
			System.out.println();
		}
		
		byte[] result = new byte[package_data.length * 2 + 5];
		for (int i = 0; i < 2; ++i) {
			result[i] = (byte) 0xBD;
		}
		// Example: 0xA5 (1010 0101) gives 0x99 (10 01 10 01) for the high nibble and 0x66 (01 10
		// 01 10) for the low one.
		for (int i = 0; i < package_data.length; ++i) {
			int tmp = 0;
			if ((package_data[i] & 0x80) != 0) {
				tmp |= 0x80;
			} else {
				tmp |= 0x40;
			}
			
			if ((package_data[i] & 0x40) != 0) {
				tmp |= 0x20;
			} else {
				tmp |= 0x10;
			}
			
			if ((package_data[i] & 0x20) != 0) {
				tmp |= 0x08;
			} else {
				tmp |= 0x04;
			}
			
			if ((package_data[i] & 0x10) != 0) {
				tmp |= 0x02;
			} else {
				tmp |= 0x01;
			}
			result[2 * i + 5] = (byte)(tmp & 0xFF);
			
			tmp = 0;
			if ((package_data[i] & 0x8) != 0) {
				tmp |= 0x80;
			} else {
				tmp |= 0x40;
			}
			
			if ((package_data[i] & 0x4) != 0) {
				tmp |= 0x20;
			} else {
				tmp |= 0x10;
			}
			
			if ((package_data[i] & 0x2) != 0) {
				tmp |= 0x08;
			} else {
				tmp |= 0x04;
			}
			
			if ((package_data[i] & 0x1) != 0) {
				tmp |= 0x02;
			} else {
				tmp |= 0x01;
			}
			result[2 * i + 1 + 5] = (byte)(tmp & 0xFF);
		}
		
		if (callback.isDebug()) {
			System.out.println("Sending Manchester:");
			for (int x = 0; x < result.length; x++) {
				System.out.printf("%02X", result[x]);
			}
			System.out.println();
		}
		
		return result;
	}
	
	// 电平变化处将前后两组采样都拉向中点，处理后跳过下一组
	private void normalizeLevels(byte[] buffer) {
		// Each softened sample becomes ((unsigned value)+128)/2: 255 turns into 191 and 0 into 64.
		for (int i = 0; i < buffer.length; i+=2) {
			// Only the first frame is softened here; i then advances to 4, so frame 1 (index 2) is
			// never compared.
			if(i<2){
				buffer[0] = (byte)(((buffer[0]&255) + 128)/2) ;
				buffer[1] = (byte)(((buffer[1]&255) + 128)/2) ;
				i += 2;
				continue;
			}
			
			// Only left samples are compared. After softening a pair the next frame is skipped, so
			// a softened value is never compared against its unsoftened neighbour and mistaken for
			// another edge.
			if (buffer[i] != buffer[i-2]) {
				buffer[i-2] =(byte)(((buffer[i-2]&255) + 128)/2) ;
				buffer[i] =(byte)(((buffer[i]&255) + 128)/2) ;
				buffer[i-1] =(byte)(((buffer[i-1]&255) + 128)/2) ;
				buffer[i+1] =(byte)(((buffer[i+1]&255) + 128)/2) ;
				i += 2;
			}
		}
	}
		
	private void muteVolume() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	/**
	 * Records the current level first so restoreVolume can return to it after playback.
	 */
	private void maximizeVolume() {
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)!=maxVolume){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			
		}
	}

	private void restoreVolume() {
		if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)!=savedVolume){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
	}
	
	/**
	 * Blocks the calling thread for the whole playback session. Init failures release the track,
	 * restore volume and report AUDIO_TRACK_INIT_ERROR without setting running.
	 */
	final void playTrack() {
		try {
			// Initialize audio track
			minBufferSize = AudioTrack.getMinBufferSize(
					48000, AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_8BIT);
			// Doubled and raised to at least twice the idle tone, 80000 bytes, so one idle write
			// fits; send also pads commands up to this size.
			minBufferSize = minBufferSize << 1;
			// More buffer
			if (minBufferSize < toneBuffer.length * 2) {
				minBufferSize = toneBuffer.length * 2;
			}
			track = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					48000,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_8BIT, minBufferSize,
					AudioTrack.MODE_STREAM);
			//send leadin buffer
			maximizeVolume();
			// The lead-in is written and queued before play so playback starts with it.
			track.write(leadInBuffer, 0, leadInBuffer.length);
			track.flush();		
			track.play();
		} catch (Exception e) {
			if (callback.isDebug()) {
				e.printStackTrace();
			}
			// Volume is restored only if the track was created, since maximizeVolume runs after
			// construction.
			if (track != null) {
				track.release();
				track = null;
				restoreVolume();
			}
			callback.onError(ErrorCode.AUDIO_TRACK_INIT_ERROR);
			return;
		}
		// running becomes true only here, after init succeeded; isRunning and start depend on it.
		running = true;
		try {
			while (running) {
				try {
					// Polls up to five times for a pending command, sleeping 40 ms each unless the
					// last pass sent one, so a new command waits at most about 200 ms plus the
					// current write.
					for (int i = 0; i < 5; i++) {
						if (!running)
							return;
						if (pendingBuffer != null) {
							break;
						}
						if(!toggleFlag){
							Thread.sleep(40);
						}
					}
					// Fill the play buffer
					lock.lock();
					int written = -1;
					try {
						if (pendingBuffer != null) {//要传发过来的命令
							// On this model the command is written into the running track instead
							// of a rebuilt one.
							if (Build.MODEL.equalsIgnoreCase("MT25i")) {
								written = track.write(pendingBuffer, 0, pendingBuffer.length);
								pendingBuffer = null;
							} else {
								// A new track sized exactly to the command replaces the old one,
								// so the command plays without queued idle tone ahead of it.
								track.release();
								track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, pendingBuffer.length, AudioTrack.MODE_STREAM);
								written = track.write(pendingBuffer, 0, pendingBuffer.length);
								pendingBuffer = null;
								
								toggleFlag = true;
								track.flush();
								track.play();
								
							}
						} else {
							// Idle: one 40000-byte pilot tone, about 0.42 s at 48 kHz.
							written = track.write(toneBuffer, 0, toneBuffer.length);
							toggleFlag = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					lock.unlock();
					// Only these two negative write codes end the loop; other failures are printed
					// and the loop continues.
					if (written == AudioTrack.ERROR_INVALID_OPERATION 
							|| written == AudioTrack.ERROR_BAD_VALUE) {
						callback.onError(ErrorCode.AUDIO_TRACK_ERROR);
						break;
					}
					track.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs for every exit from the loop, including stop and write errors, and returns the
			// volume to savedVolume.
			try {
				int state = track.getPlayState();
				if (state != AudioTrack.PLAYSTATE_STOPPED) {
					track.pause();
				}
				track.release();
			} catch (Exception e1) {
				System.err.println("unexcept audiotrack status!");
				e1.printStackTrace();
			}
			track = null;
			restoreVolume();
		}
	}
	
	//generate idle tone and lead-in buffer
	private void buildTones() {
		buildPilotTone();
		buildLeadIn();
	}
	
	/**
	 * 20000 frames (40000 bytes) of square wave with channels in opposite phase, or in phase when
	 * inverted.
	 */
	private void buildPilotTone() {
		int length = (int) Math.round(1000.0 * 10.0 * 2.0);
		toneBuffer = new byte[length << 1];
		
		for (int i = 0; i < length; ++i) {
			int pt = i << 1;
			// round(i/10) flips at i = 5, 15, 25, ...: the first half-cycle is 5 frames, the rest
			// 10, a 20-frame period (2400 Hz).
			int halfCycle = (int) Math.round(i / 10.0) % 2;
			if (halfCycle == 0) {
				toneBuffer[pt] = 0;
				toneBuffer[pt+1] = inverted ? 0 : (byte)-1;
			} else {
				toneBuffer[pt] = (byte)-1;
				toneBuffer[pt+1] = inverted ? (byte)-1 : 0;
			}
		}
		normalizeLevels(toneBuffer);
	}
	
	/**
	 * Fills 60000 bytes: 1200 idle cycles (48000 bytes), the preamble packet twice, then idle
	 * cycles to the end, and softens the edges.
	 */
	private void buildLeadIn(){
		leadInBuffer = new byte[bufferSize];
		int position = 0;
		for(int j=0;j<1200;j++){
			if(position<leadInBuffer.length){
				for (int i = 0; i < 10;i++){
					if(position<leadInBuffer.length){
						// The first two cycles use reduced levels 64 and 192 instead of 0 and 255.
						if(j<2){
							leadInBuffer[position++] = 64;
							leadInBuffer[position++] = inverted ? 64 : (byte)-64;
						}else{
							leadInBuffer[position++] = 0;
							leadInBuffer[position++] = inverted ? 0 : (byte)-1;
						}
					}
				}
			}
			
			if(position<leadInBuffer.length){
				for (int i = 0; i < 10;i++){
					if(position<leadInBuffer.length){
						if(j<2){
							leadInBuffer[position++] = (byte) -64;
							leadInBuffer[position++] = inverted ? (byte) -64 : 64;
						}else{
							leadInBuffer[position++] = -1;
							leadInBuffer[position++] = inverted ? (byte)-1 : 0;
						}
					}
				}
			}
			
		
		}
		// Polarity true then false. Each packet needs 4880 bytes: 48000 becomes 52880 then 57760,
		// leaving 2240 bytes, exactly 56 idle cycles.
		position = encodePacket(preamble, leadInBuffer, position, false , true,inverted);
		position = encodePacket(preamble, leadInBuffer, position, false , false,inverted);
		while(position<leadInBuffer.length){
			for (int i = 0; i < 10;i++){
				if(position<leadInBuffer.length){
					leadInBuffer[position++] = 0;
					leadInBuffer[position++] = inverted ? 0 : (byte)-1;
				}
			}
			for (int i = 0; i < 10;i++){
				if(position<leadInBuffer.length){
					leadInBuffer[position++] = -1;
					leadInBuffer[position++] = inverted ? (byte)-1 : 0;
				}
			}
		}
		normalizeLevels(leadInBuffer);
	}
	
	/**
	 * Does nothing while running is true; running is set only once playTrack finishes init.
	 */
	public void start() {
		if (!isRunning()) {
			thread = new Thread(new ServiceTask(this));
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}
	}
	
	/**
	 * Builds the complete waveform for one command and publishes it; the command must have at
	 * least 4 bytes since its bytes 2 and 3 are rewritten. Length is sized exactly from leadMode
	 * and tailMode before encoding.
	 */
	void send(byte[] buffer) {
		int length = 0;
		/**-----------------------------------发送头次数-------------------------*/
		if (leadMode == 0x1 || leadMode == 0x2) {
			// One gap-coded packet plus 10 spare bytes, because encodePacket requires strictly
			// more room than a packet needs; modes 3/4 double the packet and still add 10.
			length += ((((buffer.length + 6) * 2) + 5) * 16) + 16;
			length = length * 2 * 5 + 400 + 10;
		} else if (leadMode == 0x3 || leadMode == 0x4) {
			length += ((((buffer.length + 6) * 2) + 5) * 16) + 16;
			length = length * 2 * 5 + 400;
			length *= 2;
			length += 10;
		}
		/**-----------------------------------发送尾次数-------------------------*/
		if (tailMode == 0x1 || tailMode == 0x2) {
			// Same rule for tone-coded packets: ((n+6)*96+58)*10+400 bytes each, plus 10 spare.
			length += ((buffer.length + 6) * 8 * 12 + 58) * 2 * 5 + 400 + 10;
		}else if (tailMode == 0x3 || tailMode == 0x4) {
			length += (((buffer.length + 6) * 8 * 12 + 58) * 2 * 5 + 400) * 2 + 10;
		}
		// Short buffers are raised to the next multiple of 20 above minBufferSize: 80000 becomes
		// 80020; bytes beyond the encoded waveform and trailer stay 0.
		if (length < minBufferSize) {
			length = (minBufferSize/20 + 1) * 20;
		}
		byte[] tmp = new byte[length];
		
		int pt = 0;
		
		if (leadMode == 1) {
			pt = encodePacket(buffer, tmp, pt, false, true,inverted);
		} else if (leadMode == 2) {
			pt = encodePacket(buffer, tmp, pt, false, false,inverted);
		} else if (leadMode == 3) {
			pt = encodePacket(buffer, tmp, pt, false, true,inverted);
			pt = encodePacket(buffer, tmp, pt, false, false,inverted);
		} else if (leadMode == 4) {
			pt = encodePacket(buffer, tmp, pt, false, false, inverted);
			pt = encodePacket(buffer, tmp, pt, false, true, inverted);
		}
		
		if (tailMode == 1) {
			pt = encodePacket(buffer, tmp, pt, true, true, inverted);
		} else if (tailMode == 2) {
			pt = encodePacket(buffer, tmp, pt, true, false, inverted);
		} else if (tailMode == 3) {
			pt = encodePacket(buffer, tmp, pt, true, true, inverted);
			pt = encodePacket(buffer, tmp, pt, true, false, inverted);
		} else if (tailMode == 4) {
			pt = encodePacket(buffer, tmp, pt, true, false, inverted);
			pt = encodePacket(buffer, tmp, pt, true, true, inverted);
		}
		
		// Trailer of up to 10 idle cycles, cut off when tmp is full.
		for (int i = 0; i < 10 && pt < tmp.length; i++) {
			for (int j = 0; j < 10 && pt < tmp.length; j++) {
				if(inverted){
					tmp[pt++] = 0;
					tmp[pt++] = 0;
				}else{
					tmp[pt++] = 0;
					tmp[pt++] = (byte)-1;
				}
			}
			for (int j = 0; j < 10 && pt < tmp.length; j++) {
				if(inverted){
					tmp[pt++] = -1;
					tmp[pt++] = -1;
				}else{
					tmp[pt++] = -1;
					tmp[pt++] = 0;
				}
				
			}
		}
		
		normalizeLevels(tmp);
		// Publishing last means the playback loop only sees a finished, softened buffer.
		pendingBuffer = tmp;
	}


	/**
	 * Stops only a running session; muting first keeps the rest of the playback silent, and the
	 * loop's finally block later restores savedVolume. Waits at most 1 s for the thread to end.
	 */
	public void stop() {
		synchronized (this) {
			try {
				if (!running) return;
				muteVolume();
				running = false;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				if (thread.isAlive()) {
					thread.join(1000);
				}
			} catch (Exception e) {
				
			}
		}
	}

	public boolean isRunning() {
		return running;
	}
	
	public boolean isTrackNull() {
		return track == null;
	}
}
