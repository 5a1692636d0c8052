/*
 * Gives default owners for an inventory bill row, taken from that row's requesting org in the
 * model passed to the constructor.
 */
package kd.scmc.im.business.helper;

import kd.bos.entity.datamodel.IDataModel;

/**
 * 库存事务的默认值
 */
public class InvSchemeService {
	private final IDataModel model;

	public InvSchemeService(IDataModel model) {
		this.model = model;
	}

	// 货主类型为业务组织时，默认为该行申请组织；其他类型无默认
	public Object getDefaultOwner(String ownerType, int rowIndex) {
		// Only the type "bos_org" has a default: a row with entryreqorg ORG gives ORG, while
		// "bd_supplier" gives null.
		return "bos_org".equals(ownerType) ? model.getValue("entryreqorg", rowIndex) : null;
	}

	/**
	 * Follows the same rule and reads the same entryreqorg as the owner default.
	 */
	public Object getDefaultOutOwner(String ownerType, int rowIndex) {
		return getDefaultOwner(ownerType, rowIndex);
	}
}
