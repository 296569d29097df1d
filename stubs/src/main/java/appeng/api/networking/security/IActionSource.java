// Stand-in for AE2: only the members this mod calls.
package appeng.api.networking.security;

import java.util.Optional;

public interface IActionSource {
    Optional<IActionHost> machine();

    static IActionSource ofMachine(IActionHost machine) {
        return () -> Optional.of(machine);
    }
}
