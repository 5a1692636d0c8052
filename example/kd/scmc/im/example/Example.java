/*
 * Seeds the in-memory record store with one org, one location, two warehouses, two inventory
 * schemes, one material, an org relation and a warehouse setup, then drives an inspection bill and
 * a default-warehouse setup form the way a user would. main opens each form with IFormView.open,
 * enters values with input, and prints field states and F7 results. lookup clicks a field, takes
 * the filter the plugin left on the list parameter and runs it through QueryServiceHelper. The
 * tests import these constants statically, so reading any of them initialises the class and runs
 * the save block first; changing a constant changes what the tests expect.
 */
package kd.scmc.im.example;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.scmc.im.formplugin.inspect.InvInspectBillEditPlugin;
import kd.scmc.im.formplugin.setup.DefaultWarehouseEditPlugin;

/**
 * 示例：打开两张表单，录入、增行、点F7
 */
public class Example {
	/** 质检单的分录字段 */
	public static final String[] INSPECT_ENTRY_KEYS = { "warehouse", "location", "outwarehouse", "outlocation",
			"ownertype", "owner", "outownertype", "outowner", "entryreqorg", "insporg", "srcbillid" };
	/**
	 * Id 1 is the org every seeded warehouse, material, relation and setup points to, so
	 * org-filtered lookups return them.
	 */
	public static final DynamicObject ORG = new DynamicObject("bos_org", "id", 1L, "number", "ORG1");
	public static final DynamicObject LOC = new DynamicObject("bd_location", "id", 101L, "number", "LOC1");
	/**
	 * isopenlocation true and a single entry row holding LOC make location lookups on this
	 * warehouse list LOC1 and leave the row's location editable.
	 */
	public static final DynamicObject WH_A = new DynamicObject("bd_warehouse", "id", 11L, "number", "WH-A", "createorg",
			ORG, "isopenlocation", true, "entryentity", new DynamicObjectCollection(new DynamicObject("e", "location", LOC)));
	/**
	 * Neither isopenlocation nor entryentity is set, so the location of a row using this warehouse
	 * is disabled, and its location lookup gets an empty id list and shows nothing.
	 */
	public static final DynamicObject WH_B = new DynamicObject("bd_warehouse", "id", 12L, "number", "WH-B", "createorg", ORG);
	/**
	 * By the inspection tests, a scheme with isoutupdate true shows the out-warehouse fields and
	 * makes them required; PLAIN lacks the flag and hides them.
	 */
	public static final DynamicObject TRANSFER = new DynamicObject("im_invscheme", "id", 21L, "number", "410", "isoutupdate", true);
	public static final DynamicObject PLAIN = new DynamicObject("im_invscheme", "id", 22L);
	public static final DynamicObject MATERIAL = new DynamicObject("bd_materialinventoryinfo", "id", 31L, "number", "MAT1",
			"createorg", ORG);
	static {
		// The relation from ORG to id 2 makes a row's inspection org become 2 once its requesting
		// org is ORG, and the setup ties WH_A to MAT1 under ORG with status "B".
		SaveServiceHelper.save(ORG, LOC, WH_A, WH_B, TRANSFER, PLAIN, MATERIAL,
				new DynamicObject("bos_org_biz_relation", "id", 51L, "fromorg", ORG, "toorg", 2L),
				new DynamicObject("im_warehousesetup", "id", 41L, "org", ORG, "startstatus", "B", "warehouse", WH_A,
						"materialentity", new DynamicObjectCollection(new DynamicObject("e", "materialnumber", MATERIAL))));
	}

	public static void main(String[] args) {
		// isNew true makes open run afterCreateNewData before afterBindData, and the bill starts
		// with no entry rows, so row 0 only exists after addRow.
		IFormView bill = IFormView.open(new InvInspectBillEditPlugin(),
				new IDataModel(new DynamicObject("bill", "org", ORG, "invscheme", TRANSFER), INSPECT_ENTRY_KEYS), true);
		bill.addRow();
		// Set straight on the model, so no propertyChanged reaches the plugin; only the input
		// calls below fire change events.
		bill.getModel().setValue("ownertype", "bos_org", 0);
		// The concatenation is evaluated left to right, so the lookup click happens after the
		// state reads.
		System.out.println("质检单: outwarehouse visible " + bill.is("visible:outwarehouse") + ", must-input "
				+ bill.<FieldEdit>getControl("outwarehouse").isMustInput() + ", lookup " + lookup(bill, "outwarehouse", 0, "bd_warehouse"));
		// The input order matters: outwarehouse goes first because changing it clears outlocation,
		// and the later location input is what copies LOC into outlocation when both warehouses
		// match.
		bill.input("outwarehouse", WH_A, 0);
		bill.input("warehouse", WH_A, 0);
		bill.input("location", LOC, 0);
		bill.input("entryreqorg", ORG, 0);
		// The one-argument getValue reads entry keys on the current row, which is row 0 after the
		// inputs above; by the tests' rules owner becomes ORG and insporg 2.
		System.out.println("row 0: " + List.of("outlocation", "owner", "insporg").stream().map(bill.getModel()::getValue).toList()
				+ ", outlocation lookup " + lookup(bill, "outlocation", 0, "bd_location"));

		// No entry keys are given, so every field of this form is a header field and the row
		// argument of input and lookup only moves the current row.
		IFormView setup = IFormView.open(new DefaultWarehouseEditPlugin(), new IDataModel(new DynamicObject("setup")), true);
		// lookup runs before getTip here, so the tip printed is the one the cancelled warehouse
		// click shows because no org is chosen yet.
		System.out.println("默认出入库: warehouse lookup " + lookup(setup, "defaultwarehouse", 0, "bd_warehouse") + " " + setup.getTip());
		setup.input("org", ORG, 0);
		setup.input("materialnumber", MATERIAL, 0);
		setup.input("defaultwarehouse", WH_A, 0);
		System.out.println("MAT1: warehouse lookup " + lookup(setup, "defaultwarehouse", 0, "bd_warehouse") + ", location lookup "
				+ lookup(setup, "defaultlocation", 0, "bd_location"));
	}

	/** 点F7：按过滤列出的记录编码，取消时为 null */
	public static List<String> lookup(IFormView view, String key, int row, String entityName) {
		// click returns null when a listener cancelled the event, and that null is passed on
		// unchanged.
		ListShowParameter parameter = view.click(key, row);
		if (parameter == null)
			return null;
		// A plugin that set no filter leaves it null; the empty array then makes the query keep
		// every record of the entity, as the material lookup without an org shows.
		QFilter filter = parameter.getListFilterParameter().getFilter();
		// Only number is selected, so a matching record without a number shows as null in the
		// list.
		return QueryServiceHelper.query(entityName, "number", filter == null ? new QFilter[0] : filter.toArray())
				.stream().map(record -> record.getString("number")).toList();
	}
}
