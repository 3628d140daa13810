/*
 * Callback interface that receives a Throwable through its single onError method.
 */
package prirono;

public interface ErrorHandler
{
	void onError(Throwable t);
}
