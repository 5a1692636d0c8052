// Form platform stand-in.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

// A path may go through a reference (compared as its id) or an entry (any row matches).
public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> ands = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		ands.add(filter);
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	/**
	 * Every compare string except "in" is tested as equality here, unlike the platform's QFilter,
	 * which also handles operators such as > and like.
	 */
	public boolean test(DynamicObject record) {
		Collection<?> accepted = !"in".equals(cp) ? Collections.singletonList(value)
				: value instanceof Collection<?> c ? c : Arrays.asList((Object[]) value);
		return values(record, property).stream().anyMatch(accepted::contains)
				&& ands.stream().allMatch(f -> f.test(record));
	}

	public static List<Object> values(DynamicObject record, String path) {
		List<Object> out = new ArrayList<>();
		collect(record, path.split("\\."), 0, out);
		return out;
	}

	private static void collect(Object o, String[] path, int i, List<Object> out) {
		if (o instanceof DynamicObjectCollection rows)
			rows.forEach(row -> collect(row, path, i, out));
		else if (i == path.length)
			out.add(o instanceof DynamicObject d ? d.getPkValue() : o);
		else if (o instanceof DynamicObject d)
			collect(d.get(path[i]), path, i + 1, out);
	}
}
