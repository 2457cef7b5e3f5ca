package com;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wraps another throwable without chaining it as the cause, so stack-trace printing is redirected
 * to the wrapped throwable when one is given.
 */
public class ApplicationException extends RuntimeException {

	private Throwable sourceThrowable;

	public ApplicationException(Throwable paramThrowable) {
		super();

		this.sourceThrowable = paramThrowable;
	}

	public ApplicationException(Throwable paramThrowable, String paramString) {
		super(paramString);

		this.sourceThrowable = paramThrowable;
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream paramPrintStream) {
		// Locks the stream so the trace lines are not interleaved with other output written to it
		// under the same lock.
		synchronized (paramPrintStream) {
			if (this.sourceThrowable != null) {
				// Prints only the wrapped throwable's trace; this wrapper's own trace is not
				// printed when a source exists.
				this.sourceThrowable.printStackTrace(paramPrintStream);
			} else {
				super.printStackTrace(paramPrintStream);
			}
		}
	}

	public void printStackTrace(PrintWriter paramPrintWriter) {
		synchronized (paramPrintWriter) {
			if (this.sourceThrowable != null) {
				this.sourceThrowable.printStackTrace(paramPrintWriter);
			} else {
				super.printStackTrace(paramPrintWriter);
			}
		}
	}

	/**
	 * Yields the message alone, without the class name; with the one-argument constructor this is
	 * null.
	 */
	public String toString() {
		return getLocalizedMessage();
	}
}
