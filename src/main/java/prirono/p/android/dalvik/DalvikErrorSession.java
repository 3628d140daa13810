/*
 * Session returned for unknown session types: it shuts itself down with code 40104 during
 * construction and ignores any node it receives.
 */
package prirono.p.android.dalvik;

import prirono.Stallable;
import prirono.client.BaseXmlSession;
import prirono.util.CharDecodeException;
import prirono.util.xml.XmlNode;

public final class DalvikErrorSession extends BaseXmlSession {
    final DalvikClientCore core;

    public DalvikErrorSession(DalvikClientCore dalvikClientCore, Stallable stallable) {
        super(stallable);
        this.core = dalvikClientCore;
        shutdownWithCode(40104);
    }

    @Override
    protected void processNode(XmlNode xmlNode) throws CharDecodeException {
    }
}
