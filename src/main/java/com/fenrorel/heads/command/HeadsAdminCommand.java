/*
 * Runs the admin command: a permission check, then dispatch on the first argument to status,
 * reload, list or give, with any other word showing help. Every reply is a MiniMessage string sent
 * through send, and exception messages and player names pass through escape first. Status, list
 * and give read the plugin's settings and head factory at call time, so after a reload they see
 * the new values. Tab completion follows the same argument positions and the same permission.
 */
package com.fenrorel.heads.command;

import com.fenrorel.heads.DratariaHeadsPlugin;
import com.fenrorel.heads.catalog.VanillaHeadCatalog;
import com.fenrorel.heads.config.HeadsSettings;
import com.fenrorel.heads.head.NativeHeadMaterialResolver;
import com.fenrorel.heads.rule.HeadDropRule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Administration and support command for DratariaHeads. */
public final class HeadsAdminCommand implements CommandExecutor, TabCompleter {

    /**
     * Rules shown on each page of the list output; 17 rules give three pages of 8, 8 and 1.
     */
    private static final int RULES_PER_PAGE = 8;

    private final DratariaHeadsPlugin plugin;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    public HeadsAdminCommand(DratariaHeadsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before anything else, so without the permission even status and help are
        // withheld; returning true keeps Bukkit from printing the command usage.
        if (!sender.hasPermission("dratariaheads.admin")) {
            send(sender, "<red>You do not have permission to use DratariaHeads administration.</red>");
            return true;
        }

        // A bare command and "status" both show the status view.
        if (args.length == 0 || args[0].equalsIgnoreCase("status")) {
            showStatus(sender);
            return true;
        }

        // Lower-cased with the root locale so matching does not depend on the server's default
        // locale; an unknown word shows help and still returns true.
        return switch (args[0].toLowerCase(Locale.ROOT)) {
            case "reload" -> reload(sender);
            case "list" -> listRules(sender, args);
            case "give" -> giveHead(sender, args);
            default -> {
                sendHelp(sender);
                yield true;
            }
        };
    }

    private boolean reload(CommandSender sender) {
        // The boolean result of the plugin's reload picks the message; the command returns true
        // either way.
        if (plugin.reloadHeadsConfiguration()) {
            send(sender, "<green>DratariaHeads configuration reloaded successfully.</green>");
        } else {
            send(sender, "<red>Reload failed validation. The previous runtime settings remain active; check the server log.</red>");
        }
        return true;
    }

    private void showStatus(CommandSender sender) {
        HeadsSettings settings = plugin.settings();
        // Settings can be null here, and status reports that instead of failing.
        if (settings == null) {
            send(sender, "<red>DratariaHeads runtime settings are unavailable.</red>");
            return;
        }

        // Counts only enabled rules while the line below counts all of them, so 40 rules with 3
        // disabled show "40 configured, 37 enabled".
        long enabledMobRules = settings.mobRules().values().stream().filter(HeadDropRule::enabled).count();
        send(sender, "<gold><bold>DratariaHeads Free</bold></gold> <gray>v" + plugin.getPluginMeta().getVersion() + "</gray>");
        send(sender, "<gray>Runtime:</gray> " + (settings.enabled() ? "<green>enabled</green>" : "<yellow>disabled</yellow>"));
        // The catalog count comes from VanillaHeadCatalog itself and is shown whether or not the
        // catalog is enabled.
        send(sender, "<gray>Vanilla catalog:</gray> " + (settings.catalog().enabled() ? "<green>enabled</green>" : "<yellow>disabled</yellow>")
                + " <dark_gray>(" + VanillaHeadCatalog.entries().size() + " supported on this runtime)</dark_gray>");
        send(sender, "<gray>Player heads:</gray> " + (settings.playerRule().enabled() ? "<green>enabled</green>" : "<yellow>disabled</yellow>")
                + " <dark_gray>(" + formatRate(settings.playerRule().ratePercent()) + "%)</dark_gray>");
        send(sender, "<gray>Mob rules:</gray> <white>" + settings.mobRules().size() + "</white> configured, <white>" + enabledMobRules + "</white> enabled");
        send(sender, "<gray>Player kill required for mobs:</gray> " + (settings.requirePlayerKill() ? "<green>yes</green>" : "<yellow>no</yellow>"));
        send(sender, "<gray>Native duplicate protection:</gray> " + (settings.duplicateNativeHeadProtection() ? "<green>enabled</green>" : "<yellow>disabled</yellow>"));
    }

    private boolean listRules(CommandSender sender, String[] args) {
        // Page 1 when no page is given; non-numeric input is refused, while out-of-range numbers
        // are clamped below.
        int requestedPage = 1;
        if (args.length >= 2) {
            try {
                requestedPage = Integer.parseInt(args[1]);
            } catch (NumberFormatException exception) {
                send(sender, "<red>Page must be a whole number.</red>");
                return true;
            }
        }

        List<Map.Entry<EntityType, HeadDropRule>> rules = new ArrayList<>(plugin.settings().mobRules().entrySet());
        // Sorted by enum name so pages list the same rules on every call, since the settings map
        // is an immutable copy with no defined order.
        rules.sort(Comparator.comparing(entry -> entry.getKey().name()));
        // Ceiling division: 17 rules give (17 + 7) / 8 = 3 pages; zero rules still count as one
        // page.
        int totalPages = Math.max(1, (rules.size() + RULES_PER_PAGE - 1) / RULES_PER_PAGE);
        // Clamped into range: page 0 or -5 becomes 1, and page 9 of 3 becomes 3.
        int page = Math.max(1, Math.min(totalPages, requestedPage));
        // For page 3 of 17 rules, from is 16 and to is min(17, 24) = 17, so one rule is shown.
        int from = (page - 1) * RULES_PER_PAGE;
        int to = Math.min(rules.size(), from + RULES_PER_PAGE);

        send(sender, "<gold><bold>DratariaHeads Rules</bold></gold> <gray>page " + page + "/" + totalPages + "</gray>");
        // The header is sent first, so an empty rule set still shows "page 1/1" before this note.
        if (rules.isEmpty()) {
            send(sender, "<gray>No mob rules are configured.</gray>");
            return true;
        }

        for (int index = from; index < to; index++) {
            Map.Entry<EntityType, HeadDropRule> entry = rules.get(index);
            HeadDropRule rule = entry.getValue();
            String representation;
            // Checked in order: a native head material wins even when a texture URL is set, then a
            // built-in catalog texture, then any other texture counts as custom.
            if (NativeHeadMaterialResolver.resolve(entry.getKey()).isPresent()) {
                representation = "native";
            } else if (VanillaHeadCatalog.usesBuiltInTexture(entry.getKey(), rule.textureUrl())) {
                representation = "catalog";
            } else if (rule.textureUrl() != null) {
                representation = "custom";
            } else {
                representation = "unavailable";
            }
            // A green dot marks an enabled rule and a dark gray one a disabled rule; the Looting
            // tag appears only when the rule scales with looting.
            send(sender, (rule.enabled() ? "<green>●</green> " : "<dark_gray>●</dark_gray> ")
                    + "<white>" + entry.getKey().name() + "</white> <gray>"
                    + formatRate(rule.ratePercent()) + "%</gray>"
                    + (rule.lootingScale() ? " <aqua>Looting</aqua>" : "")
                    + " <dark_gray>" + representation + "</dark_gray>");
        }
        return true;
    }

    private boolean giveHead(CommandSender sender, String[] args) {
        // Needs four arguments: the subcommand, the target, the head type and the owner or entity.
        if (args.length < 4) {
            send(sender, "<yellow>Usage: /headsadmin give <target> <player|mob> <owner|entity></yellow>");
            return true;
        }

        // The exact name of an online player, since the head goes into a live inventory.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            send(sender, "<red>Target player must be online.</red>");
            return true;
        }

        ItemStack head;
        // Any RuntimeException from parsing, settings or the head factory is reported to the
        // sender with its message escaped, rather than thrown out of the command.
        try {
            if (args[2].equalsIgnoreCase("mob")) {
                EntityType type = parseEntityType(args[3]);
                // PLAYER is refused here because player heads go through the "player" branch.
                if (type == null || type == EntityType.PLAYER) {
                    send(sender, "<red>Unknown or unsupported mob entity type.</red>");
                    return true;
                }
                // Only types that have a rule in the current settings can be given, including
                // catalog rules seeded when the catalog is enabled.
                HeadDropRule rule = plugin.settings().mobRule(type);
                if (rule == null) {
                    send(sender, "<red>That entity does not have a configured DratariaHeads rule.</red>");
                    return true;
                }
                head = plugin.headFactory().createMobHead(type, rule);
            } else if (args[2].equalsIgnoreCase("player")) {
                // The owner does not need to be online, unlike the target.
                OfflinePlayer owner = resolveOfflinePlayer(args[3]);
                head = plugin.headFactory().createPlayerHead(owner);
            } else {
                send(sender, "<red>Head type must be player or mob.</red>");
                return true;
            }
        } catch (RuntimeException exception) {
            send(sender, "<red>Could not create that head: " + escape(exception.getMessage()) + "</red>");
            return true;
        }

        // addItem returns the stacks that did not fit; they are dropped at the target's location
        // so a full inventory does not lose the head.
        Map<Integer, ItemStack> overflow = target.getInventory().addItem(head);
        for (ItemStack stack : overflow.values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), stack);
        }
        send(sender, "<green>Created a Drataria head for <white>" + escape(target.getName()) + "</white>.</green>");
        return true;
    }

    /**
     * Tries a UUID first; otherwise an exact online name, and only then a lookup by name through
     * Bukkit.getOfflinePlayer.
     */
    private OfflinePlayer resolveOfflinePlayer(String input) {
        try {
            return Bukkit.getOfflinePlayer(UUID.fromString(input));
        } catch (IllegalArgumentException ignored) {
            Player online = Bukkit.getPlayerExact(input);
            return online != null ? online : Bukkit.getOfflinePlayer(input);
        }
    }

    private EntityType parseEntityType(String input) {
        try {
            // Case-insensitive, so "zombie" resolves to ZOMBIE; unknown names give null, which the
            // caller reports.
            return EntityType.valueOf(input.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    private void sendHelp(CommandSender sender) {
        send(sender, "<gold><bold>DratariaHeads Admin</bold></gold>");
        send(sender, "<gray>/headsadmin status</gray>");
        send(sender, "<gray>/headsadmin reload</gray>");
        send(sender, "<gray>/headsadmin list [page]</gray>");
        send(sender, "<gray>/headsadmin give <target> <player|mob> <owner|entity></gray>");
    }

    private void send(CommandSender sender, String message) {
        sender.sendMessage(miniMessage.deserialize(message));
    }

    /**
     * Whole numbers print without decimals (100.0 gives "100"); others go to four decimals with
     * trailing zeros and any dangling point removed: 0.05 gives "0.0500" then "0.05", and 0.00001
     * gives "0.0000", "0." and finally "0".
     */
    private static String formatRate(double value) {
        if (Math.rint(value) == value) {
            return Long.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.4f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * The backslash is escaped first so the escapes added for < are not doubled; > needs no
     * escape. MiniMessage then shows the value as text instead of parsing tags.
     */
    private static String escape(String value) {
        // Exceptions without a message are shown as "unknown error".
        if (value == null) {
            return "unknown error";
        }
        return value.replace("\\", "\\\\").replace("<", "\\<");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // No suggestions are offered without the admin permission.
        if (!sender.hasPermission("dratariaheads.admin")) {
            return List.of();
        }
        if (args.length == 1) {
            return match(args[0], List.of("status", "reload", "list", "give"));
        }
        // Only give takes arguments beyond the first.
        if (!args[0].equalsIgnoreCase("give")) {
            return List.of();
        }
        if (args.length == 2) {
            // Online player names, sorted without regard to case.
            return match(args[1], Bukkit.getOnlinePlayers().stream().map(Player::getName).sorted(String.CASE_INSENSITIVE_ORDER).toList());
        }
        if (args.length == 3) {
            return match(args[2], List.of("player", "mob"));
        }
        if (args.length == 4 && args[2].equalsIgnoreCase("player")) {
            return match(args[3], Bukkit.getOnlinePlayers().stream().map(Player::getName).sorted(String.CASE_INSENSITIVE_ORDER).toList());
        }
        if (args.length == 4 && args[2].equalsIgnoreCase("mob")) {
            // Suggests only entity types that have a configured rule, sorted by enum name.
            return match(args[3], plugin.settings().mobRules().keySet().stream().map(Enum::name).sorted().toList());
        }
        return List.of();
    }

    private static List<String> match(String prefix, List<String> values) {
        // Prefix matching ignores case, so "zo" matches "ZOMBIE"; a null prefix matches every
        // value.
        String normalized = prefix == null ? "" : prefix.toLowerCase(Locale.ROOT);
        return values.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(normalized))
                .toList();
    }
}
