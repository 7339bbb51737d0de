/*
 * An immutable event that carries one text, which subscribers read through getMsg.
 */
package cn.nordezo.util;

/** Posted on EventBus when the main screen switches tab: "1" to "5" name the tab shown. */
public class FirstEvent {
	private final String msg;

	public FirstEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
