// Form platform stand-in: one bill, its header and its billentry rows. An entry field
// read or set without a row is on the current row.
package kd.bos.entity.datamodel;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class IDataModel {
	private final DynamicObject bill;
	private final Set<String> entryKeys;
	private int currentRow;

	public IDataModel(DynamicObject bill, String... entryKeys) {
		this.bill = bill;
		this.entryKeys = Set.of(entryKeys);
		if (bill.get("billentry") == null)
			bill.set("billentry", new DynamicObjectCollection());
	}

	public Object getValue(String key) {
		return entryKeys.contains(key) ? getValue(key, currentRow) : bill.get(key);
	}

	public Object getValue(String key, int row) {
		return getEntryEntity("billentry").get(row).get(key);
	}

	public void setValue(String key, Object value) {
		if (entryKeys.contains(key))
			setValue(key, value, currentRow);
		else
			bill.set(key, value);
	}

	public void setValue(String key, Object value, int row) {
		getEntryEntity("billentry").get(row).set(key, value);
	}

	/**
	 * The entry key is ignored: one current row serves every entry, and row reads and writes
	 * always go to billentry, whereas the platform tracks each entry separately.
	 */
	public int getEntryCurrentRowIndex(String entryKey) {
		return currentRow;
	}

	public void setEntryCurrentRowIndex(String entryKey, int row) {
		currentRow = row;
	}

	public int getEntryRowCount(String entryKey) {
		return getEntryEntity(entryKey).size();
	}

	public DynamicObjectCollection getEntryEntity(String entryKey) {
		return bill.getDynamicObjectCollection(entryKey);
	}

	public int createNewEntryRow(String entryKey) {
		getEntryEntity(entryKey).add(new DynamicObject(entryKey));
		return getEntryRowCount(entryKey) - 1;
	}
}
