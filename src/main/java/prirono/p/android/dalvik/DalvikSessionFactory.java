/*
 * Chooses the session for a requested type: exactly "dalvik" yields a DalvikClientSession bound to
 * the core's listener registry, and any other type is logged and yields a DalvikErrorSession, so
 * the caller receives a session object in both cases.
 */
package prirono.p.android.dalvik;

import prirono.client.XmlSessionTarget;
import prirono.client.SessionFactory;
import prirono.collect.util.MapCollection;

public class DalvikSessionFactory implements SessionFactory {

    final DalvikClientCore owner;

    DalvikSessionFactory(DalvikClientCore dalvikClientCore) {
        this.owner = dalvikClientCore;
    }

    @Override
    public XmlSessionTarget openSession(String str, MapCollection mapCollection) {
        if(str.equals("dalvik")) {
            return new DalvikClientSession(this.owner,
                    this.owner.stallable, DalvikClientCore.getListenerRegistry(this.owner));
        }
        DalvikClientCore.getLogReceiver(this.owner).log("dalviksc",
                "Client is trying to open unknown session type: " + str);
        return new DalvikErrorSession(this.owner,
                this.owner.stallable);
    }
}
