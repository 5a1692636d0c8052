/*
 * Formats an error code's message with optional arguments through String.format.
 */
package kd.scmc.im.utils;

import kd.bos.exception.ErrorCode;

public class CommonUtils {
	public static String getCodeErrorMessage(ErrorCode errorCode, Object... args) {
		return String.format(errorCode.getMessage(), args);
	}
}
