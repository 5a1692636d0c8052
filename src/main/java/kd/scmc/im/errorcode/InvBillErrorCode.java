/*
 * Builds the error codes whose messages the edit helper shows as tips when it cancels a lookup;
 * each call returns a new ErrorCode.
 */
package kd.scmc.im.errorcode;

import kd.bos.exception.ErrorCode;

public class InvBillErrorCode {
	public ErrorCode getNO_ORG() {
		return new ErrorCode("NO_ORG", "请先选择库存组织。");
	}

	public ErrorCode getSELECT_WAREHOUSE() {
		return new ErrorCode("SELECT_WAREHOUSE", "请先选择仓库。");
	}
}
