// Form platform stand-in: an in-memory store of records by entity name.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
	static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

	public static void save(DynamicObject... records) {
		for (DynamicObject record : records)
			STORE.computeIfAbsent(record.getEntityName(), k -> new LinkedHashMap<>()).put(record.getPkValue(), record);
	}
}
