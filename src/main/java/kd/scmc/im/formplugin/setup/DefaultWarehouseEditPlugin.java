/*
 * Implements an edit form plugin for default warehouse setup. It narrows the pick lists of the
 * material, default warehouse and default location fields from the values already on the form, and
 * it clears dependent fields when an upstream value changes. registerListener hooks the F7
 * listener, and beforeF7Select routes each field to its filter builder. The warehouse filter comes
 * from im_warehousesetup rows for the current org and chosen material or group. The location
 * filter comes from the chosen warehouse's entry rows. propertyChanged keeps the chain org →
 * material/group → warehouse → location consistent by blanking everything downstream.
 */
package kd.scmc.im.formplugin.setup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.scmc.im.errorcode.InvBillErrorCode;
import kd.scmc.im.utils.CommonUtils;
import kd.scmc.im.utils.FormUtils;

import org.apache.commons.lang3.ArrayUtils;

/**
 * @description 默认出入库类 编辑类插件
 * 
 */
public class DefaultWarehouseEditPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener{

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// org and materialgrpnumber are registered too, but beforeF7Select has no case for them,
		// so their lists open without a filter from this class.
		FormUtils.addF7Listener(this, new String[] {"org", "materialnumber",  "materialgrpnumber", "defaultwarehouse", "defaultlocation"});
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String fieldKey = evt.getProperty().getName();
		ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
		switch (fieldKey) {
		case "materialnumber" :
			beforeF7WithMateriel(evt, showParameter);     break;
		case "defaultwarehouse" :
			beforeF7WithWarehouse(evt, showParameter);    break;
		case "defaultlocation" :
			beforeF7WithLocation(evt, showParameter);     break;
		default :
			break;
		}
	}

	/**
	 * 默认仓库列表过滤
	 * 	默认启用的
	 * @param evt
	 * @param showParameter
	 */
	private void beforeF7WithWarehouse(BeforeF7SelectEvent evt, ListShowParameter showParameter) {
		// 1：确定当前库存组织值是否为空
		DynamicObject org = (DynamicObject) this.getModel().getValue("org");
		// A warehouse filter needs the org's primary key, so without an org the picker is
		// cancelled and a tip is shown instead.
		if ( org == null ) {
			this.getView()
			    .showTipNotification( CommonUtils
			                           .getCodeErrorMessage(new InvBillErrorCode().getNO_ORG(), new Object[0]));
			evt.setCancel(true);
			return;
		}
		// 2：查询满足核心的过滤数据范围
		Set<Long> whIds = queryWarehouseIds(new Long[] {(Long) org.getPkValue()});
		// 3：过滤
		showParameter.getListFilterParameter().setFilter(new QFilter( "id" , "in", whIds));
	}

	
	/**
	 * 默认货位列表过滤
	 * 	根据默认仓库id找到下方货位行的货位id
	 * @param evt
	 * @param showParameter
	 */
	private void beforeF7WithLocation(BeforeF7SelectEvent evt, ListShowParameter showParameter) {
		// 1：默认仓库
		DynamicObject warehouse = (DynamicObject) this.getModel().getValue("defaultwarehouse");
		// 2：只有当默认仓库选择之后，才能选择货位
		if (null == warehouse) {
			// Locations come only from the selected warehouse's own entry rows, so the picker is
			// blocked until a warehouse exists.
			this.getView()
			    .showTipNotification( CommonUtils
		                           .getCodeErrorMessage(new InvBillErrorCode().getSELECT_WAREHOUSE(), new Object[0]));
			evt.setCancel(true);
		} else {
			// Each row of entryentity holds one location reference, and its primary key goes into
			// the "id in" filter.
			DynamicObjectCollection locationCol = warehouse.getDynamicObjectCollection("entryentity");
			List<Long> ids = getLocationIds(locationCol);
			QFilter locationQFilter = new QFilter("id", "in", ids);
			showParameter.getListFilterParameter().setFilter(locationQFilter);
		}
	}

	/**
	 * 获取当仓库中所有的货位id
	 * @param locationCol
	 * 
	 * @return
	 */
	private List<Long> getLocationIds(DynamicObjectCollection locationCol) {
		List<Long> ids = new ArrayList<Long>();
		// A null or empty row collection yields an empty id list rather than throwing.
		if ( ( locationCol != null && locationCol.size() == 0)
			 ||
			 locationCol == null 	) 
		{return ids;}
		
		for ( DynamicObject locDym : locationCol ) {
			DynamicObject location = locDym.getDynamicObject("location");
			ids.add((Long) location.getPkValue());
		}
		return ids;
	}
	
	/**
	 * 依据物料或物料组查询对应仓库
	 * （查询仓库设置信息）
	 * 
	 * @param orgIds : 
	 * 
	 * @return
	 */
	private Set<Long> queryWarehouseIds(Long[] orgIds) {
		// 1：初始化有效库存组织
		QFilter orgf = new QFilter("org", "in", orgIds);
		// Only setup records whose startstatus equals "B" are kept, combined with the org
		// condition by AND.
		orgf.and(new QFilter("startstatus", "=", "B"));
		
		// 2：获取物料或物料组，判定是否为空
		DynamicObject materialNum = (DynamicObject) this.getModel().getValue("materialnumber");
		DynamicObject materialGrpNum = (DynamicObject) this.getModel().getValue("materialgrpnumber");
		
		// 3：读库存信息
		DynamicObjectCollection collection ;
		// The material is checked before the group. propertyChanged clears the other field
		// whenever one is set, so normally at most one of them holds a value here.
		if ( null != materialNum ) {
			orgf.and("materialentity.materialnumber", "=", materialNum.getPkValue());
			collection = QueryServiceHelper.query("im_warehousesetup", "warehouse.id as whid", orgf.toArray());
			
		} else if ( null != materialGrpNum ) {
			orgf.and("materialentity.materialgrpnumber", "=", materialGrpNum.getPkValue());
			collection = QueryServiceHelper.query("im_warehousesetup", "warehouse.id as whid", orgf.toArray());
			
		} else {
			// With neither material nor group chosen, no query runs and an empty set is returned.
			// The caller then builds "id in" over an empty set.
			return Collections.emptySet();
		}
	
		// Each matching setup row contributes its warehouse id under the alias whid. Collecting
		// into a Set drops duplicates when several rows name the same warehouse.
		return collection.stream()
		             .map( item -> item.getLong("whid"))
		             .collect(Collectors.toSet());

	}

	/**
	 * 默认物料列表过滤
	 *     bd_materialinventoryinfo
	 * @param evt
	 * @param showParameter
	 */
	private void beforeF7WithMateriel( BeforeF7SelectEvent evt
			                         , ListShowParameter showParameter) {
		// 1：获取库存组织
		DynamicObject org = (DynamicObject) this.getModel().getValue("org");
		// 2：生成过滤条件
		QFilter qFilter = null;
		// With no org, qFilter stays null and null is passed to setFilter, so no base-data
		// restriction for bd_materialinventoryinfo is applied.
		if ( null != org ) {
			qFilter = BaseDataServiceHelper.getBaseDataFilter(
	    			                                                           "bd_materialinventoryinfo"
	    			                                                         , Long.valueOf(org.getPkValue().toString()));
		}
	    // 3：设置过滤列表
		showParameter.getListFilterParameter().setFilter(qFilter);
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		
		// 属性名
		String propName = e.getProperty().getName();
		switch (propName) {
		case "org":
			// Changing org invalidates every selection that depends on it, including both material
			// fields and the warehouse and location built from them.
			propChangeClearer("materialnumber", "materialgrpnumber", "defaultwarehouse", "defaultlocation");
			break;
		case "materialnumber":
			// Material and material group exclude each other. Choosing one clears the other, along
			// with the warehouse and location derived from it.
			propChangeClearer("materialgrpnumber", "defaultwarehouse", "defaultlocation");
			break;
		case "materialgrpnumber":
			propChangeClearer("materialnumber", "defaultwarehouse", "defaultlocation");
			break;
		case "defaultwarehouse":
			// A location is valid only within its warehouse, so any warehouse change blanks the
			// location.
			propChangeClearer("defaultlocation");
			break;
		default: break;
		}
		
	}
	
	/**
	 * 根据传入参数，批量清空
	 *     控件字段
	 * @param props
	 */
	private void propChangeClearer( String... props ) {
		// A call with no field keys returns at once; otherwise each named field is set to null in
		// order.
		if ( ArrayUtils.isEmpty(props) ) return;
		for ( String prop : props ) {
			this.getModel().setValue(prop, null);
		}
	}

}
