/*
 * A single setup hook: one implementation subscribes to the shared bus, and the other does
 * nothing.
 */
package com.obrevio.dauth.debug;

import com.obrevio.dauth.HFDAuthManager;

public interface IHFDebugMessagePrinter {
    void printInitialize(HFDAuthManager manager);
}
