/*
 * Defines named address properties as shared constants, each with an integer id whose bit layout
 * the constructor checks. Each construction appends the new instance to one shared ring list. By
 * default a property accepts only String values and applies in every context. Subclasses override
 * the Object and Attachment overloads, and the address overloads delegate to them.
 */
package prirono;

import prirono.collect.util.RingList;

/**
 * A named address property; every instance registers itself on creation.
 */
public class AddressProperty {
    private static AddressProperty[] registry;
    /**
     * Declared before the constants because static fields initialise in text order and each
     * constant's constructor appends to this list; declared after them, it would still be null at
     * that point.
     */
    private static final RingList all = new RingList();
    public static final AddressProperty SERVER_ID = new AddressProperty("*SERVERID*", 'C');
    public static final AddressProperty LOCATION = new TypeFilter("*LOCATION*", 'G');
    public static final AddressProperty PRIORITY = new IntegerMatcher("priority", '\n');
    public static final AddressProperty PNET = new AcceptingFilter("pnet", '\'');
    public static final AddressProperty FILTER = new RejectingFilter("filter", (char)148);

    public static final AddressProperty AUTHORIZATION = new NeverMatchFilter("authorization", (char)146);
    public static final AddressProperty PARAMS_SERVER = new NeverMatch("paramsServer", '\u0014');
    public static final AddressProperty PARAMS_CLIENT = new NeverMatch("paramsClient", '\u0012');
    public static final AddressProperty SYMMETRIC = new AcceptingFilter2("symmetric", (char)22);

    public static final AddressProperty ALLOW_EMPTY_POST = new RejectingFilter2("allowEmptyPost", '\u0012');

    public static final AddressProperty DEBUG = new BooleanConstant("DEBUG", 14, null, null);

    public static final AddressProperty IN_SOCKET_CORE = new RejectingRule("inSocketCore", "\"".charAt(0));

    // Id bits: one of 8/16/32/64 for the side, 2 or 4 set, 1 keeps the property out of address
    // equality, 0x20 writes it with the address attributes.
    public static final AddressProperty NAME = new AddressProperty("name", 11);
    /**
     * CONTEXT id 13: 13 & 120 gives side 8 and 13 & 6 gives 4. Bit 1 is also set, so by the layout
     * above the property stays out of address equality.
     */
    public static final AddressProperty CONTEXT = new AddressProperty("*CONTEXT*", 13);
    public static final AddressProperty FAVORITE = new AddressProperty("favorite", 19);
    public static final AddressProperty HOST = new AddressProperty("host", 18);
    public static final AddressProperty REUSE = new AddressProperty("reuseAddr", 34);

    public final String name;
    public final int id;

    AddressProperty(String name, int id) {
        this.name = name;
        this.id = id;
        // Masks bits 8, 16, 32 and 64, and exactly one of them must be set. REUSE with id 34 gives
        // 32; an id with both 8 and 16 set gives 24 and is reported.
        int side = id & 120;
        if (side != 64 && side != 8 && side != 16 && side != 32) {
            Assertions.debugCheck(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:299)");
        }
        if ((id & 6) == 0) {
            Assertions.debugCheck(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:303)");
        }
        if (registry != null) {
            Assertions.debugCheck(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:305)");
        }
        all.addLast(this);
        registry = null;
    }

    public boolean accepts(Object value) {
        if(value instanceof String) return true;
        return false;
    }

    /** Whether the property accepts the address; as for any other value by default. */
    public boolean accepts(AddressBase address) {
        // The cast picks the Object overload, so a subclass that overrides only accepts(Object)
        // also decides for addresses; without the cast the call would resolve to this method and
        // recurse.
        return accepts((Object) address);
    }

    @Override
    public final String toString() {
        return "address property '" + name + "'";
    }

    public final String format(Object object) {
        return object.toString();
    }

    public boolean isApplicable(Attachment context) {
        return true;
    }

    /** Whether the property applies to the address; as in any other context by default. */
    public boolean isApplicable(BaseAddress address) {
        // Same cast pattern as accepts: it routes to the Attachment overload rather than back into
        // this method.
        return isApplicable((Attachment) address);
    }

}
