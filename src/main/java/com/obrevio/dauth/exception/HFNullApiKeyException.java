/*
 * Thrown by build() when no apikey was set, as BuilderTest checks.
 */
package com.obrevio.dauth.exception;

public class HFNullApiKeyException extends HFBaseException {
}
