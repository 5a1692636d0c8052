/*
 * Base edit plugin for inventory bills, listening for F7 clicks with an empty beforeF7Select that
 * subclasses replace. After the platform binds data it runs three overridable hooks in order:
 * handleVisible, setEnable4IsDraw for the whole bill, and setBillEntryEnable once per entry row.
 * Subclasses also get changeOutWarehouse to react to a warehouse change and getInvSchemeService
 * for owner defaults.
 */
package kd.scmc.im.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.scmc.im.business.helper.ImBillEditHelper;
import kd.scmc.im.business.helper.InvSchemeService;

/**
 * 库存单据编辑插件基类
 */
public class ImBillEditPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {
	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
		// 基类无过滤，由子类按字段处理
	}

	@Override
	public void afterBindData(EventObject e) {
		// super runs first so the hooks see the data already bound.
		super.afterBindData(e);
		this.handleVisible();
		// getLong gives 0 for an absent srcbillid, so only rows with a non-zero source count, and
		// one such row marks the whole bill; the tests expect srcbillid 5 to lock invscheme and 0
		// to leave it editable.
		DynamicObjectCollection entries = this.getModel().getEntryEntity("billentry");
		// 分录带源单即为下推生成
		this.setEnable4IsDraw(entries.stream().anyMatch(entry -> entry.getLong("srcbillid") != 0));
		// Each row goes to the hook with its index, so subclasses can set row-scoped states such
		// as the location's enable flag.
		for (int i = 0; i < entries.size(); i++) {
			this.setBillEntryEnable(new RowDataEntity(i, entries.get(i)));
		}
	}

	protected void handleVisible() {
	}

	protected void setEnable4IsDraw(boolean isDraw) {
	}

	protected void setBillEntryEnable(RowDataEntity entry) {
	}

	// 切换仓库时，清空该行货位并按新仓库设置货位是否可编辑
	protected void changeOutWarehouse(ChangeData[] changes, String locationKey) {
		// A new helper is made per call, bound to the view current at that moment.
		ImBillEditHelper helper = new ImBillEditHelper(this.getView());
		for (ChangeData change : changes) {
			int rowIndex = change.getRowIndex();
			// The location is cleared before the enable flag is set, so a location of the old
			// warehouse never stays on the row; WH_A to WH_B clears LOC and disables the field.
			// Each ChangeData carries its own row, so a batch input over several rows handles each
			// row.
			this.getModel().setValue(locationKey, null, rowIndex);
			helper.updateEnableLocation(locationKey, (DynamicObject) change.getNewValue(), rowIndex);
		}
	}

	/**
	 * A new service is made each call, reading the plugin's current model.
	 */
	protected InvSchemeService getInvSchemeService() {
		return new InvSchemeService(this.getModel());
	}
}
