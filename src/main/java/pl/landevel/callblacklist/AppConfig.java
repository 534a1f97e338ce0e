/*
 * Process-wide settings: the flags file name and a fixed DEBUG build mode.
 */
package pl.landevel.callblacklist;

public enum AppConfig {
    INSTANCE;

    public final String shortFileName = ".blacklist_short";

    private final BuildMode buildMode = BuildMode.DEBUG;

    public BuildMode getBuildMode() {
        return buildMode;
    }
}
