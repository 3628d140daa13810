/*
 * A unit of work run by perform() that is also an ExceptionHandler.
 */
package prirono;

public interface Action extends ExceptionHandler
{
    public abstract void perform(); 
}
