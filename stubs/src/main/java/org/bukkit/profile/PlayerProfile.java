// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.profile;

import java.util.UUID;

public final class PlayerProfile {
    private final UUID id;
    private PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID id) {
        this.id = id;
    }

    public PlayerTextures getTextures() {
        return textures;
    }

    public void setTextures(PlayerTextures textures) {
        this.textures = textures;
    }
}
