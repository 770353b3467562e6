/*
 * Timer task that runs on the timer thread and posts rate-limit expiry onto the processor's
 * executor for the state machine.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.TimerTask;

class RateLimitTimerTask extends TimerTask {

	final MozRequestProcessor owner;

	RateLimitTimerTask(MozRequestProcessor owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void run() {
		owner.getExecutor().execute(() -> owner.owner.state.onRateLimitTimerExpired());
	}

}
