package ir.aldano.where;

import java.util.TimerTask;

/**
 * Timer task that sets the view state's orientation mode back to normal.
 */
final class StateResetTask extends TimerTask {
	final MixViewState state;

	StateResetTask(MixViewState state) {
		this.state = state;
	}

	@Override
	public void run() {
		state.resetMode();
	}
}
