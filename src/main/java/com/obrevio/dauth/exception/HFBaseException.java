/*
 * The checked root of the library's exceptions; only the message-less default constructor exists.
 */
package com.obrevio.dauth.exception;

public class HFBaseException extends Exception {
}
