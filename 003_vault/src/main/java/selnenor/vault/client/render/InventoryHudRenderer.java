/*
 * Draws the inventory HUD by running every module in a shared list once per frame, building that
 * list on first need. Armour and trinket modules receive suppliers that read the local player's
 * armour slots or Curios slots each time they are called, returning an empty stack when nothing
 * matches. Drawing stops while the HUD edit screen is open or no player exists. The nested enums
 * hold option values, parse them from their display names with a fallback and cycle through them
 * with wrap-around.
 */
package selnenor.vault.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.screen.accessibility.InventoryHudEditScreen;
import selnenor.vault.client.render.hud.module.AbilitiesCooldownModule;
import selnenor.vault.client.render.hud.module.AbilitiesModule;
import selnenor.vault.client.render.hud.module.BackpackModule;
import selnenor.vault.client.render.hud.module.BountyHudModule;
import selnenor.vault.client.render.hud.module.CompassHudModule;
import selnenor.vault.client.render.hud.module.InventoryHudModule;
import selnenor.vault.client.render.hud.module.ItemHudModule;
import selnenor.vault.client.render.hud.module.PickupNotifierModule;
import selnenor.vault.client.render.hud.module.PotionStatusModule;
import selnenor.vault.client.render.hud.module.VaultBarModule;
import selnenor.vault.client.render.hud.module.VaultPointsModule;
import selnenor.vault.client.render.hud.module.context.IModuleRenderContext;
import selnenor.vault.client.render.hud.module.vault.VaultClockModule;
import selnenor.vault.client.render.hud.module.vault.VaultMapOverlayModule;
import selnenor.vault.client.render.hud.module.vault.VaultMinimapModule;
import selnenor.vault.client.render.hud.module.vault.VaultModifiersModule;
import selnenor.vault.client.render.hud.module.vault.VaultObjectivesModule;
import selnenor.vault.client.render.hud.module.vault.VaultPartyModule;
import selnenor.vault.client.render.hud.module.vault.VaultXpTrackerModule;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import lombok.Getter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class InventoryHudRenderer {
    /**
     * An ordered, immutable list of sixteen key strings; List.of rejects any later add or remove.
     */
    public static final List<String> HUD_KEYS = List.of(
            "helmet",
            "chestplate",
            "leggings",
            "boots",
            "trinket_1",
            "trinket_2",
            "void_stone",
            "god_charm",
            "magnet",
            "compass",
            "backpack",
            "potions",
            "modifiers",
            "ability_bar",
            "cooldowns",
            "timer"
    );


    /**
     * An empty list means not yet built; reset() empties it so the next render or getModules call
     * rebuilds every module.
     */
    private static final List<InventoryHudModule> MODULES = new ArrayList<>();

    public static void reset() {
        MODULES.clear();
    }

    /**
     * Adding order is drawing order, since render walks this list from first to last.
     */
    private static void initModules() {
        // Clear existing modules
        MODULES.clear();

        // Create and add the modules
        MODULES.add(createHelmetModule());
        MODULES.add(createChestplateModule());
        MODULES.add(createLeggingsModule());
        MODULES.add(createBootsModule());
        MODULES.add(createBlueTrinketModule());
        MODULES.add(createRedTrinketModule());
        MODULES.add(createNecklaceModule());
        MODULES.add(createGodCharmModule());
        MODULES.add(createMagnetModule());
        MODULES.add(createCompassModule());
        MODULES.add(createBackpackModule());
        MODULES.add(new BountyHudModule());
        MODULES.add(new VaultModifiersModule());
        MODULES.add(new VaultClockModule());
        MODULES.add(new VaultBarModule());
        MODULES.add(new VaultPointsModule());
        MODULES.add(new AbilitiesModule());
        MODULES.add(new AbilitiesCooldownModule());
        MODULES.add(new PotionStatusModule());
        MODULES.add(new VaultMinimapModule());
        MODULES.add(new VaultMapOverlayModule());
        MODULES.add(new VaultXpTrackerModule());
        MODULES.add(new VaultObjectivesModule());
        MODULES.add(new VaultPartyModule());

        // The pickup notifier is a shared instance, so a rebuild reuses the same object while
        // every other module is newly created.
        MODULES.add(PickupNotifierModule.INSTANCE);
    }

    private static ItemHudModule createHelmetModule() {
        // The supplier reads the player each time it is called, not when the module is built;
        // render only draws after confirming a player exists. The four armour modules pass indices
        // 3, 2, 1 and 0 to m_36052_.
        Supplier<ItemStack> helmetItem = () -> Minecraft.m_91087_().f_91074_.m_150109_().m_36052_(3);
        return new ItemHudModule("helmet", helmetItem, ModOptions.HELMET);
    }

    private static ItemHudModule createChestplateModule() {
        Supplier<ItemStack> chestplateSupplier = () -> Minecraft.m_91087_().f_91074_.m_150109_().m_36052_(2);
        return new ItemHudModule("chestplate", chestplateSupplier, ModOptions.CHESTPLATE);
    }

    private static ItemHudModule createLeggingsModule() {
        Supplier<ItemStack> leggingsSupplier = () -> Minecraft.m_91087_().f_91074_.m_150109_().m_36052_(1);
        return new ItemHudModule("leggings", leggingsSupplier, ModOptions.LEGGINGS);
    }

    private static ItemHudModule createBootsModule() {
        Supplier<ItemStack> bootsSupplier = () -> Minecraft.m_91087_().f_91074_.m_150109_().m_36052_(0);
        return new ItemHudModule("boots", bootsSupplier, ModOptions.BOOTS);
    }

    private static ItemHudModule createBlueTrinketModule() {
        // Looked up by Curios slot identifier, taking the slot at index 0.
        Supplier<ItemStack> bluetrinketSupplier = () -> getCurioSlotByName(Minecraft.m_91087_().f_91074_, "blue_trinket");
        return new ItemHudModule("trinket_1", bluetrinketSupplier, ModOptions.BLUE_TRINKET);
    }

    private static ItemHudModule createRedTrinketModule() {
        Supplier<ItemStack> redtrinketSupplier = () -> getCurioSlotByName(Minecraft.m_91087_().f_91074_, "red_trinket");
        return new ItemHudModule("trinket_2", redtrinketSupplier, ModOptions.RED_TRINKET);
    }

    private static ItemHudModule createNecklaceModule() {
        // Looked up by item instead of slot, taking the first match if the player carries several.
        Supplier<ItemStack> necklaceSupplier = () -> getCurioByIndex(Minecraft.m_91087_().f_91074_, ModItems.VAULT_NECKLACE, 0);
        return new ItemHudModule("vault_necklace", necklaceSupplier, ModOptions.VAULT_NECKLACE);
    }

    private static ItemHudModule createGodCharmModule() {
        Supplier<ItemStack> godCharmSupplier = () -> getCurioByIndex(Minecraft.m_91087_().f_91074_, ModItems.VAULT_GOD_CHARM, 0);
        return new ItemHudModule("god_charm", godCharmSupplier, ModOptions.GOD_CHARM);
    }

    private static ItemHudModule createMagnetModule() {
        Supplier<ItemStack> magnetSupplier = () -> getCurioByIndex(Minecraft.m_91087_().f_91074_, ModItems.MAGNET, 0);
        return new ItemHudModule("magnet", magnetSupplier, ModOptions.MAGNET);
    }

    private static CompassHudModule createCompassModule() {
        return new CompassHudModule(ModOptions.COMPASS);
    }

    private static BackpackModule createBackpackModule() {
        return new BackpackModule();
    }


    /**
     * The screen check compares the exact class, so a subclass of the edit screen does not hide
     * the HUD. Each module gets a context with its own scale, the full window size, zero offsets
     * and both flags false.
     */
    public static void render(PoseStack poseStack, float partialTicks) {
        Minecraft minecraft = Minecraft.m_91087_();

        Screen screen = minecraft.f_91080_;
        if (screen != null && screen.getClass() == InventoryHudEditScreen.class) return;

        LocalPlayer localPlayer = minecraft.f_91074_;
        if (localPlayer == null) return;

        if (MODULES.isEmpty()) {
            initModules();
        }

        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();

        // Render each module
        for (InventoryHudModule module : MODULES) {
            IModuleRenderContext renderContext = module.createRenderContext(
                    module.getScale(), screenWidth, screenHeight, 0, 0, false, false, poseStack, partialTicks
            );
            module.render(renderContext);
        }
    }

    /**
     * Returns the index-th matching curio, or ItemStack.f_41583_ when the index is negative or
     * past the end, e.g. index 0 with no matches.
     */
    private static ItemStack getCurioByIndex(Player player, Item vaultItem, int index) {
        List<SlotResult> curios = CuriosApi.getCuriosHelper().findCurios(player, vaultItem);
        if (index >= 0 && index < curios.size()) {
            return curios.get(index).stack();
        } else {
            return ItemStack.f_41583_;
        }
    }

    private static ItemStack getCurioSlotByName(Player player, String identifier) {
        // Looks only at index 0 of the named slot; an empty Optional gives ItemStack.f_41583_.
        Optional<SlotResult> curio = CuriosApi.getCuriosHelper().findCurio(player, identifier, 0);
        if(curio.isEmpty()){
            return ItemStack.f_41583_;
        }else{
            return curio.get().stack();
        }
    }


    /**
     * Returns the live list rather than a copy, so changes a caller makes to it alter what render
     * draws.
     */
    public static List<InventoryHudModule> getModules() {
        if (MODULES.isEmpty()) {
            initModules();
        }
        return MODULES;
    }

    /**
     * Serialized names may contain spaces, e.g. VERY_LOW is stored as "VERY LOW".
     */
    public enum InventoryHudDisplayMode {
        OFF("OFF"),
        VERY_LOW("VERY LOW"),
        LOW("LOW"),
        ALWAYS("ALWAYS");

        @Getter
        private final String serializedName;

        InventoryHudDisplayMode(String serializedName) {
            this.serializedName = serializedName;
        }

        /**
         * Matching ignores case against the serialized name, so "very low" gives VERY_LOW; an
         * unknown or null string gives ALWAYS.
         */
        public static InventoryHudDisplayMode fromString(String name) {
            for (InventoryHudDisplayMode mode : InventoryHudDisplayMode.values()) {
                if (mode.getSerializedName().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            return ALWAYS;
        }

        /**
         * Steps to the next constant by ordinal and wraps, so ALWAYS goes back to OFF.
         */
        public InventoryHudDisplayMode cycle() {
            InventoryHudDisplayMode[] values = InventoryHudDisplayMode.values();
            int minutes = (this.ordinal() + 1) % values.length;
            return values[minutes];
        }


    }

    public enum PositionMode {
        OFF("OFF"),
        RIGHT("RIGHT"),
        LEFT("LEFT"),
        BELOW("BELOW"),
        ABOVE("ABOVE"),
        ONTOP("ONTOP");

        @Getter
        private final String serializedName;


        PositionMode(String serializedName) {
            this.serializedName = serializedName;
        }

        /**
         * Any name matching no constant, null included, falls back to OFF.
         */
        public static PositionMode fromString(String name) {
            for (PositionMode mode : PositionMode.values()) {
                if (mode.getSerializedName().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            return OFF;
        }

        /**
         * Wraps from ONTOP back to OFF, so OFF is part of the cycle.
         */
        public PositionMode cycle() {
            PositionMode[] values = PositionMode.values();
            int index = (this.ordinal() + 1) % values.length;
            return values[index];
        }
    }

    public enum BackpackDisplayMode {
        NONE("NONE"),
        NEAR_PORTAL("NEAR PORTAL");

        @Getter
        private final String serializedName;

        BackpackDisplayMode(String serializedName) {
            this.serializedName = serializedName;
        }

        /**
         * Unmatched input gives NEAR_PORTAL; "near_portal" does not match "NEAR PORTAL" but
         * reaches the same constant through this fallback.
         */
        public static BackpackDisplayMode fromString(String name) {
            for (BackpackDisplayMode mode : BackpackDisplayMode.values()) {
                if (mode.getSerializedName().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            return NEAR_PORTAL;
        }

        /**
         * With two constants, cycling just toggles between NONE and NEAR_PORTAL.
         */
        public BackpackDisplayMode cycle() {
            BackpackDisplayMode[] values = BackpackDisplayMode.values();
            int idx = (ordinal() + 1) % values.length;
            return values[idx];
        }
    }
}
