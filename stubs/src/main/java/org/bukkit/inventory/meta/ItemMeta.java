// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * There is no equals or hashCode here, so two metas with the same name, lore and data compare
 * unequal, unlike Paper's, which compare by content.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore = List.of();
    private PersistentDataContainer data = new PersistentDataContainer();

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null ? List.of() : List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** Name and lore as plain text, and the persistent data, each only when set. */
    @Override
    public String toString() {
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        StringBuilder text = new StringBuilder();
        if (displayName != null) text.append(" name=\"").append(plain.serialize(displayName)).append('"');
        if (!lore.isEmpty()) text.append(" lore=").append(lore.stream().map(line -> '"' + plain.serialize(line) + '"').toList());
        if (!data.isEmpty()) text.append(" data=").append(data);
        return text.toString();
    }
}
