package prirono.util.xml;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;

/** The entities XML predefines: by name to the character, and by character to the name. */
public final class XmlEntities {
    /** Entity name to its Character. */
    public static final MapCollection PREDEFINED_ENTITIES;
    /** Character to the entity name used when escaping. */
    public static final MapCollection entityNames;

    static {
        HashMap byName = new HashMap(8);
        HashMap byChar = new HashMap(8);
        String[] names = {"amp", "lt", "gt", "quot", "apos"};
        char[] chars = {'&', '<', '>', '"', '\''};
        for (int i = 0; i < names.length; i++) {
            byName.put(names[i], Character.valueOf(chars[i]));
            byChar.put(Character.valueOf(chars[i]), names[i]);
        }
        PREDEFINED_ENTITIES = byName;
        entityNames = byChar;
    }

    private XmlEntities() {
    }
}
