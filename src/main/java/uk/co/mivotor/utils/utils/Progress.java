/*
 * Progress report for a task: either a fraction with a message, or a message alone when the amount
 * is unknown.
 */
package uk.co.mivotor.utils.utils;

public class Progress {
	private final boolean progressKnown;
	private final String msg;
	private final float percentComplete;


	public Progress(float percentComplete, String msg) {
		// Capped at 1 but not floored, so 1.2 is stored as 1.0 while negative values pass through
		// unchanged.
		this.percentComplete = Math.min(1f, percentComplete);
		this.msg = msg;
		progressKnown = true;
	}


	public Progress(String msg) {
		percentComplete = 0f;
		this.msg = msg;
		progressKnown = false;
	}


	public boolean hasProgress() {
		return progressKnown;
	}


	/**
	 * @return Returns the progress as a percentage (eg 0.0-1.0)
	 */
	public float getProgressAsFloat() {
		return percentComplete;
	}


	/**
	 * @return Returns the progress as a percentage (eg 0-100).
	 */
	public int getProgressAsInt() {
		// Truncates, so 0.999 gives 99.
		return (int) (percentComplete * 100f);
	}


	public String getMsg() {
		return msg;
	}


	@Override
	public String toString() {
		return "Progress [mHasProgress=" + progressKnown + ", mPercentComplete=" + percentComplete + ", mMsg="
				+ msg + "]";
	}

}
