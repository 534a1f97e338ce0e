/*
 * Holds a number's call and SMS block flags and converts them to and from the "calls;sms" text
 * used in stored lines.
 */
package pl.landevel.callblacklist;

public class BlockFlags {
    public boolean blockCalls;
    public boolean blockSms;

    public BlockFlags(boolean callFlag, boolean smsFlag) {
        blockCalls = callFlag;
        blockSms = smsFlag;
    }

    /**
     * Boolean.parseBoolean gives true only for "true", ignoring case; any other text, including
     * null, gives false.
     */
    public BlockFlags(String v, String w) {
        blockCalls = Boolean.parseBoolean(v);
        blockSms = Boolean.parseBoolean(w);
    }

    public BlockFlags(String serializedFlags) {
        String[] flags = serializedFlags.split(";");
        blockCalls = Boolean.parseBoolean(flags[0]);
        blockSms = Boolean.parseBoolean(flags[1]);
    }

    public boolean getBlockCalls() {
        return blockCalls;
    }

    @Override
    public String toString() {
        return Boolean.toString(blockCalls) + ";" + Boolean.toString(blockSms);
    }
}
