// Form platform stand-in.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection result = new DynamicObjectCollection();
		for (DynamicObject record : SaveServiceHelper.STORE.getOrDefault(entityName, Map.of()).values()) {
			if (!Arrays.stream(filters).allMatch(f -> f.test(record)))
				continue;
			DynamicObject row = new DynamicObject(entityName);
			for (String field : selectFields.split(",")) {
				String[] pathAndAlias = field.trim().split(" as ");
				// Keeps only a path's first value, where the platform gives one row per entry row.
				List<Object> values = QFilter.values(record, pathAndAlias[0]);
				row.set(pathAndAlias[pathAndAlias.length - 1], values.isEmpty() ? null : values.get(0));
			}
			result.add(row);
		}
		return result;
	}
}
