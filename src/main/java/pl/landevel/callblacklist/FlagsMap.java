/*
 * HashMap of flags whose get never returns null: a missing key yields a new BlockFlags with both
 * flags false.
 */
package pl.landevel.callblacklist;

import java.util.HashMap;

public class FlagsMap extends HashMap {

    @Override
    public Object get(Object key) {
        return getFlagsOrDefault(key);
    }

    public BlockFlags getFlagsOrDefault(Object key) {
        BlockFlags flags = (BlockFlags) super.get(key);
        return (flags != null) ? flags : new BlockFlags(false, false);
    }
}
