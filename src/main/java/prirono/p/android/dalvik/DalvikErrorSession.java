package prirono.p.android.dalvik;

import prirono.Stallable;
import prirono.client.ClientSession;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;

public final class DalvikErrorSession extends ClientSession {
    final DalvikClientCore core;

    public DalvikErrorSession(DalvikClientCore dalvikClientCore, Stallable stallable) {
        super(stallable);
        this.core = dalvikClientCore;
        stopWithError(40104);
    }

    @Override
    protected void handleMessage(XmlNode xmlNode) throws CharDecodeException {
    }
}
