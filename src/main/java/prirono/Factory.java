package prirono;

/**
 * Factory with a default instance.
 */
public interface Factory
{
    /**
     * The default instance of the factory.
     */
    public static final Factory DEFAULT = new DefaultFactory();
}
