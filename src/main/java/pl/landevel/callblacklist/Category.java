/*
 * Holds a named list of BlacklistEntry objects plus cached call and SMS flags, which the update
 * methods set true only when the list is non-empty and every entry is blocked. addEntry refreshes
 * the cache, setCallFlag writes through to each entry, and removeEntry leaves the cache unchanged
 * until an update method runs. toString emits one stored-format line per entry, with the category
 * name last.
 */
package pl.landevel.callblacklist;

import java.util.ArrayList;

public class Category {
    /**
     * Shared by all instances to number fallback names: the first empty name gives "category 0",
     * the next one "category 1".
     */
    private static int unnamedCounter = 0;
    private ArrayList entries = new ArrayList();
    private String name = "";
    private boolean callFlag = false;
    private boolean smsFlag = false;

    public Category(String _name) {
        if ((_name == null) || _name.equals("")) {
            this.name = "category " + unnamedCounter;
            unnamedCounter++;
        } else {
            this.name = _name;
        }
    }

    public Category(String _name, ArrayList _entries) {
        if ((_name == null) || _name.equals("")) {
            this.name = "category " + unnamedCounter;
            unnamedCounter++;
        } else {
            this.name = _name;
        }
        // Copies the list, so the caller may clear or reuse its own.
        this.entries = new ArrayList(_entries);
        updateCallFlag();
        updateSmsFlag();
    }

    /**
     * @return true if every entry has call blocking flag set
     */
    public boolean updateCallFlag() {
        // An empty category counts as not blocked, so its flag is false.
        if (entries.size() > 0) {
            callFlag = true;
            for (Object entry : entries) {
                if (!((BlacklistEntry) entry).isCallBlocked()) {
                    callFlag = false;
                    return false;
                }
            }
            return callFlag;
        }
        callFlag = false;
        return false;
    }

    public boolean updateSmsFlag() {
        if (entries.size() > 0) {
            smsFlag = true;
            for (Object entry : entries) {
                if (!((BlacklistEntry) entry).isSmsBlocked()) {
                    smsFlag = false;
                    return false;
                }
            }
            return smsFlag;
        }
        smsFlag = false;
        return false;
    }

    public void addEntry(BlacklistEntry entry) {
        // New entries are inserted at index 0, ahead of older ones.
        entries.add(0, entry);
        updateCallFlag();
        updateSmsFlag();
    }

    public void removeEntry(BlacklistEntry entry) {
        entries.remove(entry);
    }

    public boolean getCallFlag() {
        return callFlag;
    }

    public void setCallFlag(boolean flag) {
        for (Object entry : entries)// for every entry set block flag to set
        {
            ((BlacklistEntry) entry).setCallBlocked(flag);
        }
        callFlag = flag;
    }

    /**
     * Returns the live list; changes made through it bypass the flag cache.
     */
    public ArrayList getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        for (Object entry : entries) {
            output.append(((BlacklistEntry) entry).getNumber())
                    .append(";").append(((BlacklistEntry) entry).getName())
                    .append(";").append(((BlacklistEntry) entry).isCallBlocked())
                    .append(";").append(((BlacklistEntry) entry).isSmsBlocked())
                    .append(";").append(name)
                    .append(";\n");
        }
        return output.toString();
    }
}
