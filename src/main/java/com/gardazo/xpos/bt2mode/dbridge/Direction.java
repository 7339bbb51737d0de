/*
 * With one constant, values() and any switch over the type see only DIRECTION_NONE.
 */
package com.gardazo.xpos.bt2mode.dbridge;

/** Direction of a device record; only the value the record falls back to is used. */
public enum Direction {
	DIRECTION_NONE
}
