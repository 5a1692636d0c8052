/*
 * An edit-form plugin for an inventory inspection bill that keeps the out warehouse and out
 * location columns of the "billentry" rows consistent. F7 lookups for these two fields go through
 * ImBillEditHelper, and the location list is filtered by the current row's out warehouse. Property
 * changes on request org, warehouse, location and inventory scheme recompute owners, inspection
 * org and out fields for the affected row. The scheme's "isoutupdate" flag decides whether the out
 * fields or "generatelot" are shown. Whether out location can be edited follows the out
 * warehouse's "isopenlocation" flag after binding, creation, row adds and entry enabling.
 */
package kd.scmc.im.formplugin.inspect;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.im.business.helper.ImBillEditHelper;
import kd.scmc.im.business.helper.InspectionHelper;
import kd.scmc.im.formplugin.ImBillEditPlugin;
import kd.scmc.im.utils.FormUtils;

/**
 * 质检单
 *
 */
public class InvInspectBillEditPlugin extends ImBillEditPlugin {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// 注册出库仓库、出库货位的F7过滤
		FormUtils.addF7Listener(this, new String[] { "outwarehouse", "outlocation" });
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent e) {
		super.beforeF7Select(e);
		String key = e.getProperty().getName();
		ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
		ImBillEditHelper helper = new ImBillEditHelper(this.getView());
		// The current row index is only used by the outlocation branch, where it picks the row
		// whose out warehouse filters the list.
		int rowIndex = this.getModel().getEntryCurrentRowIndex("billentry");// 当前行索引
		switch (key) {
		case "outwarehouse":
			helper.warehouseSelect(e, showParameter, getModel());
			break;
		case "outlocation":
			// The last argument names the warehouse field of the same row that the location list
			// is restricted to.
			helper.locationSelect(e, showParameter, getModel(), rowIndex, "outwarehouse");
			break;
		default:
			break;
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String propName = e.getProperty().getName();
		ChangeData[] valueSet = e.getChangeSet();
		// Each ChangeData carries its own row index, so the entry-level handlers below act on the
		// row that actually changed.
		for (int i = 0; i < valueSet.length; i++) {
			int rowIndex = valueSet[i].getRowIndex();
			if ("outwarehouse".equals(propName)) {
				// Receives the whole change set together with the dependent location key, rather
				// than the single row index.
				changeOutWarehouse(valueSet, "outlocation");
			} else if ("location".equals(propName)) {
				changeOutLocation(rowIndex);
			} else if ("warehouse".equals(propName)) {
				changeWarehouse(rowIndex);
			} else if ("invscheme".equals(propName)) {
				handleOutWarehouseVisible();
			} else if ("entryreqorg".equals(propName)) {
				changeEntryReqOrg((DynamicObject) valueSet[i].getNewValue(), rowIndex);
			}

		}
	}

	/**
	 * @Description 切换申请组织时，重新设置货主、出库货主及质检组织
	 * @param newValue
	 * @param rowIndex
	 */
	private void changeEntryReqOrg(DynamicObject newValue, int rowIndex) {
		IDataModel model = this.getModel();
		// Both owner types are read per row because each side is recomputed independently.
		String inOwnerType = (String) model.getValue("ownertype", rowIndex);
		String outOwnerType = (String) model.getValue("outownertype", rowIndex);
		// Only owners of type "bos_org" depend on the request org; other owner types keep their
		// current value.
		if ("bos_org".equals(inOwnerType)) {// 如果是货主是业务组织，那么切换货主
			Object defaultOwner = getInvSchemeService().getDefaultOwner(inOwnerType, rowIndex);
			model.setValue("owner", defaultOwner, rowIndex);
		}
		if ("bos_org".equals(outOwnerType)) {// 如果是货主是业务组织，那么切换货主
			Object defaultOutOwner = getInvSchemeService().getDefaultOutOwner(outOwnerType, rowIndex);
			model.setValue("outowner", defaultOutOwner, rowIndex);
		}
		// The inspection organization of the changed row is derived from the newly chosen request
		// organization.
		this.getModel().setValue("insporg", InspectionHelper.getInspOrg(newValue), rowIndex);
	}

	/**
	 * 处理出库仓库字段所在列是否显示
	 */
	private void handleOutWarehouseVisible() {
		// 计算是否调拨
		DynamicObject scheme = (DynamicObject) this.getModel().getValue("invscheme");
		// No scheme selected means visibility is left unchanged and no values are cleared.
		if (scheme == null) {
			return;
		}
		// The scheme is reloaded from cache by primary key so that its isoutupdate flag can be
		// read.
		DynamicObject invScheme = BusinessDataServiceHelper.loadSingleFromCache(scheme.getPkValue(), "im_invscheme");
		if (invScheme == null) {
			return;
		}
		// True marks a transfer scheme, which needs a separate out side.
		boolean isOutUpdate = invScheme.getBoolean("isoutupdate");
		// 调拨时显示出库仓库、出库货位
		this.getView().setVisible(isOutUpdate, new String[] { "outwarehouse", "outlocation" });
		// 不是调拨时显示generatelot字段
		this.getView().setVisible(!isOutUpdate, new String[] { "generatelot" });
		// 不是调拨清空出库仓库
		if (!isOutUpdate) {
			// When the scheme is not a transfer, both out fields are cleared on every row so the hidden
			// columns keep no stale values.
			for (int i = 0; i < this.getModel().getEntryRowCount("billentry"); i++) {
				this.getModel().setValue("outwarehouse", null, i);
				this.getModel().setValue("outlocation", null, i);
			}
		}
	}

	/**
	 * 仓库与出库仓库相同时，把货位同步到出库货位
	 * @param rowIndex
	 */
	private void changeOutLocation(int rowIndex) {
		DynamicObject wareHouse = (DynamicObject) getModel().getValue("warehouse", rowIndex);
		DynamicObject outWareHouse = (DynamicObject) getModel().getValue("outwarehouse", rowIndex);
		// Without both warehouses there is nothing to compare, so out location stays unchanged.
		if (wareHouse == null || outWareHouse == null) {
			return;// 仓库为空，不必进入处理
		} else if (wareHouse.getPkValue().equals(outWareHouse.getPkValue())) {// 同仓调拨
			Object value = getModel().getValue("location", rowIndex);
			getModel().setValue("outlocation", value, rowIndex);
		}
	}

	/**
	 * 出库仓库为空时，用仓库填充出库仓库
	 * @param rowIndex
	 */
	private void changeWarehouse(int rowIndex) {
		// 表体仓库
		DynamicObject wareHouse = (DynamicObject) getModel().getValue("warehouse", rowIndex);
		Object outWareHouse = getModel().getValue("outwarehouse", rowIndex);
		// Only an empty out warehouse is filled, so a value the user already chose is never
		// overwritten here.
		if (outWareHouse == null) {
			getModel().setValue("outwarehouse", wareHouse, rowIndex);
		}
	}

	@Override
	protected void handleVisible() {
		super.handleVisible();
		// 计算是否调拨
		DynamicObject invScheme = (DynamicObject) this.getModel().getValue("invscheme");
		// The stored value is replaced with the cached full scheme only when it has a primary key.
		if (invScheme != null && invScheme.getPkValue() != null)
			invScheme = BusinessDataServiceHelper.loadSingleFromCache(invScheme.getPkValue(), "im_invscheme");
		// Defaults to non-transfer, so a bill without a scheme hides the out fields and shows
		// generatelot; unlike handleOutWarehouseVisible, no values are cleared here.
		boolean isOutUpdate = false;
		if (invScheme != null)
			isOutUpdate = invScheme.getBoolean("isoutupdate");
		// 不是调拨时显示generatelot字段
		this.getView().setVisible(!isOutUpdate, new String[] { "generatelot" });
		// 隐藏或显示
		this.getView().setVisible(isOutUpdate, new String[] { "outwarehouse" });
		// Out location is shown together with out warehouse, but only out warehouse is made
		// required below.
		this.getView().setVisible(isOutUpdate, new String[] { "outlocation" });
		// 设置出库仓库是否必录
		this.setMustInput(this.getView(), isOutUpdate, new String[] { "outwarehouse" });
	}

	/**
	 * Keys with no control on the view are skipped instead of failing.
	 */
	private void setMustInput(IFormView view, boolean isMustInput, String... keys) {
		for (String key : keys) {
			FieldEdit control = view.getControl(key);
			if (control != null) {
				control.setMustInput(isMustInput);
			}
		}
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// Loaded bills get the same out location editability as new ones.
		this.initOutWarehouse();
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// New bills run the same per-row pass, covering rows created with default values.
		this.initOutWarehouse();
	}

	@Override
	public void afterAddRow(AfterAddRowEventArgs e) {
		super.afterAddRow(e);
		// Only the inserted row is refreshed; existing rows keep their state.
		int insertRow = e.getInsertRow();
		ImBillEditHelper helper = new ImBillEditHelper(this.getView());
		helper.updateEnableLocation("outlocation", (DynamicObject) this.getModel().getValue("outwarehouse", insertRow),
				insertRow);
	}

	/**
	 * @apiNote 根据出库仓库是否启用货位设置出库货位字段得编辑状态
	 */
	private void initOutWarehouse() {
		// Every entry row is refreshed from its own out warehouse.
		int entryRowCount = this.getModel().getEntryRowCount("billentry");
		ImBillEditHelper helper = new ImBillEditHelper(this.getView());
		for (int i = 0; i < entryRowCount; i++) {
			helper.updateEnableLocation("outlocation", (DynamicObject) this.getModel().getValue("outwarehouse", i), i);
		}
	}

	@Override
	protected void setEnable4IsDraw(boolean isDraw) {
		super.setEnable4IsDraw(isDraw);
		Object invscheme = this.getModel().getValue("invscheme");
		if (invscheme == null)
			return;
		// The scheme is identified by its number rather than by its key.
		String number = ((DynamicObject) invscheme).getString("number");
		// Only a scheme numbered "410" gets invscheme disabled when isDraw is true; other schemes
		// keep the parent's enable state.
		if ("410".equals(number))
			this.getView().setEnable(!isDraw, new String[] { "invscheme" });
	}

	@Override
	protected void setBillEntryEnable(RowDataEntity entry) {
		super.setBillEntryEnable(entry);
		IFormView view = this.getView();
		int index = entry.getRowIndex();
		// The out warehouse is read from the row's entity, not from the model by index.
		DynamicObject warehouse = entry.getDataEntity().getDynamicObject("outwarehouse");
		if (warehouse != null) {
			boolean isopenlocation = warehouse.getBoolean("isopenlocation");
			view.setEnable(isopenlocation, index, new String[] { "outlocation" });
		} else {
			// A row without an out warehouse always has out location locked.
			view.setEnable(false, index, new String[] { "outlocation" });
		}
	}
}
