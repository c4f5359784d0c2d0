// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.profile;

import java.net.URL;

public final class PlayerTextures {
    private URL skin;

    public URL getSkin() {
        return skin;
    }

    public void setSkin(URL skin) {
        this.skin = skin;
    }
}
