/*
 * With one constant, values() and any switch over the type see only STATUS_DISCONNECTED.
 */
package com.gardazo.xpos.bt2mode.dbridge;

/** Connection state of a device record; only the value the record falls back to is used. */
public enum ConnectionStatus {
	STATUS_DISCONNECTED
}
