/*
 * Four fixed import filter constants; their declaration order sets their ordinals.
 */
package pl.landevel.callblacklist;

enum ImportFilterField {
    FORMAT,
    SIZE,
    EXTENSION,
    PERMISSION
}
