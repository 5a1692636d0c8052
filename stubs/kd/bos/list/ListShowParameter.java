// Form platform stand-in. The list's filter parameter is the parameter itself.
package kd.bos.list;

import kd.bos.orm.query.QFilter;

public class ListShowParameter {
	private QFilter filter;

	public ListShowParameter getListFilterParameter() {
		return this;
	}

	public QFilter getFilter() {
		return filter;
	}

	public void setFilter(QFilter filter) {
		this.filter = filter;
	}
}
