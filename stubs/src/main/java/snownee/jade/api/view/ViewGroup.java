// Stand-in for Jade: only the members this mod calls.
package snownee.jade.api.view;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

public class ViewGroup<T> {
    public List<T> views;
    private CompoundTag extraData;

    public ViewGroup(List<T> views) {
        this.views = views;
    }

    public CompoundTag getExtraData() {
        if (extraData == null) {
            extraData = new CompoundTag();
        }
        return extraData;
    }
}
