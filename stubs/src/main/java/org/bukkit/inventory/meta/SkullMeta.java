// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

/**
 * Holds either an owning player or a profile, with each setter clearing the other; toString shows
 * the owner and skin URL.
 */
public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;
    private PlayerProfile profile;

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        this.profile = null;
        return true;
    }

    public void setOwnerProfile(PlayerProfile profile) {
        this.profile = profile;
        this.owner = null;
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }

    @Override
    public String toString() {
        String text = super.toString();
        if (owner != null) {
            text += " owner=" + (owner.getName() != null ? owner.getName() : owner.getUniqueId());
        }
        if (profile != null && profile.getTextures().getSkin() != null) {
            text += " texture=" + profile.getTextures().getSkin();
        }
        return text;
    }
}
