/*
 * A message-less checked exception that can be caught on its own or as HFBaseException.
 */
package com.obrevio.dauth.exception;

public class HFCameraSettingsReaderException extends HFBaseException {
}
