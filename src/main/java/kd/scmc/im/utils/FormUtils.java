/*
 * Registers a plugin as the before-F7 listener on each named field, so its beforeF7Select runs
 * whenever one of those fields' lookups is clicked.
 */
package kd.scmc.im.utils;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class FormUtils {
	// 注册插件为各字段F7的选择前监听
	public static <T extends AbstractBillPlugIn & BeforeF7SelectListener> void addF7Listener(T plugin, String[] keys) {
		for (String key : keys) {
			// plugin.getView() must already be set, so this belongs in a hook that runs after the
			// view is attached, such as registerListener; each key is cast to BasedataEdit.
			plugin.getView().<BasedataEdit>getControl(key).addBeforeF7SelectListener(plugin);
		}
	}
}
