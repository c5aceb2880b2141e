/*
 * Keeps, for one level, a map from selected block positions to a group UUID, plus per-position
 * visual settings. Same-group blocks that touch face to face form a connected component, which
 * findConnectedComponent finds by breadth-first search. Style, animation and color changes are
 * written to a whole component at once, and cluster-size checks use the same search. Each method
 * that changes the maps calls m_77762_ afterwards. Saving and loading round-trip through a single
 * "SelectedBlocks" list, where visual fields are written only when they differ from the defaults.
 */
package selnenor.gateways.data;

import selnenor.gateways.util.GatewayOpenAnimation;
import selnenor.gateways.util.GatewayVisualSettings;
import selnenor.gateways.util.GatewayVisualStyle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class GatewaySavedData extends SavedData {
    private static final String DATA_NAME = "gateways";

    private final Map<BlockPos, UUID> selectedBlocks = new HashMap<>();
    /**
     * Holds entries only for selected positions; remove deletes both maps' entries together.
     */
    private final Map<BlockPos, GatewayVisualSettings> visualSettings = new HashMap<>();

    public static GatewaySavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(GatewaySavedData::load, GatewaySavedData::new, DATA_NAME);
    }

    public static GatewaySavedData load(CompoundTag tag) {
        GatewaySavedData data = new GatewaySavedData();
        ListTag entries = tag.m_128437_("SelectedBlocks", 10);

        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.m_128728_(index);
            // Entries without a Group are skipped entirely.
            if (entry.m_128403_("Group")) {
                BlockPos pos = BlockPos.m_122022_(entry.m_128454_("Pos"));
                data.selectedBlocks.put(pos, entry.m_128342_("Group"));

                // Only entries with non-default visuals carry a style
                if (entry.m_128441_("Style")) {
                    GatewayVisualStyle style = GatewayVisualStyle.byName(entry.m_128461_("Style"));
                    // A missing Color becomes -1, the same value that saving treats as unset.
                    int color = entry.m_128441_("Color") ? entry.m_128451_("Color") : -1;
                    GatewayOpenAnimation animation = entry.m_128441_("OpenAnimation")
                            ? GatewayOpenAnimation.byName(entry.m_128461_("OpenAnimation"))
                            : GatewayOpenAnimation.INSTANT;
                    // Positions saved without a Style get no entry here, so getVisualSettings
                    // falls back to DEFAULT.
                    data.visualSettings.put(pos, new GatewayVisualSettings(style, color, animation));
                }
            }
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        this.selectedBlocks.forEach((pos, group) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Pos", pos.m_121878_());
            entry.m_128362_("Group", group);

            GatewayVisualSettings settings = this.visualSettings.get(pos);
            // Style is written for any non-default settings, even when only the color or the
            // animation differs, because load reads Color and OpenAnimation only when Style is
            // present.
            if (settings != null && !settings.equals(GatewayVisualSettings.DEFAULT)) {
                entry.m_128359_("Style", settings.style().getSerializedName());
                if (settings.color() != -1) {
                    entry.m_128405_("Color", settings.color());
                }
                if (settings.openAnimation() != GatewayOpenAnimation.INSTANT) {
                    entry.m_128359_("OpenAnimation", settings.openAnimation().getSerializedName());
                }
            }

            entries.add(entry);
        });
        tag.m_128365_("SelectedBlocks", entries);
        return tag;
    }

    public UUID getGroup(BlockPos pos) {
        return this.selectedBlocks.get(pos);
    }

    public boolean isSelected(BlockPos pos) {
        return this.selectedBlocks.containsKey(pos);
    }

    public void setGroup(BlockPos pos, UUID group) {
        BlockPos immutablePos = pos.m_7949_();
        this.selectedBlocks.put(immutablePos, group);
        // putIfAbsent keeps a position's existing visuals when it is assigned to a group again.
        this.visualSettings.putIfAbsent(immutablePos, GatewayVisualSettings.DEFAULT);
        this.m_77762_();
    }

    /**
     * For a position already in the group, this is the size of its current component. Otherwise
     * the new block merges with the component of every same-group face neighbor. The set counts a
     * component reached through several neighbors only once. Two separate 3-block lines on
     * opposite sides give 1+3+3=7, while two neighbors in one 5-block component give 6.
     */
    public int getClusterSizeAfterAdding(BlockPos pos, UUID group) {
        BlockPos immutablePos = pos.m_7949_();
        if (group.equals(this.selectedBlocks.get(immutablePos))) {
            return this.findConnectedComponent(immutablePos, group).size();
        }

        Set<BlockPos> mergedComponent = new HashSet<>();
        mergedComponent.add(immutablePos);

        for (Direction direction : Direction.values()) {
            BlockPos neighbor = immutablePos.m_142300_(direction);
            if (group.equals(this.selectedBlocks.get(neighbor))) {
                mergedComponent.addAll(this.findConnectedComponent(neighbor, group));
            }
        }

        return mergedComponent.size();
    }

    public void remove(BlockPos pos) {
        // m_77762_ is called only when a position was actually removed.
        if (this.selectedBlocks.remove(pos) != null) {
            this.visualSettings.remove(pos);
            this.m_77762_();
        }
    }

    public GatewayVisualSettings getVisualSettings(BlockPos pos) {
        return this.visualSettings.getOrDefault(pos, GatewayVisualSettings.DEFAULT);
    }

    /**
     * An unselected position returns DEFAULT and changes nothing. The next style is derived from
     * the clicked position and written to every member of the component, so a component with mixed
     * settings becomes uniform.
     */
    public GatewayVisualSettings cycleStyle(BlockPos pos) {
        UUID group = this.getGroup(pos);
        if (group == null) {
            return GatewayVisualSettings.DEFAULT;
        }

        Set<BlockPos> component = this.findConnectedComponent(pos, group);
        GatewayVisualSettings next = this.getVisualSettings(pos).nextStyle();
        for (BlockPos componentPos : component) {
            this.visualSettings.put(componentPos.m_7949_(), next);
        }
        this.m_77762_();
        return next;
    }

    public GatewayVisualSettings cycleOpenAnimation(BlockPos pos) {
        UUID group = this.getGroup(pos);
        if (group == null) {
            return GatewayVisualSettings.DEFAULT;
        }

        Set<BlockPos> component = this.findConnectedComponent(pos, group);
        GatewayVisualSettings next = this.getVisualSettings(pos).nextOpenAnimation();
        for (BlockPos componentPos : component) {
            this.visualSettings.put(componentPos.m_7949_(), next);
        }
        this.m_77762_();
        return next;
    }

    /**
     * Keeps the clicked position's style and animation and replaces only the color, across the
     * whole component. Nothing happens when the position is unselected.
     */
    public void setColor(BlockPos pos, int color) {
        UUID group = this.getGroup(pos);
        if (group == null) {
            return;
        }

        Set<BlockPos> component = this.findConnectedComponent(pos, group);
        GatewayVisualSettings current = this.getVisualSettings(pos);
        GatewayVisualSettings next = new GatewayVisualSettings(current.style(), color, current.openAnimation());
        for (BlockPos componentPos : component) {
            this.visualSettings.put(componentPos.m_7949_(), next);
        }
        this.m_77762_();
    }

    public Set<BlockPos> findConnectedComponent(BlockPos start, UUID group) {
        Set<BlockPos> component = new HashSet<>();
        // When start itself is not in the group, the result is an empty set.
        if (!group.equals(this.selectedBlocks.get(start))) {
            return component;
        }

        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start.m_7949_());
        component.add(start.m_7949_());

        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.m_142300_(direction);
                // The contains check before adding means each position is enqueued at most once,
                // so the search ends even on large or looping shapes.
                if (component.contains(next) || !group.equals(this.selectedBlocks.get(next))) {
                    continue;
                }

                BlockPos immutableNext = next.m_7949_();
                component.add(immutableNext);
                queue.add(immutableNext);
            }
        }

        return component;
    }

    /**
     * Compares squared distances to avoid a square root. With radius 4 the bound is 16, so an
     * offset of (2,2,3) gives 4+4+9=17 and is excluded. The positions kept under limit follow map
     * iteration order, not nearness. A limit of 0 or less still returns one match, because the
     * size check runs after the first add.
     */
    public List<BlockPos> getSelectedNear(BlockPos center, UUID group, int radius, int limit) {
        int radiusSquared = radius * radius;
        List<BlockPos> positions = new ArrayList<>();

        for (Map.Entry<BlockPos, UUID> entry : this.selectedBlocks.entrySet()) {
            if (!group.equals(entry.getValue())) {
                continue;
            }

            BlockPos pos = entry.getKey();
            int dx = pos.m_123341_() - center.m_123341_();
            int dy = pos.m_123342_() - center.m_123342_();
            int dz = pos.m_123343_() - center.m_123343_();
            if (dx * dx + dy * dy + dz * dz > radiusSquared) {
                continue;
            }

            positions.add(pos);
            if (positions.size() >= limit) {
                break;
            }
        }

        return positions;
    }
}
