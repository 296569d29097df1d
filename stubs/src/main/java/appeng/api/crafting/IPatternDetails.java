// Stand-in for AE2: only the members this mod calls.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;

public interface IPatternDetails {
    AEItemKey getDefinition();
}
