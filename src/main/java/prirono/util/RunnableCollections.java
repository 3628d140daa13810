/*
 * Runs each element as a Runnable, in iteration or index order; an element that is not a Runnable
 * throws ClassCastException.
 */
package prirono.util;

import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;
import prirono.collect.util.RingList;

public final class RunnableCollections {
	public static void runAll(final Collection set) {
		for(IIterator i=set.iterator();i.hasNext();)
			((Runnable)i.next()).run();
	}
	public static void runAllIndexed(final RingList set) {
		// The size is read once, so elements added during the loop are not run.
		for(int i=0,size=set.size();i<size;i++)
			((Runnable)set.get(i)).run();
	}
	
}
