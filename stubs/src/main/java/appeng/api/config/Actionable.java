// Stand-in for AE2: only the members this mod calls.
package appeng.api.config;

public enum Actionable {
    MODULATE
}
