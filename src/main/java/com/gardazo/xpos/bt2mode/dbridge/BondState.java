/*
 * With one constant, values() and any switch over the type see only STATE_BONDNONE.
 */
package com.gardazo.xpos.bt2mode.dbridge;

/** Bond state of a device record; only the value the record falls back to is used. */
public enum BondState {
	STATE_BONDNONE
}
