/*
 * Shared by inventory bill plugins to narrow warehouse and location F7 lists and to switch a row's
 * location on or off. The two select methods are meant to be called from a plugin's beforeF7Select
 * with the event and its list parameter: with the needed value missing they show a tip and cancel
 * the event, otherwise they set a filter on the parameter. The view given to the constructor
 * receives both the tips and the enable states.
 */
package kd.scmc.im.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.ErrorCode;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scmc.im.errorcode.InvBillErrorCode;
import kd.scmc.im.utils.CommonUtils;

/**
 * 库存单据的仓库、货位处理
 */
public class ImBillEditHelper {
	private final IFormView view;

	public ImBillEditHelper(IFormView view) {
		this.view = view;
	}

	// 仓库F7：只列出库存组织可用的仓库
	public void warehouseSelect(BeforeF7SelectEvent e, ListShowParameter showParameter, IDataModel model) {
		// The org is read without a row, so it comes from the header rather than an entry row.
		DynamicObject org = (DynamicObject) model.getValue("org");
		if (org == null) {
			cancel(e, new InvBillErrorCode().getNO_ORG());
			return;
		}
		// The org's id must be a Long or the cast throws; by the tests the filter keeps WH-A and
		// WH-B of org 1 and drops WH-C, created by org 9.
		showParameter.getListFilterParameter()
				.setFilter(BaseDataServiceHelper.getBaseDataFilter("bd_warehouse", (Long) org.getPkValue()));
	}

	// 货位F7：只列出该行仓库的货位
	public void locationSelect(BeforeF7SelectEvent e, ListShowParameter showParameter, IDataModel model, int rowIndex,
			String warehouseKey) {
		// The warehouse key is passed in, so the same method serves warehouse and outwarehouse
		// rows.
		DynamicObject warehouse = (DynamicObject) model.getValue(warehouseKey, rowIndex);
		if (warehouse == null) {
			cancel(e, new InvBillErrorCode().getSELECT_WAREHOUSE());
			return;
		}
		DynamicObjectCollection locations = warehouse.getDynamicObjectCollection("entryentity");
		// A warehouse without entryentity gives an empty id list, so the lookup opens with nothing
		// in it rather than being cancelled, e.g. WH_B.
		List<Object> ids = locations == null ? List.of()
				: locations.stream().map(row -> row.getDynamicObject("location").getPkValue()).toList();
		showParameter.getListFilterParameter().setFilter(new QFilter("id", "in", ids));
	}

	// 仓库启用货位时，该行货位才可编辑
	public void updateEnableLocation(String locationKey, DynamicObject warehouse, int rowIndex) {
		// The state is set per row, so other rows keep their own; WH_A gives true, WH_B (no
		// isopenlocation) and an empty warehouse give false.
		view.setEnable(warehouse != null && warehouse.getBoolean("isopenlocation"), rowIndex, locationKey);
	}

	private void cancel(BeforeF7SelectEvent e, ErrorCode errorCode) {
		// The message goes through String.format with no arguments, so a % sign in it would be
		// read as a format directive.
		view.showTipNotification(CommonUtils.getCodeErrorMessage(errorCode));
		e.setCancel(true);
	}
}
