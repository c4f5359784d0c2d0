// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.profile;

public final class PlayerProfile {
    private PlayerTextures textures = new PlayerTextures();

    public PlayerTextures getTextures() {
        return textures;
    }

    public void setTextures(PlayerTextures textures) {
        this.textures = textures;
    }
}
