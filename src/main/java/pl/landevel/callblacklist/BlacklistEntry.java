/*
 * Holds one blacklisted number, a display name and the BlockFlags that say whether calls and SMS
 * from it are blocked.
 */
package pl.landevel.callblacklist;

public class BlacklistEntry {
    private String name;
    private String number;
    private BlockFlags rule;

    public BlacklistEntry(String number, String name, BlockFlags flags) {

        this.init(number, name, flags);
    }

    private void init(String number, String name, BlockFlags flags) {

        // Names lose semicolons, commas and equals signs, the separators PhoneReceiver's parser
        // splits on. Numbers keep digits only, e.g. "+48 600-100" becomes "48600100". A null name
        // or number throws here.
        this.name = name.replaceAll("[;,=]", "");
        this.number = number.replaceAll("[^0-9]", "");
        // The flags object is kept as given, so setCallBlocked changes the same object that
        // getFlags returns.
        this.rule = flags;
    }

    public String getName() {

        return this.name;
    }

    public void setName(String newName) {

        this.name = newName.replaceAll("[;,=]", "");
    }

    public String getNumber() {

        return this.number;
    }

    public boolean isCallBlocked() {

        return this.rule.blockCalls;
    }

    public void setCallBlocked(boolean status) {

        this.rule.blockCalls = status;
    }

    public boolean isSmsBlocked() {

        return this.rule.blockSms;
    }

    public BlockFlags getFlags() {

        return this.rule;
    }

}
