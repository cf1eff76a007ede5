/*
 * Declares the two camera modes, DEFAULT and INTERNET, as an enum.
 */
package com.obrevio.dauth.type;

public enum HFCamera {
	DEFAULT,
	INTERNET
}
