// Stand-in for AE2: only the members this mod calls.
package appeng.api.implementations.parts;

import appeng.api.parts.IPart;
import appeng.api.util.AECableType;

public interface ICablePart extends IPart {
    AECableType getCableConnectionType();
}
