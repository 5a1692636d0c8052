/*
 * Finds the org that a requesting org delegates inspection to, from bos_org_biz_relation records
 * whose fromorg matches, or null without a requesting org or a relation.
 */
package kd.scmc.im.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class InspectionHelper {
	// 申请组织委托质检的组织id；无申请组织或无委托关系时为null
	public static Long getInspOrg(DynamicObject reqOrg) {
		if (reqOrg == null) {
			return null;
		}
		// fromorg is matched against the org's id; with several relations the first record
		// returned wins, e.g. ORG (id 1) gives 2.
		DynamicObjectCollection relations = QueryServiceHelper.query("bos_org_biz_relation", "toorg",
				new QFilter("fromorg", "=", reqOrg.getPkValue()).toArray());
		return relations.isEmpty() ? null : relations.get(0).getLong("toorg");
	}
}
