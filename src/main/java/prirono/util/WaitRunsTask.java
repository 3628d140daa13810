/*
 * Decrements its owner's run count and runs onZero when the count drops to zero while runs are
 * disabled; nothing here is synchronized.
 */
package prirono.util;

public class WaitRunsTask implements Runnable {
	final WaitRuns waitRuns;


	WaitRunsTask(WaitRuns waitRuns) {
		this.waitRuns=waitRuns;
	}

	@Override
	public void run() {
		final int runCount=WaitRuns.runCountOf(waitRuns)-1;
		WaitRuns.setRunCount(waitRuns,runCount);
		// The test is <= 0, so surplus runs also fire; for example, one enter followed by two runs
		// calls onZero twice.
		if(runCount<=0 && !WaitRuns.isEnabled(waitRuns))
			WaitRuns.onZeroRunnable(waitRuns).run();
	}
}
