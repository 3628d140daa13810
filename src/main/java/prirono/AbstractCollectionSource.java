/*
 * Base for collection sources built around a SocketFactory: collect gathers from start date 0, and
 * subclasses supply collectFrom, close and copyOf. bind is final and does nothing.
 */
package prirono;

import java.io.IOException;

import prirono.collect.util.Collection;

public abstract class AbstractCollectionSource extends ResourceFinalizer implements Collectable {
	
	protected final SocketFactory factory;

	protected AbstractCollectionSource(SocketFactory factory) {
		this.factory = factory;
	}

	public final Collection collect() throws IOException {
		return collectFrom(0);
	}

	public abstract Collection collectFrom(long startDate) throws IOException;

	public abstract void close();

	public final void bind(MainSystem main) {
	}


	public abstract AbstractCollectionSource copyOf();

}
