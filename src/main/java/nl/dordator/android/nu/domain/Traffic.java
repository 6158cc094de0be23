/*
 * Lazily created singleton holding the last loaded traffic feed: the update text plus the queue
 * and warning lists, each null until set. The Traffic activity hands this same instance to
 * TrafficParser on every load and redraws from it, so each load's values replace the earlier ones
 * in place.
 */
package nl.dordator.android.nu.domain;

import java.util.List;

/**
 * Process-wide holder of the traffic feed, filled by TrafficParser.
 */
public class Traffic {

	private static Traffic instance;

	private String update;
	private List<Queue> queues;
	private List<Warning> warnings;

	private Traffic() {

	}

	public static Traffic getInstance() {

		if(instance == null) {
			instance = new Traffic();
		}

		return instance;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public List<Queue> getQueues() {
		return queues;
	}

	public void setQueues(List<Queue> queues) {
		this.queues = queues;
	}

	public List<Warning> getWarnings() {
		return warnings;
	}

	public void setWarnings(List<Warning> warnings) {
		this.warnings = warnings;
	}
}
