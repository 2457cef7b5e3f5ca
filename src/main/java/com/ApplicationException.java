/*
 * Unchecked exception carrying an optional wrapped throwable; when one is set, each
 * printStackTrace variant prints that throwable's trace instead of its own, holding the stream's
 * or writer's lock while doing so.
 */
package com;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ApplicationException extends RuntimeException {

	private Throwable sourceThrowable;

	public ApplicationException(Throwable sourceThrowable) {
		super();

		this.sourceThrowable = sourceThrowable;
	}

	public ApplicationException(Throwable sourceThrowable, String message) {
		super(message);

		this.sourceThrowable = sourceThrowable;
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream stream) {
		synchronized (stream) {
			if (this.sourceThrowable != null) {
				this.sourceThrowable.printStackTrace(stream);
			} else {
				super.printStackTrace(stream);
			}
		}
	}

	public void printStackTrace(PrintWriter writer) {
		synchronized (writer) {
			if (this.sourceThrowable != null) {
				this.sourceThrowable.printStackTrace(writer);
			} else {
				super.printStackTrace(writer);
			}
		}
	}

	/**
	 * Returns just the message without the class name, so an instance from the one-argument
	 * constructor, which passes no message, gives null.
	 */
	public String toString() {
		return getLocalizedMessage();
	}
}
