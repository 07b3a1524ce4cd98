package me.fzzyhmstrs.fzzy_config.config;

import me.fzzyhmstrs.fzzy_config.api.SaveType;
import me.fzzyhmstrs.fzzy_config.event.api.ServerUpdateContext;

import net.minecraft.class_2960;

/**
 * Stand-in for FzzyConfig's config: a section kept in the file named by its id. Not FzzyConfig's code.
 */
public class Config extends ConfigSection {
    private final class_2960 id;

    public Config(class_2960 id) {
        this.id = id;
    }

    public class_2960 getId() {
        return id;
    }

    /** The permission level needed to change it over the network, which is not stood in for. */
    public int defaultPermLevel() {
        return 4;
    }

    public SaveType saveType() {
        return SaveType.OVERWRITE;
    }

    /** Called after loading a file, with the version it was written with. */
    public void update(int deserializedVersion) {
    }

    public void onUpdateClient() {
    }

    public void onUpdateServer(ServerUpdateContext context) {
    }
}
