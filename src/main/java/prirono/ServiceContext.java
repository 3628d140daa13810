package prirono;

/**
 * The context stream services are bound in: the component that owns them,
 * the socket system, the generator for dynamic prefixes and the root
 * context whose component runs the shared dispatchers.
 */
public final class ServiceContext {
    public final Stallable owner;
    public final SocketSystem socketSystem;
    public final PrefixGenerator prefixGenerator;
    public final ServiceContext root;

    /** A root context. */
    public ServiceContext(Stallable owner, SocketSystem socketSystem, PrefixGenerator prefixGenerator) {
        this.owner = owner;
        this.socketSystem = socketSystem;
        this.prefixGenerator = prefixGenerator;
        this.root = this;
    }

    /** A context below the given root, sharing its socket system and prefix generator. */
    public ServiceContext(ServiceContext root, Stallable owner) {
        this.owner = owner;
        this.socketSystem = root.socketSystem;
        this.prefixGenerator = root.prefixGenerator;
        this.root = root.root;
    }
}
