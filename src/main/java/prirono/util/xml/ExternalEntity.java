package prirono.util.xml;

/** An entity defined outside the document (by SYSTEM or PUBLIC id); the parser refuses to read these. */
public final class ExternalEntity {
    public final String systemId;

    public ExternalEntity(String systemId) {
        this.systemId = systemId;
    }
}
