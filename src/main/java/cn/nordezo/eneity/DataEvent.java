/*
 * Carries one message string in a final field set once by the constructor.
 */
package cn.nordezo.eneity;

public class DataEvent {
	public final String message;
	public DataEvent(String message) {
		this.message = message;
	}
}
