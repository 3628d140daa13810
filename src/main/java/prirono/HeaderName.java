/*
 * Represents HTTP header names that compare without regard to case. intern() builds one shared
 * instance per name and caches it under the given, lowercase and capitalized spellings. forName()
 * returns a cached instance when the trimmed string matches one of these keys, and otherwise a
 * new, uncached one. That new instance still equals the cached one through the case-insensitive
 * equals.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.util.StringMisc;

public final class HeaderName
{
    private static final WaitMonitor lock=WaitMonitor.create("HeaderName cache");

    private static final HashMap cache=new HashMap(192);
    private int computeHash(String s)
    {
        // The hash lowercases every character so it agrees with the case-insensitive matches();
        // the length, with its 16-bit halves swapped, is then XORed in.
        int h=113;
        for (int i=0;i<s.length();i++)
            h=h*7+Character.toLowerCase(s.charAt(i));
        int a=s.length()>>16;
        int b=s.length()<<16;
        h=(a|b)^h;
        return h;
    }
    
    public static HeaderName forName(String s)
    {
        if (s == null)
        {
            Log2.log("Header name is null",5,"HTTP");
            return NULL_NAME;
        }
        s=s.trim();
        HeaderName hn;
        synchronized (lock)
        {
            hn=(HeaderName)cache.get(s);
        }
        if (hn != null)
            return hn;
        return new HeaderName(s);
    }

    public static HeaderName intern(String name)
    {
        synchronized (lock)
        {
            HeaderName n=(HeaderName)cache.get(name);
            if (n==null)
            {
                n=new HeaderName(name);
                cache.put(name,n);
                cache.put(StringMisc.lowerCase(name),n);
                cache.putWeak(StringMisc.capitalize2(name),n);
            }
            return n;
        }
    }
            
    /**
     * These must stay below the lock and cache fields, which static initialization has to set
     * first.
     */
    public final static HeaderName CONTENT_LENGTH=intern("Content-Length");
    public final static HeaderName CONTENT_TYPE=intern("Content-Type");
    public final static HeaderName COOKIE=intern("Cookie");
    public final static HeaderName HOST=intern("Host");
    public final static HeaderName PRAGMA=intern("Pragma");
    public final static HeaderName SET_COOKIE=intern("Set-Cookie");
    public final static HeaderName TRANSFER_ENCODING=intern("Transfer-Encoding");
    public final static HeaderName TRAILER=intern("Trailer");

    private final static HeaderName NULL_NAME=intern("null");

    public final String name;

    private final int hash;

    @Override
    public int hashCode()
    {
        return hash;
    }
    
    private HeaderName(String s)
    {
        name=s;
        hash=computeHash(s);
    }
    
    @Override
    public String toString()
    {
        return name;
    }
    
    public boolean matches(HeaderName other)
    {
        // Comparing hashes first rejects most different names before the string comparison.
        return other.hash == hash && name.equalsIgnoreCase(other.name);
    }
    
    @Override
    public boolean equals(Object other)
    {
        return other instanceof HeaderName && matches((HeaderName)other);
    }
}
