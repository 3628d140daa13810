package prirono.p;

import prirono.SocketFactory;

public abstract class PlatformBase extends SocketFactory {
}
