// Form platform stand-in.
package kd.bos.form.field.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.list.ListShowParameter;

public class BeforeF7SelectEvent {
	private final IDataEntityProperty property;
	private final ListShowParameter formShowParameter = new ListShowParameter();
	private boolean cancel;

	public BeforeF7SelectEvent(IDataEntityProperty property) {
		this.property = property;
	}

	public IDataEntityProperty getProperty() {
		return property;
	}

	public ListShowParameter getFormShowParameter() {
		return formShowParameter;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
