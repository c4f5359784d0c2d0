// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    /** Returns the stacks that did not fit, by their index in the arguments. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);
}
