package prirono;

import prirono.collect.util.HashMap;
import prirono.util.CharDecodeException;

/**
 * Default collector for options. Report an error if one option is specified twice.
 */
public class OptionCollector
  implements OptionSink
{
    /** The options are put here. */
    private final HashMap map;

    /**
     * Construct an option collector using an externally given map.
     */
    OptionCollector(HashMap map)
    {
        this.map = map;
    }

    @Override public void addOption(String key, String value)
      throws CharDecodeException
    {
        if (map.containsKey(key))
            throw new CharDecodeException("Double '"+key+"' option");
        map.put(key, value);
    }
}
