/*
 * Builds, once at class load, a fixed lookup from entity type to a head category and an optional
 * texture URL, and answers queries against it. Each name is resolved against the running server's
 * EntityType enum, so names the server lacks are skipped and the table holds only types that exist
 * there. Entries with no texture record null, and usesBuiltInTexture compares a given URL against
 * the stored one to tell whether it is the catalogued texture for that type. The finished table is
 * copied into an unmodifiable map, so callers of entries() cannot alter it.
 */
package com.fenrorel.heads.catalog;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.entity.EntityType;

public final class VanillaHeadCatalog {

    /**
     * Coarse grouping stored with each entry; a type's category comes only from the section of
     * build it is added in.
     */
    public enum Category {
        PASSIVE,
        NEUTRAL,
        HOSTILE,
        BOSS
    }

    /**
     * Pairs a category with a full texture URL built by texture, or with null where build passed
     * null.
     */
    public record Entry(Category category, String textureUrl) {
    }

    /**
     * Initialised by build when the class is first loaded; every later call only reads it.
     */
    private static final Map<EntityType, Entry> ENTRIES = build();

    /**
     * Private so the class stays a static-only namespace.
     */
    private VanillaHeadCatalog() {
    }

    /**
     * Returns the unmodifiable map itself, so put or remove through it throws
     * UnsupportedOperationException.
     */
    public static Map<EntityType, Entry> entries() {
        return ENTRIES;
    }

    /**
     * Null-tolerant lookup: a null type, PLAYER, or a type never added or skipped in build all
     * give null.
     */
    public static Entry entry(EntityType type) {
        return type == null ? null : ENTRIES.get(type);
    }

    /**
     * Collapses both "no entry" and "entry with a null texture" into null, so callers cannot tell
     * those apart from this result; entry distinguishes them.
     */
    public static String textureUrl(EntityType type) {
        Entry entry = entry(type);
        return entry == null ? null : entry.textureUrl();
    }

    /**
     * True only when the type has a stored URL and the argument equals it exactly. For example,
     * COW with the same string texture produced for it gives true, COW with null gives false, and
     * CREEPER gives false for any argument, null included, because its stored URL is null.
     */
    public static boolean usesBuiltInTexture(EntityType type, String textureUrl) {
        String builtIn = textureUrl(type);
        return builtIn != null && builtIn.equals(textureUrl);
    }

    /**
     * Fills an EnumMap section by section, one add call per name, and then freezes it. Because add
     * uses putIfAbsent, the first call for a type wins if a later name resolves to a type already
     * present.
     */
    private static Map<EntityType, Entry> build() {
        Map<EntityType, Entry> entries = new EnumMap<>(EntityType.class);

        // Names are passed as strings rather than EntityType constants, so the class still loads
        // on a server whose enum lacks some of them; add drops the missing ones.
        add(entries, "ALLAY", Category.PASSIVE, texture("7ed1e82ef7c059df8fde561e3edaeaec835c6c3f072c16805db60bf9329a2b75"));
        add(entries, "ARMADILLO", Category.PASSIVE, texture("9852b33ba294f560090752d113fe728cbc7dd042029a38d5382d65a2146068b7"));
        add(entries, "AXOLOTL", Category.PASSIVE, texture("21c3aa0d539208b47972bf8e72f0505cdcfb8d7796b2fcf85911ce94fd0193d0"));
        add(entries, "BAT", Category.PASSIVE, texture("6de75a2cc1c950e82f62abe20d42754379dfad6f5ff546e58f1c09061862bb92"));
        add(entries, "CAMEL", Category.PASSIVE, texture("ba4c95bfa0b61722255389141b505cf1a38bad9b0ef543de619f0cc9221ed974"));
        add(entries, "CHICKEN", Category.PASSIVE, texture("3ad3dd0083faa69a062f9ad81418f5a596180bf1592e4b8d1303b230b64bc79e"));
        add(entries, "COD", Category.PASSIVE, texture("7892d7dd6aadf35f86da27fb63da4edda211df96d2829f691462a4fb1cab0"));
        add(entries, "COW", Category.PASSIVE, texture("b667c0e107be79d7679bfe89bbc57c6bf198ecb529a3295fcfdfd2f24408dca3"));
        add(entries, "DONKEY", Category.PASSIVE, texture("dfb6c3c052cf787d236a2915f8072b77c547497715d1d2f8cbc9d241d88a"));
        add(entries, "FOX", Category.PASSIVE, texture("d8954a42e69e0881ae6d24d4281459c144a0d5a968aed35d6d3d73a3c65d26a"));
        add(entries, "FROG", Category.PASSIVE, texture("45852a95928897746012988fbd5dbaa1b70b7a5fb65157016f4ff3f245374c08"));
        add(entries, "GLOW_SQUID", Category.PASSIVE, texture("4cb07d905888f8472252f9cfa39aa317babcad30af08cfe751adefa716b02036"));
        add(entries, "HAPPY_GHAST", Category.PASSIVE, texture("82698aa7274ee241d31362e2faa48cfa733d25010516568d40f3f967247da11b"));
        add(entries, "HORSE", Category.PASSIVE, texture("628d1ab4be1e28b7b461fdea46381ac363a7e5c3591c9e5d2683fbe1ec9fcd3"));
        add(entries, "MOOSHROOM", Category.PASSIVE, texture("42a805209fa3f99983f42b99b92b99ebb89da4bcdaf6628645f11257d16ddabb"));
        // Listed under both names with identical category and texture, so the result is the same
        // whichever of the two the server's EntityType defines.
        add(entries, "MUSHROOM_COW", Category.PASSIVE, texture("42a805209fa3f99983f42b99b92b99ebb89da4bcdaf6628645f11257d16ddabb"));
        add(entries, "MULE", Category.PASSIVE, texture("a0486a742e7dda0bae61ce2f55fa13527f1c3b334c57c034bb4cf132fb5f5f"));
        add(entries, "NAUTILUS", Category.PASSIVE, texture("b53d63eb175b00fb35285f4330d0be68a0713db94e00e6fdd85832d41e3a08b"));
        add(entries, "OCELOT", Category.PASSIVE, texture("15852d265d960da3e06b8b3a91632253f4a107febfb7069c9e46e5f73a4de9b4"));
        add(entries, "PARROT", Category.PASSIVE, texture("2b94f236c4a642eb2bcdc3589b9c3c4a0b5bd5df9cd5d68f37f8c83f8e3f1"));
        add(entries, "PIG", Category.PASSIVE, texture("bee8514892f3d78a32e8456fcbb8c6081e21b246d82f398bd969fec19d3c27b3"));
        add(entries, "PUFFERFISH", Category.PASSIVE, texture("17152876bc3a96dd2a2299245edb3beef647c8a56ac8853a687c3e7b5d8bb"));
        add(entries, "RABBIT", Category.PASSIVE, texture("c1db38ef3c1a1d59f779a0cd9f9e616de0cc9acc7734b8facc36fc4ea40d0235"));
        add(entries, "SALMON", Category.PASSIVE, texture("d4d001589b86c22cf24f1618fe7efef12932aa9148b5e4fc6ff4a614b990ae12"));
        add(entries, "SHEEP", Category.PASSIVE, texture("84e5cdb0edb362cb454586d1fd0ebe971423f015b0b1bfc95f8d5af8afe7e810"));
        add(entries, "SKELETON_HORSE", Category.PASSIVE, texture("ac7d8a16d3f0f98b598df93f2c2d34e75171cd52dbf4a1211d7b84c019416a40"));
        add(entries, "SNIFFER", Category.PASSIVE, texture("bb1d06c9d2fd18db6739b4f870bc8610bc5ac9bdbb165c9f1c7b8bde39c78364"));
        add(entries, "SNOW_GOLEM", Category.PASSIVE, texture("e6f20aec528c3968dd8164f9d9336b081b3a2c7ecf189cf73df6f925e5a4ed14"));
        // Same pairing as the two mooshroom names above: identical data under either name.
        add(entries, "SNOWMAN", Category.PASSIVE, texture("e6f20aec528c3968dd8164f9d9336b081b3a2c7ecf189cf73df6f925e5a4ed14"));
        add(entries, "SQUID", Category.PASSIVE, texture("938a42a80c70b243643ee5015e9d5149af54ade83ff55c2179f8a8b3b10805f6"));
        add(entries, "STRIDER", Category.PASSIVE, texture("125851a86ee1c54c94fc5bed017823dfb3ba08eddbcab2a914ef45b596c1603"));
        add(entries, "TADPOLE", Category.PASSIVE, texture("987035f5352334c2cba6ac4c65c2b9059739d6d0e839c1dd98d75d2e77957847"));
        add(entries, "TRADER_LLAMA", Category.PASSIVE, texture("5a4eed85697c78f462c4eb5653b05b76576c1178f704f3c5676f505d8f3983b4"));
        add(entries, "TROPICAL_FISH", Category.PASSIVE, texture("5d7b92a1bdc733d2a53fb095c70b732b71a223a9ceca72b872e1ee990a6a907e"));
        add(entries, "TURTLE", Category.PASSIVE, texture("0a4050e7aacc4539202658fdc339dd182d7e322f9fbcc4d5f99b5718a"));
        add(entries, "VILLAGER", Category.PASSIVE, texture("40cc0a12577898e7167c43cf9fe8cb289563921b70946012a60893cab76e549"));
        add(entries, "WANDERING_TRADER", Category.PASSIVE, texture("303fdd25763b3d475e09f8bf5a42e8683e48ab7323a3cc542bb8d99ae4b703b9"));
        add(entries, "ZOMBIE_HORSE", Category.PASSIVE, texture("d22950f2d3efddb18de86f8f55ac518dce73f12a6e0f8636d551d8eb480ceec"));
        add(entries, "COPPER_GOLEM", Category.PASSIVE, texture("248e0f9eb24a10600729438dd99997839e1a99e276d76e32fd434bdb5f54296c"));

        // NEUTRAL section; each name's position here is the only source of its category.
        add(entries, "BEE", Category.NEUTRAL, texture("886a509ff3cd471f1b428a194b6711470a54773e5de6ee07f7e601cc5e75a200"));
        add(entries, "DOLPHIN", Category.NEUTRAL, texture("8e9688b950d880b55b7aa2cfcd76e5a0fa94aac6d16f78e833f7443ea29fed3"));
        add(entries, "ENDERMAN", Category.NEUTRAL, texture("9689c200980e4c54adcfbbdad492c1d2edbd92366aabf89724ed19930cb5b6e2"));
        add(entries, "GOAT", Category.NEUTRAL, texture("a662336d8ae092407e58f7cc80d20f20e7650357a454ce16e3307619a0110648"));
        add(entries, "IRON_GOLEM", Category.NEUTRAL, texture("4271913a3fc8f56bdf6b90a4b4ed6a05c562ce0076b5344d444fb2b040ae57d"));
        add(entries, "LLAMA", Category.NEUTRAL, texture("bae25ddc2d2539c565dff2aa5006033f14cc06379fe28b0731c7bdc65ba0e016"));
        add(entries, "PANDA", Category.NEUTRAL, texture("962a024e871bfb2eb995dad21e9e70489043d3cbc73d7fa5520aeb765993347"));
        // Null texture: the entry still records the category, but textureUrl returns null and
        // usesBuiltInTexture is false for this type.
        add(entries, "PIGLIN", Category.NEUTRAL, null);
        add(entries, "POLAR_BEAR", Category.NEUTRAL, texture("3d3cd8548e7dceb5c2394d1b00da2c61ffc0dde46229b10509eb27a0dcb23bfb"));
        add(entries, "SPIDER", Category.NEUTRAL, texture("35e248da2e108f09813a6b848a0fcef111300978180eda41d3d1a7a8e4dba3c3"));
        add(entries, "WOLF", Category.NEUTRAL, texture("8f0b221786f193c06dd19a7875a903635113f84523927bb69764237fe20703de"));
        add(entries, "ZOMBIFIED_PIGLIN", Category.NEUTRAL, texture("e935842af769380f78e8b8a88d1ea6ca2807c1e5693c2cf797456620833e936f"));

        add(entries, "BLAZE", Category.HOSTILE, texture("b78ef2e4cf2c41a2d14bfde9caff10219f5b1bf5b35a49eb51c6467882cb5f0"));
        add(entries, "BOGGED", Category.HOSTILE, texture("7144d7bd1469593df59dce0cefb3afeaa54b8b3299cdbfc34b338bfb9ad2100"));
        add(entries, "BREEZE", Category.HOSTILE, texture("a275728af7e6a29c88125b675a39d88ae9919bb61fdc200337fed6ab0c49d65c"));
        add(entries, "CAMEL_HUSK", Category.HOSTILE, texture("3bd7a92a6f67b7500d16c4e12f28058ec2859311556ba03be2d1f581170f2db6"));
        add(entries, "CAVE_SPIDER", Category.HOSTILE, texture("eccc4a32d45d74e8b14ef1ffd55cd5f381a06d4999081d52eaea12e13293e209"));
        add(entries, "CREAKING", Category.HOSTILE, texture("aef009d86fcc420361a68cbb8bfa85a7422bfe9e2f306247be1e1b5d20fc52b1"));
        // As with PIGLIN, only the category is recorded here.
        add(entries, "CREEPER", Category.HOSTILE, null);
        add(entries, "DROWNED", Category.HOSTILE, texture("c3f7ccf61dbc3f9fe9a6333cde0c0e14399eb2eea71d34cf223b3ace22051"));
        add(entries, "ENDERMITE", Category.HOSTILE, texture("5bc7b9d36fb92b6bf292be73d32c6c5b0ecc25b44323a541fae1f1e67e393a3e"));
        add(entries, "EVOKER", Category.HOSTILE, texture("630ce775edb65db8c2741bdfae84f3c0d0285aba93afadc74900d55dfd9504a5"));
        add(entries, "GHAST", Category.HOSTILE, texture("7a8b714d32d7f6cf8b37e221b758b9c599ff76667c7cd45bbc49c5ef19858646"));
        add(entries, "GIANT", Category.HOSTILE, texture("a51a18b2d437eaf674e75bc48a601c42f0da49060eede2182a0bbcc5cbf7f42f"));
        add(entries, "GUARDIAN", Category.HOSTILE, texture("b8e725779c234c590cce854db5c10485ed8d8a33fa9b2bdc3424b68bb1380bed"));
        add(entries, "HOGLIN", Category.HOSTILE, texture("7ad7b5aeb220c079e319cd70ac8800e80774a9313c22f38e77afb89999e6ec87"));
        add(entries, "HUSK", Category.HOSTILE, texture("c096164f81950a5cc0e33e87999f98cde792517f4d7f99a647a9aedab23ae58"));
        add(entries, "ILLUSIONER", Category.HOSTILE, texture("4639d325f4494258a473a93a3b47f34a0c51b3fceaf59fee87205a5e7ff31f68"));
        add(entries, "MAGMA_CUBE", Category.HOSTILE, texture("a1c97a06efde04d00287bf20416404ab2103e10f08623087e1b0c1264a1c0f0c"));
        add(entries, "PARCHED", Category.HOSTILE, texture("24aeceff5f26dd8413c5c03547c234ac03108d187af0b9cd834a8ce12598591c"));
        add(entries, "PHANTOM", Category.HOSTILE, texture("7e95153ec23284b283f00d19d29756f244313a061b70ac03b97d236ee57bd982"));
        add(entries, "PIGLIN_BRUTE", Category.HOSTILE, texture("3e300e9027349c4907497438bac29e3a4c87a848c50b34c21242727b57f4e1cf"));
        add(entries, "PILLAGER", Category.HOSTILE, texture("18e57841607f449e76b7c820fcbd1913ec1b80c4ac81728874db230f5df2b3b"));
        add(entries, "RAVAGER", Category.HOSTILE, texture("cd20bf52ec390a0799299184fc678bf84cf732bb1bd78fd1c4b441858f0235a8"));
        add(entries, "SHULKER", Category.HOSTILE, texture("b5abf9151760c9395fae4f3d2517bdf57837815d254537870596270cb7ff196"));
        add(entries, "SILVERFISH", Category.HOSTILE, texture("92ec2c3cb95ab77f7a60fb4d160bced4b879329b62663d7a9860642e588ab210"));
        add(entries, "SKELETON", Category.HOSTILE, null);
        add(entries, "SLIME", Category.HOSTILE, texture("c7d29dbf3d98213ec2fb0ca25da74779e57bd0c1234268f828a3ec9869e15a9c"));
        add(entries, "STRAY", Category.HOSTILE, texture("9e391c6e535f7aa5a2b6ee6d137f59f2d7c60def88853ba611ceb2d16a7e7c73"));
        add(entries, "SULFUR_CUBE", Category.HOSTILE, texture("ca9570cd1dc43c1e83f36cc4995665513dc2405dad241d2114249e8da976fc3d"));
        add(entries, "VEX", Category.HOSTILE, texture("b663134d7306bb604175d2575d686714b04412fe501143611fcf3cc19bd70abe"));
        add(entries, "VINDICATOR", Category.HOSTILE, texture("6deaec344ab095b48cead7527f7dee61b063ff791f76a8fa76642c8676e2173"));
        add(entries, "WITCH", Category.HOSTILE, texture("8aa986a6e1c2d88ff198ab2c3259e8d2674cb83a6d206f883bad2c8ada819"));
        add(entries, "WITHER_SKELETON", Category.HOSTILE, null);
        add(entries, "ZOGLIN", Category.HOSTILE, texture("3c8c7c5d0556cd6629716e39188b21e7c0477479f242587bf19e0bc76b322551"));
        add(entries, "ZOMBIE", Category.HOSTILE, null);
        add(entries, "ZOMBIE_NAUTILUS", Category.HOSTILE, texture("fd9a933376da44c3391307cb9f4cf03f16f3a54f495fd5a11bad8a373f9d5720"));
        add(entries, "ZOMBIE_VILLAGER", Category.HOSTILE, texture("c45c11e0327035649ca0600ef938900e25fd1e38017422bc9740e4cda2cba892"));

        add(entries, "ELDER_GUARDIAN", Category.BOSS, texture("30f868caf19cf2124f0fef98e6b8773d27fbf42d93aab06b22ee033b2aee6447"));
        // The only BOSS entry without a texture URL.
        add(entries, "ENDER_DRAGON", Category.BOSS, null);
        add(entries, "WARDEN", Category.BOSS, texture("b0b202de27ce278893031f93005fb1310bbf952058bc41fe079074f77605a906"));
        add(entries, "WITHER", Category.BOSS, texture("74f328f5044129b5d1f96affd1b8c05bcde6bd8e756aff5c5020585eef8a3daf"));

        // Map.copyOf yields an unmodifiable map whose iteration order is unspecified, so the
        // EnumMap's declaration order is not kept for callers of entries(); it also rejects null
        // values, which never occur since each value is an Entry.
        return Map.copyOf(entries);
    }

    /**
     * Resolves one name and stores its entry unless the name is unknown on this server or resolves
     * to PLAYER.
     */
    private static void add(Map<EntityType, Entry> entries, String entityTypeName, Category category,
                            String textureUrl) {
        try {
            // valueOf matches the exact constant name and throws IllegalArgumentException for an
            // unknown one, which the catch below turns into a silent skip.
            EntityType type = EntityType.valueOf(entityTypeName);
            // Keeps PLAYER out of the table even if it were listed.
            if (type != EntityType.PLAYER) {
                // putIfAbsent keeps an earlier entry for the same type rather than overwriting it.
                entries.putIfAbsent(type, new Entry(category, textureUrl));
            }
        } catch (IllegalArgumentException ignored) {
            // Entity type does not exist on this server version; skip it.
        }
    }

    /**
     * Prefixes a bare texture hash with the fixed texture-server base path, producing the URL
     * stored in the entry.
     */
    private static String texture(String hash) {
        return "https://textures.minecraft.net/texture/" + hash;
    }
}
