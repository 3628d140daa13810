/*
 * Address property that accepts only candidates that are CharStream instances.
 */
package prirono;

public class TypeFilter extends AddressProperty {

    @Override
    public boolean accepts(Object candidate) {
        return (candidate instanceof prirono.util.CharStream);
    }

    TypeFilter(String newname, int newID) {
        super(newname, newID);
    }
}
