// Form platform stand-in.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {
	private final String entityName;
	private final Map<String, Object> values = new HashMap<>();

	// props: name, value, ...; the key is "id"
	public DynamicObject(String entityName, Object... props) {
		// Built from an entity name and name/value pairs, unlike the platform's DynamicObject,
		// which is built from a DynamicObjectType.
		this.entityName = entityName;
		for (int i = 0; i < props.length; i += 2)
			values.put((String) props[i], props[i + 1]);
	}

	public String getEntityName() {
		return entityName;
	}

	public Object getPkValue() {
		return get("id");
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public String getString(String key) {
		return (String) get(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(get(key));
	}

	public long getLong(String key) {
		return get(key) instanceof Number n ? n.longValue() : 0L;
	}

	public DynamicObject getDynamicObject(String key) {
		return (DynamicObject) get(key);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String key) {
		return (DynamicObjectCollection) get(key);
	}

	@Override
	public String toString() {
		return String.valueOf(values.getOrDefault("number", getPkValue()));
	}
}
