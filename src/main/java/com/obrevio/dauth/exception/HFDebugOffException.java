/*
 * Thrown by getDebugMessagePrinter when the manager was built without debug(), as BuilderTest
 * shows.
 */
package com.obrevio.dauth.exception;

public class HFDebugOffException extends HFBaseException {
}
