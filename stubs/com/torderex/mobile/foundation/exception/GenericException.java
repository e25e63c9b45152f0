// Stand-in for the maker's GenericException (com.torderex.mobile.foundation), thrown by ClientSocketContext.
package com.torderex.mobile.foundation.exception;

public class GenericException extends Exception {
	public GenericException(String message) {
		super(message);
	}
}
