package unnamed;

import java.util.HashMap;

/**
 * The result of a web server request (see WebServerApi): finished once the server answered with
 * success, with the response values in extras. Failures are thrown by WebServerApi as
 * CodedException, so errorCode and message stay at their defaults here.
 */
public class StatusInfo {
	private boolean finished = false;
	private int errorCode = 0;
	private String message = "";
	private HashMap<String, Object> extras = new HashMap<String, Object>();

	public final void finish() {
		finished = true;
	}

	public final boolean isFinished() {
		return finished;
	}

	/** Same as isFinished: a request is finished only when it succeeded. */
	public final boolean isSuccess() {
		return finished;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getMessage() {
		return message;
	}

	/** Keeps a copy, since WebServerApi clears and reuses its result map on the next request. */
	public final void setExtras(HashMap values) {
		extras = new HashMap<String, Object>(values);
	}

	public final HashMap<String, Object> getExtras() {
		return extras;
	}
}
