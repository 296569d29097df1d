// Stand-in for AE2: only the members this mod calls.
package appeng.api.stacks;

public record GenericStack(AEKey what, long amount) {
}
