/*
 * Checks the inspection bill plugin by opening bills through IFormView.open and driving inputs,
 * added rows and F7 clicks. open builds a bill with org and invscheme in the header and the given
 * entry rows, and row builds one entry row from name/value pairs. Assertions read model values,
 * the view's visible and enable states, the outwarehouse must-input flag and the last tip. Records
 * come from Example's seeded store, loaded when its constants are first read.
 */
package kd.scmc.im.formplugin.inspect;

import static kd.scmc.im.example.Example.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;
import kd.bos.servicehelper.SaveServiceHelper;

class InvInspectBillEditPluginTest {
	/**
	 * isNew true also runs afterCreateNewData; false runs only afterBindData, as when reopening a
	 * saved bill.
	 */
	static IFormView open(boolean isNew, DynamicObject org, DynamicObject scheme, DynamicObject... rows) {
		DynamicObject bill = new DynamicObject("bill", "org", org, "invscheme", scheme, "billentry",
				new DynamicObjectCollection(rows));
		// INSPECT_ENTRY_KEYS decides which keys are row fields; org and invscheme stay header
		// fields.
		return IFormView.open(new InvInspectBillEditPlugin(), new IDataModel(bill, INSPECT_ENTRY_KEYS), isNew);
	}

	static DynamicObject row(Object... props) {
		return new DynamicObject("billentry", props);
	}

	/**
	 * Order: outwarehouse visible, outlocation visible, generatelot visible, outwarehouse
	 * must-input; a state never set reads as true.
	 */
	static List<Object> outFields(IFormView view) {
		return List.of(view.is("visible:outwarehouse"), view.is("visible:outlocation"), view.is("visible:generatelot"),
				view.<FieldEdit>getControl("outwarehouse").isMustInput());
	}

	@Test
	void openingSetsOutFieldsRowsAndSchemeLock() {
		// TRANSFER shows and requires the out fields and hides generatelot; PLAIN does the
		// reverse.
		assertEquals(List.of(true, true, false, true), outFields(open(true, ORG, TRANSFER)));
		assertEquals(List.of(false, false, true, false), outFields(open(true, ORG, PLAIN)));
		// Row 0 with WH_A opens with its location enabled and row 1 with WH_B disabled, and
		// srcbillid 5 locks invscheme.
		IFormView drawn = open(false, ORG, TRANSFER, row("outwarehouse", WH_A, "srcbillid", 5L), row("outwarehouse", WH_B));
		assertEquals(List.of(true, false, false),
				List.of(drawn.is("enable:outlocation:0"), drawn.is("enable:outlocation:1"), drawn.is("enable:invscheme")));
		// srcbillid 0 counts as no source, so invscheme stays editable.
		assertEquals(true, open(false, ORG, TRANSFER, row("outwarehouse", WH_A, "srcbillid", 0L)).is("enable:invscheme"));
	}

	@Test
	void addedRowFollowsItsOwnOutWarehouse() {
		IFormView view = open(false, ORG, TRANSFER, row("outwarehouse", WH_A));
		// One row exists, so the added row gets index 1 and, having no outwarehouse, its location
		// starts disabled.
		assertEquals(1, view.addRow());
		assertEquals(false, view.is("enable:outlocation:1"));
	}

	@Test
	void outWarehouseLookupListsOrgWarehousesOrCancels() {
		// WH-C belongs to org 9 and is saved only to show that the org filter drops it.
		SaveServiceHelper.save(new DynamicObject("bd_warehouse", "id", 13L, "number", "WH-C", "createorg", 9L));
		assertEquals(List.of("WH-A", "WH-B"), lookup(open(true, ORG, TRANSFER), "outwarehouse", 0, "bd_warehouse"));
		// No org in the header: the click is cancelled, lookup gives null and the tip asks for the
		// org.
		IFormView noOrg = open(true, null, TRANSFER);
		assertNull(lookup(noOrg, "outwarehouse", 0, "bd_warehouse"));
		assertEquals("请先选择库存组织。", noOrg.getTip());
	}

	@Test
	void outLocationLookupListsRowWarehouseLocationsOrCancels() {
		// Row 1 is empty, so its location click cancels while row 0 lists WH_A's LOC1.
		IFormView view = open(true, ORG, TRANSFER, row("outwarehouse", WH_A), row());
		assertEquals(List.of("LOC1"), lookup(view, "outlocation", 0, "bd_location"));
		// The tip checked next is the one this cancelled click shows.
		assertNull(lookup(view, "outlocation", 1, "bd_location"));
		assertEquals("请先选择仓库。", view.getTip());
	}

	@Test
	void changingOutWarehouseClearsLocationAndSetsEditability() {
		IFormView view = open(false, ORG, TRANSFER, row("outwarehouse", WH_A, "outlocation", LOC));
		// WH_B has no isopenlocation, so the location is disabled and LOC is cleared.
		view.input("outwarehouse", WH_B, 0);
		assertEquals(false, view.is("enable:outlocation:0"));
		assertNull(view.getModel().getValue("outlocation", 0));
		// Switching back re-enables the field but does not restore the cleared location.
		view.input("outwarehouse", WH_A, 0);
		assertEquals(true, view.is("enable:outlocation:0"));
	}

	@Test
	void changingLocationCopiesItOnlyWithinOneWarehouse() {
		// Row 0 has matching warehouses and row 1 does not, so only row 0 takes the location.
		IFormView view = open(false, ORG, TRANSFER, row("warehouse", WH_A, "outwarehouse", WH_A),
				row("warehouse", WH_A, "outwarehouse", WH_B));
		// Both rows change in one event, processed last to first so row 0 ends as the current row.
		view.input("location", LOC, 0, 1);
		assertEquals(LOC, view.getModel().getValue("outlocation", 0));
		assertNull(view.getModel().getValue("outlocation", 1));
	}

	@Test
	void changingWarehouseFillsOnlyAnEmptyOutWarehouse() {
		// Row 0 already holds WH_B and keeps it; only the empty row 1 is filled.
		IFormView view = open(false, ORG, TRANSFER, row("outwarehouse", WH_B), row());
		view.input("warehouse", WH_A, 0, 1);
		assertEquals(WH_B, view.getModel().getValue("outwarehouse", 0));
		assertEquals(WH_A, view.getModel().getValue("outwarehouse", 1));
	}

	@Test
	void changingSchemeShowsOrHidesAndClearsOutFields() {
		// Row 0 has no out values, so only row 1 shows the clearing.
		IFormView view = open(false, ORG, TRANSFER, row(), row("outwarehouse", WH_A, "outlocation", LOC));
		// Switching to PLAIN hides the out fields, shows generatelot and clears outwarehouse and
		// outlocation on each row.
		view.input("invscheme", PLAIN, 0);
		assertEquals(List.of(false, false, true), outFields(view).subList(0, 3));
		assertNull(view.getModel().getValue("outwarehouse", 1));
		assertNull(view.getModel().getValue("outlocation", 1));
		view.input("invscheme", TRANSFER, 0);
		assertEquals(List.of(true, true, false), outFields(view).subList(0, 3));
	}

	@Test
	void changingRequestOrgResetsOrgOwnersAndInspectionOrg() {
		DynamicObject other = new DynamicObject("bos_org", "id", 3L);
		// Row 0 has both owner types set to bos_org; row 1 is a supplier-owned row whose owner
		// must survive.
		IFormView view = open(false, ORG, TRANSFER, row("ownertype", "bos_org", "outownertype", "bos_org"),
				row("ownertype", "bd_supplier", "owner", other));
		view.input("entryreqorg", ORG, 0, 1);
		IDataModel model = view.getModel();
		// Row 0's owner and outowner become ORG, row 1's insporg becomes 2 from the seeded
		// relation, and row 1 keeps its supplier owner.
		assertEquals(List.of(ORG, ORG, 2L, other),
				List.of(model.getValue("owner", 0), model.getValue("outowner", 0), model.getValue("insporg", 1), model.getValue("owner", 1)));
		// Org id 3 has no relation, so the inspection org is reset to null.
		view.input("entryreqorg", other, 0);
		assertNull(model.getValue("insporg", 0));
	}
}
