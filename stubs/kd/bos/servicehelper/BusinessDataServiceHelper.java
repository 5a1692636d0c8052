// Form platform stand-in.
package kd.bos.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {
	/**
	 * Reads only the in-memory store, where the platform loads from its cache and database.
	 */
	public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
		return SaveServiceHelper.STORE.getOrDefault(entityName, Map.of()).get(pk);
	}
}
