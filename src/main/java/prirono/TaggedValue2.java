package prirono;

/** A generic class that tags a reference object with a code. */
public final class TaggedValue2 implements ShutdownReason
{
  private final int      tag;
  private final Object   value;

  @Override
public String toString() {
    String did = StatusCodes.describe(this.tag);
    // This is a reference comparison, so the bare description is returned only when value is that
    // same object; otherwise the form is "{#description}value".
    if (did == this.value) {
      return did;
    }
    return "{#" + did + "}" + this.value;
  }

  @Override
public Object getPayload() {
    return this.value;
  }

  @Override
public int getCode() {
    return this.tag;
  }

  /**
   * The constructor is package-private, so instances are created only by code in this package.
   */
  TaggedValue2(int tag, Object value)
  {
    this.tag = tag;
    this.value = value;
  }
}
