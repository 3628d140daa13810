/*
 * Adapts an IndexedTask to Runnable; run passes the stored index array to process.
 */
package prirono;

public class ArrayRunnable implements Runnable
{
	@Override
	public void run()
	{
		target.process(indexes);
	}

	ArrayRunnable(IndexedTask runnable, int[] indexes)
	{
		target = runnable;
		this.indexes = indexes;
	}

	private final IndexedTask target;
	private final int[] indexes;
}
