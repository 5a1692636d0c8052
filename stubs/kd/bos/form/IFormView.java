// Form platform stand-in, with the host's part: open a form, input, add a row, click a lookup.
package kd.bos.form;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;

public class IFormView {
	private final AbstractBillPlugIn plugin;
	private final IDataModel model;
	private final Map<String, BasedataEdit> controls = new HashMap<>();
	// "visible:key", "enable:key", "enable:key:row"; unset is true
	private final Map<String, Boolean> states = new HashMap<>();
	private String tip;

	private IFormView(AbstractBillPlugIn plugin, IDataModel model) {
		this.plugin = plugin;
		this.model = model;
	}

	public static IFormView open(AbstractBillPlugIn plugin, IDataModel model, boolean isNew) {
		IFormView view = new IFormView(plugin, model);
		plugin.setView(view);
		EventObject e = new EventObject(view);
		plugin.registerListener(e);
		if (isNew)
			plugin.afterCreateNewData(e);
		plugin.afterBindData(e);
		return view;
	}

	// several rows: batch fill, focus on the first
	public void input(String key, Object value, int... rows) {
		ChangeData[] changes = new ChangeData[rows.length];
		for (int i = rows.length - 1; i >= 0; i--) {
			model.setEntryCurrentRowIndex("billentry", rows[i]);
			model.setValue(key, value);
			changes[i] = new ChangeData(rows[i], value);
		}
		plugin.propertyChanged(new PropertyChangedArgs(() -> key, changes));
	}

	public int addRow() {
		int row = model.createNewEntryRow("billentry");
		plugin.afterAddRow(new AfterAddRowEventArgs(row));
		return row;
	}

	/** null when cancelled */
	public ListShowParameter click(String key, int row) {
		model.setEntryCurrentRowIndex("billentry", row);
		BeforeF7SelectEvent evt = new BeforeF7SelectEvent(() -> key);
		this.<BasedataEdit>getControl(key).getBeforeF7SelectListeners().forEach(l -> l.beforeF7Select(evt));
		return evt.isCancel() ? null : evt.getFormShowParameter();
	}

	public IDataModel getModel() {
		return model;
	}

	@SuppressWarnings("unchecked")
	public <T extends Control> T getControl(String key) {
		return (T) controls.computeIfAbsent(key, k -> new BasedataEdit());
	}

	public void setVisible(Boolean visible, String... keys) {
		for (String key : keys)
			states.put("visible:" + key, visible);
	}

	public void setEnable(Boolean enable, String... keys) {
		for (String key : keys)
			states.put("enable:" + key, enable);
	}

	public void setEnable(Boolean enable, int row, String... keys) {
		for (String key : keys)
			states.put("enable:" + key + ":" + row, enable);
	}

	/**
	 * The tip is only stored for getTip, not displayed as the platform does.
	 */
	public void showTipNotification(String tip) {
		this.tip = tip;
	}

	public String getTip() {
		return tip;
	}

	public boolean is(String state) {
		return states.getOrDefault(state, true);
	}
}
