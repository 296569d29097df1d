// Stand-in for Jade: only the members this mod calls.
package snownee.jade.api.view;

import java.util.List;

import snownee.jade.api.Accessor;
import snownee.jade.api.IJadeProvider;

public interface IClientExtensionProvider<IN, OUT> extends IJadeProvider {
    List<ClientViewGroup<OUT>> getClientGroups(Accessor<?> accessor, List<ViewGroup<IN>> groups);
}
