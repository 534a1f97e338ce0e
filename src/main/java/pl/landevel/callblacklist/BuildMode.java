/*
 * Build modes; TEST skips file storage and uses a fixed sample list.
 */
package pl.landevel.callblacklist;

public enum BuildMode {
    TEST, DEBUG, LIVE;
}
