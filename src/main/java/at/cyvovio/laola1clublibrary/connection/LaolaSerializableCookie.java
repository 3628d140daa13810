/*
 * Wraps an HttpCookie so it can go through Java object serialization, which LaolaCookieConversion
 * uses. writeObject writes seven cookie fields in a fixed order, and readObject reads them back in
 * that order into a new cookie. Both fields are transient, so only these values are stored.
 * getCookie returns the rebuilt cookie after deserialization and the wrapped one otherwise.
 */
package at.cyvovio.laola1clublibrary.connection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * This class is responsible for making cookies serializable.
 */
public class LaolaSerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381828722046732L;

    /**
     * Set only by the constructor; after deserialization it is null, because transient fields are
     * not restored.
     */
    private transient final HttpCookie cookie;
    /**
     * Filled only by readObject, so it is non-null only on an instance that came out of a stream.
     */
    private transient HttpCookie clientCookie;

    /**
     * Creates a serializable cookie for a client.
     * @param cookie an cookie implementation for the client.
     */
    public LaolaSerializableCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Returns an cookie for client consumption
     * @return  an cookie for the client
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }

        return bestCookie;
    }

    /**
     * Method for writing an cookie object
     * @param out the stream to write the object to
     * @exception IOException Includes any I/O exceptions that may occur
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Field order and types must match readObject exactly. Any attribute not written here,
        // such as secure or httpOnly, is lost on a round trip.
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
    }

    /**
     * Method for reading a cookie object
     * @param in the stream to read data from to reconstitute the object
     * @exception IOException Includes any I/O exceptions that may occur
     * @exception ClassNotFoundException If the object is not of the required type
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // Builds a fresh cookie instead of setting the final field, which cannot be assigned
        // outside the constructor.
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
    }
}
