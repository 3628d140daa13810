package prirono;

/**
 * A trivial selection of HTTP messages. By subclassing, more interesting rules
 * can be made
 * with respect to which messages is inserted and which is not allowed.
 */
public abstract class MessageFilter
{
  public boolean allows(HttpHeader message)
  {
    return true;
  }

  public boolean acceptsRequest(HttpHeader message) {
    return message instanceof HttpRequestHeader;
  }

  /** Whether a message is let through at all; all are by default. */
  public boolean acceptsEcMessage(HttpHeader message) {
    return true;
  }

  public boolean isBlocked(HttpHeader message) {
    return false;
  }

  /**
   * Returns a label for the given exchange; empty by default.
   */
  public String getLabel(final HttpHeader header, final OperationReadHttpHeaders outbound, final CompletionCallback inbound, final Runnable block, Connectable connect)
  {
    return "";
  }
}
