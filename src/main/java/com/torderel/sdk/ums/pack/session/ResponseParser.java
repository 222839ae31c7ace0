/*
 * Decodes a reply payload laid out as a command byte, a subcommand byte, a sub-status byte, a
 * two-byte big-endian body length and the body. An empty body yields a bare ResultCodes carrying
 * the sub-status, while a non-empty one goes to parseCommand, which picks a typed result by
 * command and subcommand. Null comes back when the declared body does not fit or the pair has no
 * handler.
 */
package com.torderel.sdk.ums.pack.session;

import android.util.Log;

import com.torderel.sdk.ums.frame.VolumeFrameUtil;
import com.torderel.sdk.ums.pack.model.CardInfo;
import com.torderel.sdk.ums.pack.model.DeviceInfo;
import com.torderel.sdk.ums.pack.model.MacResponse;
import com.torderel.sdk.ums.pack.model.PlainString;
import com.torderel.sdk.ums.pack.model.ResultCodes;
import com.torderel.sdk.ums.pack.parse.CardInfoParser;
import com.torderel.sdk.ums.pack.parse.DeviceMessage;
import com.torderel.sdk.ums.pack.parse.KeyInfoParser;

import java.util.Arrays;

public class ResponseParser {
	
	public static ResultCodes parse(byte[] data) {
		assert (data != null);
		Log.d("", "data size: " + data.length);
		ResultCodes resultCodes = null;
		// 取指令码
		int cmd = 0xff & data[0]; // 指令码
		int subCmd = 0xff & data[1]; // 指令子码
		int subStatus = 0xff & data[2]; // 子状态
		// Big-endian: bytes 0x01 0x2C give 1*256 + 44 = 300 body bytes; bytes after the body are
		// ignored.
		int length = (0xff & data[3]) * 0x100 + (data[4] & 0xff);
		byte[] data1 = new byte[length];
		// If the declared length runs past the array, the copy fails and the reply is not parsed.
		try {
			System.arraycopy(data, 5, data1, 0, length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// 剪去指令头以后剩下的数据, 重新赋值给data
		data = data1;
		// For 0xa1 and 0xe1 with subcommands 1 to 5 the sub-status becomes the status code; any
		// other pair returns the ResultCodes with its status untouched.
		if (data.length == 0) {
			resultCodes = new ResultCodes();
			switch (cmd) {
			case 0xa1:
				Log.d("", "domainDataCMD: " + subCmd);
				switch (subCmd) {
				case 0x01:
					Log.e("", "");
					resultCodes.statusCode = subStatus;
					break;
				case 0x02:
					Log.e("", "");
					resultCodes.statusCode = subStatus;
					break;
				case 0x03:
					Log.e("", "");
					resultCodes.statusCode = subStatus;
					break;
				case 0x04:
					Log.e("", "");
					resultCodes.statusCode = subStatus;
					break;
				case 0x05:
					Log.e("", "");
					resultCodes.statusCode = subStatus;
					break;
				default:
					break;
				}
				break;
			case 0xe1:
				switch (subCmd) {
				case 0x01:
					resultCodes.statusCode = subStatus;
					break;
				case 0x02:
					resultCodes.statusCode = subStatus;
					break;
				case 0x03:
					resultCodes.statusCode = subStatus;
					break;
				case 0x04:
					resultCodes.statusCode = subStatus;
					break;
				case 0x05:
					resultCodes.statusCode = subStatus;
					break;
				default:
					break;
				}
				break;
			}
			return resultCodes;
		} else {
			// Collect data.
			return parseCommand(cmd, subCmd, subStatus, data);
		}
	}
  
	/**
	 * 225 is 0xe1 and 161 is 0xa1. Each 0xe1 branch tags the result with its subcommand number in
	 * subStatusCode and copies the sub-status into statusCode.
	 */
	private static ResultCodes parseCommand(Integer cmdType, Integer subCmdType, Integer subCmdStatus, byte[] message) {
		ResultCodes returnedResult = null;
		int i;
		StringBuffer sb = new StringBuffer();

		if (cmdType == 225) {
			Log.d("", "Command type is:" + cmdType);
			switch (subCmdType) {
			case 1:
				DeviceInfo deviceInfo = DeviceMessage.parseDeviceInfo(message);
				returnedResult = deviceInfo;
				deviceInfo.subStatusCode = 1;
				returnedResult.statusCode = subCmdStatus;
				break;
			case 2:
				CardInfo cardInfoResponse = CardInfoParser.parse(message);
				returnedResult = cardInfoResponse;
				cardInfoResponse.subStatusCode = 2;
				returnedResult.statusCode = subCmdStatus;
				break;
			case 3:
				int messageLength = message.length;
				PlainString stringResponse = new PlainString();
				returnedResult = stringResponse;
				for (i = 0; i < messageLength; i++) {
					// Hex-encodes every body byte in order; each byte is passed sign-extended, so
					// 0xFF arrives as -1.
					sb.append(VolumeFrameUtil.toHex(Integer.valueOf(message[i])));
				}
				stringResponse.setText(sb.toString());
				sb.setLength(0);
				stringResponse.subStatusCode = 3;
				returnedResult.statusCode = subCmdStatus;
				break;
			case 4:
				Log.d("", Arrays.toString(message));
				MacResponse macData = new MacResponse();
				returnedResult = macData;
				// Needs a body of at least 22 bytes: 16 for the MAC and 6 for the device serial. A
				// shorter body throws, and DeviceSession turns that into error 254.
				for (i = 0; i < 16; i++) {
					sb.append(VolumeFrameUtil.toHex(Integer.valueOf(message[i])));
				}
				macData.setMacResult(sb.toString());
				sb.setLength(0);
				for (i = 16; i < 22; i++) {
					sb.append(VolumeFrameUtil.toHex(Integer.valueOf(message[i])));
				}
				macData.setDevSeri(sb.toString());
				sb.setLength(0);
				macData.subStatusCode = 4;
				returnedResult.statusCode = subCmdStatus;
				break;
			default:
				break;
			}
		} else if (cmdType == 161 && (subCmdType == 5)) {
			returnedResult = KeyInfoParser.parse(message);
			
		}
		// Null for any other command or subcommand.
		return returnedResult;
	}
}
