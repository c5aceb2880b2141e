/*
 * Holds one bingo tile: a target item, where it comes from, an icon and color, and a progress
 * count against a total. All seven fields are registered in FIELDS for disk and client sync from
 * v1_56. BASE_TOTAL keeps the starting goal, TOTAL is recomputed from it by tick and
 * scaleForPlayers, and increment raises CURRENT toward TOTAL. ObjList holds a set of tiles and
 * reports when every one of them is done.
 */
package selnenor.vault.core.vault.objective.scavenger;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.data.item.PartialStack;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ScavengerBingoTile extends DataObject<ScavengerBingoTile> {

    public static final FieldRegistry FIELDS = new FieldRegistry();

    public static final FieldKey<ItemStack> ITEM = FieldKey.of("item", ItemStack.class)
            .with(Version.v1_56, Adapters.ITEM_STACK, DISK.all().or(CLIENT.all()))
            .register(FIELDS);
    /**
     * Stored by ordinal, so reordering or inserting SourceType constants changes how saved values
     * read back.
     */
    public static final FieldKey<SourceType> SOURCE_TYPE = FieldKey.of("source_type", SourceType.class)
            .with(Version.v1_56, Adapters.ofEnum(SourceType.class, EnumAdapter.Mode.ORDINAL), DISK.all().or(CLIENT.all()))
            .register(FIELDS);
    public static final FieldKey<ResourceLocation> SOURCE_ICON = FieldKey.of("source_icon", ResourceLocation.class)
            .with(Version.v1_56, Adapters.IDENTIFIER, DISK.all().or(CLIENT.all()))
            .register(FIELDS);
    public static final FieldKey<Integer> TOTAL = FieldKey.of("total", Integer.class)
            .with(Version.v1_56, Adapters.INT_SEGMENTED_3, DISK.all().or(CLIENT.all()))
            .register(FIELDS);
    public static final FieldKey<Integer> BASE_TOTAL = FieldKey.of("base_total", Integer.class)
            .with(Version.v1_56, Adapters.INT_SEGMENTED_3, DISK.all().or(CLIENT.all()))
            .register(FIELDS);
    public static final FieldKey<Integer> CURRENT = FieldKey.of("current", Integer.class)
            .with(Version.v1_56, Adapters.INT_SEGMENTED_3, DISK.all().or(CLIENT.all()))
            .register(FIELDS);
    public static final FieldKey<Integer> COLOR = FieldKey.of("color", Integer.class)
            .with(Version.v1_56, Adapters.INT, DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    /**
     * Sets only CURRENT; this is the constructor ObjList hands to its CompoundAdapter.
     */
    public ScavengerBingoTile() {
        this.set(CURRENT, 0);
    }

    public ScavengerBingoTile(ItemStack item, SourceType sourceType, ResourceLocation sourceIcon, int count, int color) {
        this.set(ITEM, item);
        this.set(SOURCE_TYPE, sourceType);
        this.set(SOURCE_ICON, sourceIcon);
        this.set(TOTAL, count);
        this.set(BASE_TOTAL, count);
        this.set(CURRENT, 0);
        this.set(COLOR, color);
    }

    @Override
    public FieldRegistry getFields() {
        return FIELDS;
    }

    public boolean isCompleted() {
        return this.get(CURRENT) >= this.get(TOTAL);
    }

    /**
     * A stack for which m_41619_ is true never matches; otherwise the tile item, taken as a
     * partial stack, must be a subset of the given one.
     */
    public boolean matches(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        return PartialStack.of(this.get(ITEM)).isSubsetOf(stack);
    }

    /**
     * Progress is capped at TOTAL: current 8, amount 5 and total 10 give 10.
     */
    public void increment(int amount) {
        int current = this.get(CURRENT);
        int total = this.get(TOTAL);
        int newCurrent = Math.min(current + amount, total);
        this.set(CURRENT, newCurrent);
    }

    /**
     * A plain field rather than a FieldKey in FIELDS; scaleForPlayers sets it and tick applies it.
     */
    private double playerScaleFactor = 1.0;

    /**
     * TOTAL is rebuilt from BASE_TOTAL on each call, so the increase and the factor are applied to
     * the base, not stacked: base 10, increase 0.2 and factor 1.5 give round(18.0) = 18.
     */
    public void tick(VirtualWorld world, Vault vault) {
        this.ifPresent(BASE_TOTAL, baseTotal -> {
            double increase = CommonEvents.OBJECTIVE_TARGET.invoke(world, vault, 0D).getIncrease();
            this.set(TOTAL, (int) Math.round(baseTotal * (1 + increase) * this.playerScaleFactor));
        });
    }

    /**
     * Scales the target up based on the number of players in the group.
     */
    public void scaleForPlayers(int playerCount) {
        // With one player or none, the factor and TOTAL stay as they are.
        if (playerCount <= 1) return;

        // Each extra player adds half the base: 3 players give 2.0, so base 10 becomes ceil(20.0)
        // = 20 until the next tick recomputes TOTAL with rounding and the event increase.
        this.playerScaleFactor = 1.0 + (playerCount - 1) * 0.5;

        int baseTotal = this.get(BASE_TOTAL);
        double increase = 0.0;
        this.set(TOTAL, (int) Math.ceil(baseTotal * this.playerScaleFactor));
    }

    public enum SourceType {
        CHEST,
        COIN_STACKS,
        ORE,
        MOB;
    }

    public static class ObjList extends DataList<ObjList, ScavengerBingoTile> {

        public ObjList() {
            super(new ArrayList<>(), CompoundAdapter.of(ScavengerBingoTile::new));
        }

        /**
         * True for an empty list, since allMatch holds on an empty stream.
         */
        public boolean areAllCompleted() {
            return this.stream().allMatch(ScavengerBingoTile::isCompleted);
        }
    }
}
