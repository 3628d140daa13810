package prirono;

/**
 * An AddressProperty which is not applicable to any address.
 */
public final class NeverMatch
  extends AddressProperty
{
    NeverMatch(String name, int id) {
        super(name, id);
    }
    
    @Override public boolean isApplicable(BaseAddress address)
    {
        return false;
    }
}
