/*
 * Holds frame building, hex formatting and byte-to-short conversion, plus a raise of the music
 * stream to full volume with no matching restore. buildFrame keeps its own sequence counter,
 * separate from the one in FrameVolumeHelper, and produces the same frame layout.
 */
package com.torderel.sdk.ums.frame;

import android.content.Context;
import android.media.AudioManager;

/**
 * 封帧和音量的相关处理
 */
public class VolumeFrameUtil {
    static byte sequence = 0;
    /**
     * These static fields are overwritten by every maximizeVolume call; gap is the number of
     * one-step raises performed.
     */
    private static AudioManager manager;
    private static int maxVolume;
    private static int currentVolume;
    private static int gap;

    /**
     * 将音量调到最大
     *
     * @param context 上下文
     */
    public static void maximizeVolume(Context context) {
        manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统音乐音量最大值
        currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        gap = maxVolume - currentVolume;

        for (int i = 0; i < gap; i++) {
            // Raises the volume one step at a time with the sound-and-vibrate removal flag, so a
            // volume of 10 out of 15 needs five calls.
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

    }

    /**
     * Integer型转十六进制
     *
     * @param integer
     *            Integer型
     * @return 两位大写十六进制字符串，不足两位补0
     */
    public static String toHex(Integer integer)
    {
        // Setting the upper 24 bits forces toHexString to return eight digits, so substring(6)
        // keeps the low byte with any leading zero. For example, 10 gives ffffff0a and then 0A. A
        // null argument fails on unboxing.
        String hex = Integer.toHexString((0xFF & integer) | 0xFFFFFF00).substring(6);
        return hex.toUpperCase();
    }

    /**
     * byte转short
     *
     * @param data
     *            byte数组
     * @return short数组
     */
    public static short[] toShortArray(byte[] data)
    {
        int count = data.length;
        short[] ret = new short[count];
        for (int i = 0; i < count; i++)
        {
            Integer temp = Integer.valueOf(data[i]);
            // Sign-extends, so byte 0xFF becomes -1 rather than 255.
            ret[i] = temp.shortValue();
        }
        return ret;
    }

    /**
     * 组建发送负载的帧
     *
     * @param data
     *            发送的负载数据
     * @return 组包之后的数据
     */
    public static byte[] buildFrame(byte[] data) {
        // Uses the same layout as FrameVolumeHelper.buildFrame: 0x02, the sequence, a big-endian
        // length, the payload, the XOR from the length through the payload end, then 0x40.
        byte[] ret = new byte[data.length + 6];
        ret[0] = 0x02;
        ret[1] = sequence++;
        ret[2] = (byte) (data.length >> 8);
        ret[3] = (byte) data.length;
        System.arraycopy(data, 0, ret, 4, data.length);
        byte xor = 0;
        for (int i = 2; i < ret.length - 2; i++) {
            xor ^= ret[i];
        }
        ret[data.length + 4] = xor;
        ret[data.length + 5] = (byte) 0x40;
        return ret;
    }

}
