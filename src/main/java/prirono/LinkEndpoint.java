package prirono;

public interface LinkEndpoint extends TaskQueue {
    void setListener(Handler3 s);

    LinkAddress getAddress();
}
