/*
 * Immutable pair of an endpoint and a host and port. The listen-port opener listens on the first
 * and forwards accepted connections to a lookup of the second's host, keeping its port.
 */
package prirono;

public final class AddressMapping {

         private final EndPoint from;
         private final HostPort to;

        public EndPoint getFrom() {
            return from;
        }

        public AddressMapping(EndPoint from,HostPort to) {
            this.from = from;
            this.to = to;
        }

        public HostPort getTo() {
            return to;
        }

        @Override
        public String toString() {
            return "["+from+"] ==> ["+to+"]";
        }

        
    }
