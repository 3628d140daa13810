/*
 * Broadcasts to a set of Runnables, either every time it fires or only once. In single-shot mode,
 * a null listeners set marks the fired state. Firing drops the set before running it, and
 * listeners added later are run at once by addListener. In reusable mode, a snapshot of the keys
 * is run, so listeners added or removed during a run don't affect that pass.
 */
package prirono.util;

import prirono.Assertions;
import prirono.collect.util.Collection;
import prirono.collect.util.ListenerSet;
import prirono.collect.util.RingList;

public final class Listener
    implements Runnable
{
    private ListenerSet listeners = new ListenerSet(4);
    private final boolean fireOnce;

    public void fire()
    {
        Collection toRun;
        if (listeners == null)
        {
            return;
        }
        else if (listeners.isEmpty())
        {
            if (fireOnce)
            {
                this.listeners = null;
            }
            return;
        }
        else if (listeners.size() == 1)
        {
            // In single-shot mode, the set is cleared before the listener runs, so any fire() it
            // triggers returns at once and any listener it adds runs directly.
            Runnable r = (Runnable) listeners.getFirstKey();
            if (fireOnce)
            {
                listeners = null;
            }
            r.run();
            return;
        }
        else if (fireOnce) // single shot
        {
            toRun = listeners;
            listeners = null;
        }
        else
        {
            /* Run a copy of the current listeners. */
            toRun = new RingList(listeners.keys(), false);
        }
        RunnableCollections.runAll(toRun);
    }

    @Override
    public void run()
    {
        fire();
    }

    @Override
    public String toString()
    {
        if (listeners == null)
        {
            return "Listener("+super.toString()+","+fireOnce+",fired)";
        }
        else
        {
            return "Listener("+super.toString()+","+fireOnce+","+listeners.size()+")";
        }
    }

    public void addListener(Runnable listener)
    {
        if (fireOnce && listeners == null)
        {
            // Runs right away because the single shot has already fired.
            listener.run();
        }
        else
        {
            listeners.add(listener);
        }
    }

    public boolean removeListener(Runnable listener)
    {
        final ListenerSet l = listeners;
        if (l != null)
        {
            return l.remove(listener);
        }
        else
        {
            // Also reached after a single-shot listener has fired and dropped its set.
            return false;
        }
    }

    public boolean isFired()
    {
        // Only single-shot listeners have a fired state.
        Assertions.check(fireOnce, "prirono.util.Listener.java(Listener.java:41)");
        return listeners == null;
    }

    public Listener(boolean singleShot)
    {
        this.fireOnce = singleShot;
    }
}
