/*
 * Checks the default-warehouse setup plugin on a header-only model, where each field is a header
 * field and row arguments only move the current row. The static block adds a material created by
 * org 9 and setups that differ from Example's one by org, status, warehouse or by naming a
 * material group instead of a material, so each lookup shows which setups the filter keeps.
 * afterInput opens a filled, saved form, changes one field and reads the four dependent fields to
 * see which ones that change cleared.
 */
package kd.scmc.im.formplugin.setup;

import static kd.scmc.im.example.Example.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.SaveServiceHelper;

class DefaultWarehouseEditPluginTest {
	/**
	 * Only an id is set, which is what the group lookup and the setup rows compare.
	 */
	static final DynamicObject GROUP = new DynamicObject("bd_materialgroup", "id", 75L);
	static {
		// With ORG and MAT1, setups 41 and 42 qualify, both WH_A; 43 is dropped by status "A" and
		// 44 by org 9; 45 is matched only by GROUP and gives WH_B.
		SaveServiceHelper.save(new DynamicObject("bd_materialinventoryinfo", "id", 32L, "number", "MAT2", "createorg", 9L),
				setup(42, ORG, "B", WH_A, "materialnumber", MATERIAL), setup(43, ORG, "A", WH_B, "materialnumber", MATERIAL),
				setup(44, 9L, "B", WH_B, "materialnumber", MATERIAL), setup(45, ORG, "B", WH_B, "materialgrpnumber", GROUP));
	}

	/**
	 * The single materialentity row holds either the material or the group, under the key given.
	 */
	static DynamicObject setup(long id, Object org, String status, DynamicObject warehouse, String key, DynamicObject value) {
		return new DynamicObject("im_warehousesetup", "id", id, "org", org, "startstatus", status, "warehouse", warehouse,
				"materialentity", new DynamicObjectCollection(new DynamicObject("e", key, value)));
	}

	/**
	 * A new, empty header with no org, material or warehouse.
	 */
	static IFormView open() {
		return IFormView.open(new DefaultWarehouseEditPlugin(), new IDataModel(new DynamicObject("setup")), true);
	}

	@Test
	void materialLookupListsOrgBaseDataOrAll() {
		IFormView view = open();
		// With no org chosen, every material is listed; once ORG is set, MAT2 of org 9 drops out.
		assertEquals(List.of("MAT1", "MAT2"), lookup(view, "materialnumber", 0, "bd_materialinventoryinfo"));
		view.input("org", ORG, 0);
		assertEquals(List.of("MAT1"), lookup(view, "materialnumber", 0, "bd_materialinventoryinfo"));
	}

	@Test
	void warehouseLookupListsStartedSetupsOfMaterialOrGroup() {
		IFormView view = open();
		// No org yet, so the warehouse click is cancelled with the org tip.
		assertNull(lookup(view, "defaultwarehouse", 0, "bd_warehouse"));
		assertEquals("请先选择库存组织。", view.getTip());
		view.input("org", ORG, 0);
		// An org alone gives an empty list rather than a cancel.
		assertEquals(List.of(), lookup(view, "defaultwarehouse", 0, "bd_warehouse"));
		view.input("materialnumber", MATERIAL, 0);
		// Only setups 41 and 42 match, and both point to WH_A, so WH-A is listed once.
		assertEquals(List.of("WH-A"), lookup(view, "defaultwarehouse", 0, "bd_warehouse"));
		view.input("materialgrpnumber", GROUP, 0);
		// Entering the group clears the material, so only setup 45 matches and WH-B is listed.
		assertEquals(List.of("WH-B"), lookup(view, "defaultwarehouse", 0, "bd_warehouse"));
	}

	@Test
	void locationLookupListsWarehouseLocationsOrCancels() {
		IFormView view = open();
		// No warehouse yet, so the location click cancels with the warehouse tip.
		assertNull(lookup(view, "defaultlocation", 0, "bd_location"));
		assertEquals("请先选择仓库。", view.getTip());
		view.input("defaultwarehouse", WH_A, 0);
		assertEquals(List.of("LOC1"), lookup(view, "defaultlocation", 0, "bd_location"));
	}

	static List<Object> afterInput(String key, Object value) {
		// Opened as not new, so only afterBindData runs and the prefilled values stay until the
		// input.
		IFormView view = IFormView.open(new DefaultWarehouseEditPlugin(), new IDataModel(new DynamicObject("setup",
				"materialnumber", MATERIAL, "materialgrpnumber", GROUP, "defaultwarehouse", WH_A, "defaultlocation", LOC)), false);
		// Row 0 is passed only to set the current row, since every field here is on the header.
		view.input(key, value, 0);
		return Stream.of("materialnumber", "materialgrpnumber", "defaultwarehouse", "defaultlocation")
				.map(view.getModel()::getValue).toList();
	}

	@Test
	void eachChangeClearsTheFieldsBelowIt() {
		// Changing the org clears all four fields.
		assertEquals(Arrays.asList(null, null, null, null), afterInput("org", ORG));
		// A material clears the group, warehouse and location but keeps itself.
		assertEquals(Arrays.asList(MATERIAL, null, null, null), afterInput("materialnumber", MATERIAL));
		// A group clears the material, warehouse and location, so material and group never stay
		// set together.
		assertEquals(Arrays.asList(null, GROUP, null, null), afterInput("materialgrpnumber", GROUP));
		// A warehouse change clears only the location.
		assertEquals(Arrays.asList(MATERIAL, GROUP, WH_A, null), afterInput("defaultwarehouse", WH_A));
	}
}
