package com.chinaums.umsswipe.readers;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the card reader device (hardware) and the magnetic-stripe card swiped on it. It
 * answers each UMS request APDU (CMD SUB LEN(2) DATA) with the reply APDU (CMD SUB STATUS LEN(2)
 * DATA) the device would compute: auth data from the random and the device key, the masked PAN
 * from the card number, and track 2 encrypted under RSA-1024. The driver stand-ins carry these
 * APDUs over each driver's own transport.
 */
public class CardReader {

    /** Statuses the next swipes end with, in order, before the card reads (0x93: swipe failed). */
    public final Deque<Byte> swipeStatuses = new ConcurrentLinkedDeque<>();

    /** A silent reader never answers. */
    public volatile boolean silent;

    private final String deviceId;
    private final String track2;
    private final byte[] deviceKey;
    private final KeyPair trackKeys;

    /**
     * @param deviceId 12 digits
     * @param track2   e.g. "6222601234567891234=25121010000000000"
     */
    public CardReader(String deviceId, String track2) {
        this.deviceId = deviceId;
        this.track2 = track2;
        this.deviceKey = ("key" + deviceId).getBytes(StandardCharsets.US_ASCII);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            trackKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String deviceId() {
        return deviceId;
    }

    public synchronized byte[] exchange(byte[] apdu) {
        if (silent || apdu == null || apdu.length < 4) {
            return null;
        }
        byte[] data = Arrays.copyOfRange(apdu, 4, apdu.length);
        int declared = ((apdu[2] & 0xff) << 8) | (apdu[3] & 0xff);
        if (apdu[0] != (byte) 0xE1) {
            return reply(apdu, 0x64, new byte[0]);
        }
        if (declared != data.length) {
            return reply(apdu, 0x63, new byte[0]);
        }
        switch (apdu[1]) {
        case 0x01:
            return reply(apdu, 0, deviceInfo());
        case 0x04:
            if (data.length != 9) {
                return reply(apdu, 0x62, new byte[0]);
            }
            return reply(apdu, 0, concat(authData(Arrays.copyOfRange(data, 1, 9)), bcd(deviceId)));
        case 0x02:
            if (data.length != 19) {
                return reply(apdu, 0x62, new byte[0]);
            }
            Byte status = swipeStatuses.poll();
            if (status != null) {
                return reply(apdu, status, new byte[0]);
            }
            String pan = track2.substring(0, track2.indexOf('='));
            byte[] masked = concat(bcd(pan.substring(0, 6)), bcd(pan.substring(pan.length() - 4)));
            return reply(apdu, 0, concat(masked, encryptTrack(data)));
        default:
            return reply(apdu, 0x61, new byte[0]);
        }
    }

    /** The device's answer to an auth random: HMAC-SHA256 under its key, first 16 bytes. */
    public byte[] authData(byte[] random) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(deviceKey, "HmacSHA256"));
            return Arrays.copyOf(mac.doFinal(random), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the acquirer would do with encTrack2RSA: decrypt it; gives track random, order id, track 2. */
    public String decryptTrack(String encHex) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, trackKeys.getPrivate());
            byte[] plain = cipher.doFinal(fromHex(encHex));
            return toHex(Arrays.copyOf(plain, 6)) + " " + new String(plain, 6, plain.length - 6, StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Track random (6 bytes) and order id (12 bytes) from the request, then track 2. */
    private byte[] encryptTrack(byte[] request) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, trackKeys.getPublic());
            return cipher.doFinal(concat(Arrays.copyOfRange(request, 1, 19), track2.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Device information (29 bytes): hardware id, status, edition, UDID, state, key id, extra.
     * Byte 12, inside the UDID, is the one the TordeRel driver reads as the device state.
     */
    private byte[] deviceInfo() {
        byte[] info = new byte[29];
        System.arraycopy(bcd(deviceId), 0, info, 0, 6);
        info[7] = 0x01;
        info[12] = 0x01;
        info[18] = 0x01;
        return info;
    }

    private static byte[] reply(byte[] request, int status, byte[] data) {
        byte[] reply = new byte[5 + data.length];
        reply[0] = request[0];
        reply[1] = request[1];
        reply[2] = (byte) status;
        reply[3] = (byte) (data.length >> 8);
        reply[4] = (byte) data.length;
        System.arraycopy(data, 0, reply, 5, data.length);
        return reply;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static byte[] bcd(String digits) {
        return fromHex(digits);
    }

    static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
