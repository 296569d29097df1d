// Stand-in for Jade: only the members this mod calls.
package snownee.jade.api.view;

import java.util.List;

public class ClientViewGroup<T> {
    public List<T> views;

    public ClientViewGroup(List<T> views) {
        this.views = views;
    }
}
