/*
 * Counts outstanding runs. Each enter increments runCount and returns the shared WaitRunsTask,
 * whose run decrements the count and runs onZero once it reaches zero while runs are disabled.
 */
package prirono.util;

import prirono.Assertions;

public final class WaitRuns {
	private boolean runsEnabled;
	private int runCount=0;
	private final Runnable runTask=new WaitRunsTask(this);
	private final Runnable onZero;

	static boolean isEnabled(WaitRuns waitRuns) {
		return waitRuns.runsEnabled;
	}

	static void setRunCount(WaitRuns waitRuns, int runCount) {
		waitRuns.runCount=runCount;
	}

	public Runnable enter() {
		if (this.runsEnabled) {
			// Entering while runsEnabled is set is flagged by a debug check, and the entry is
			// still counted.
			Assertions.debugCheck(false, "prirono.util.WaitRuns.java(WaitRuns.java:40)");
		}
		this.runCount++;
		return runTask;
	}
	
	public WaitRuns(Runnable onZero) {
		this.onZero=onZero;
	}

	static Runnable onZeroRunnable(WaitRuns waitRuns) {
		return waitRuns.onZero;
	}

	static int runCountOf(WaitRuns waitRuns) {
		return waitRuns.runCount;
	}

}
