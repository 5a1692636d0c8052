// Form platform stand-in.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {
	/** 组织可用的基础资料：该组织创建的 */
	public static QFilter getBaseDataFilter(String entityName, Long orgId) {
		// entityName is ignored in this stub, unlike the platform, which applies that entity's
		// sharing rules.
		return new QFilter("createorg", "=", orgId);
	}
}
