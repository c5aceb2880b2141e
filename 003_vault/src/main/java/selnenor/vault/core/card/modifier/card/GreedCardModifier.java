/*
 * A card modifier that scales the effect of nearby cards. onPopulate rolls one multiplier per tier
 * from the config's pool. getGreedMultiplier later returns that rolled value for a target card
 * only when the card sits in one of the configured neighbor positions and passes the optional
 * color and group filters; otherwise it returns 1. addText renders the same config and rolled
 * value as one tooltip line. The rolled map travels with the modifier in bit, NBT and JSON forms
 * and is written only once the modifier is populated, while the nested Config carries the neighbor
 * types, filters and per-tier rolls in the same three forms.
 */
package selnenor.vault.core.card.modifier.card;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import selnenor.vault.core.card.Card;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.card.CardEntry;
import selnenor.vault.core.card.CardEntry.Color;
import selnenor.vault.core.card.CardNeighborType;
import selnenor.vault.core.card.CardPos;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.world.roll.FloatRoll;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.TooltipFlag;

public class GreedCardModifier extends CardModifier<GreedCardModifier.Config> {
    /**
     * Rolled multiplier per tier, filled by onPopulate from the config's multiplierPool or
     * restored by the read methods. Insertion order is kept, so the writers emit tiers in the
     * order they were rolled or read.
     */
    private final Map<Integer, Float> multipliers = new LinkedHashMap<>();

    /**
     * A default Config has no neighbor types, null filters and an empty pool, so populating it
     * yields no multipliers and getGreedMultiplier returns 1 for every target.
     */
    public GreedCardModifier() {
        super(new Config());
    }

    public GreedCardModifier(Config cfg) {
        super(cfg);
    }

    @Override
    public boolean onPopulate() {
        // Rolling only happens when the base population succeeds; a false result leaves
        // multipliers untouched and is passed on to the caller.
        if (!super.onPopulate()) return false;

        // Seeded from the clock, and each tier's FloatRoll is drawn once here; the stored result
        // is what later lookups and the serializers use, not a fresh draw.
        JavaRandom rand = JavaRandom.ofNanoTime();
        this.getConfig().multiplierPool.forEach((tier, val) -> {
            multipliers.put(tier, val.get(rand));
        });

        return true;
    }

    @Override
    public List<VaultGearAttributeInstance<?>> getSnapshotAttributes(int tier) {
        // No attributes are contributed directly; this modifier's effect is exposed only as a
        // factor through getGreedMultiplier.
        return Collections.emptyList();
    }

    @Override
    public int getHighlightColor() {
        // addText uses the same color for the multiplier text.
        return 0xDAA520; // Gold
    }

    // How much to multiply the effects of the target card by
    public float getGreedMultiplier(int modTier, CardPos selfPos, CardPos targetPos, Card target, CardDeck deck) {
        // Checks run in order: neighbor, then color, then group. The first one that fails returns
        // 1, the neutral factor, and only a target passing all of them gets the rolled value.
        GreedCardModifier.Config cfg = this.getConfig();

        // If the target position is not a NEIGHBOR of self POS, do not apply
        boolean isNeighbor = false;
        // Any single neighbor type whose positions contain targetPos is enough. An empty
        // targetNeighborTypes set means no position ever matches, so the result is 1 for every
        // target.
        for (CardNeighborType type : cfg.targetNeighborTypes) {
            if (type.get(selfPos, deck).contains(targetPos)) {
                isNeighbor = true;
                break;
            }
        }
        if (!isNeighbor) return 1F;

        // If the roll entries colors have no color that matches the target color filter, no effect
        outer:
        if (cfg.targetColorFilter != null && !cfg.targetColorFilter.isEmpty()) {
            for (CardEntry entry : target.getEntries()) {
                for (Color color : entry.getColors()) {
                    if (cfg.targetColorFilter.contains(color)) {
                        break outer;
                    }
                }
            }
            return 1F; // No match
        }

        // If the roll groups have no group that matches the target group filter, no effect
        outer:
        if (cfg.targetGroupFilter != null && !cfg.targetGroupFilter.isEmpty()) {
            for (CardEntry entry : target.getEntries()) {
                for (String group : entry.getGroups()) {
                    if (cfg.targetGroupFilter.contains(group)) {
                        break outer;
                    }
                }
            }
            return 1F; // No match
        }

        // A modifier with no rolled value for modTier falls back to 1 here as well.
        return CardEntry.getForTier(this.multipliers, modTier).orElse(1F);
    }

    @Override
    public void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time, int tier) {
        // Looks up the multiplier the same way getGreedMultiplier does, so the displayed factor
        // matches the applied one and a missing value shows as x1.0. The %.1f format keeps one
        // decimal, so 1.5 renders as x1.5 and 2 as x2.0.
        float multiplier = CardEntry.getForTier(this.multipliers, tier).orElse(1F);
        Config cfg = this.getConfig();

        // x<Multiplier> to <TargetFilter> Cards <NeighborTypes>
        MutableComponent posLine = new TextComponent("x" + String.format("%.1f", multiplier))
            .m_6270_(Style.f_131099_.m_178520_(0xDAA520));
        posLine.m_7220_(new TextComponent(" to ").m_130940_(ChatFormatting.GRAY));
        // Holds up to two pieces, the joined colors and then the joined groups. Each piece is
        // built by reducing the set with a gray slash between names, so colors A and B become A/B.
        List<Component> filterComponents = new ArrayList<>();
        if (cfg.targetColorFilter != null && !cfg.targetColorFilter.isEmpty()) {
            cfg.targetColorFilter.stream().map(Color::getColoredText).reduce((c1, c2) -> new TextComponent("")
                .m_7220_(c1).m_7220_(new TextComponent("/").m_130940_(ChatFormatting.GRAY)).m_7220_(c2)).ifPresent(filterComponents::add);
        }
        if (cfg.targetGroupFilter != null && !cfg.targetGroupFilter.isEmpty()) {
            cfg.targetGroupFilter.stream().map(g -> new TextComponent(g).m_130940_(ChatFormatting.WHITE)).reduce((c1, c2) -> new TextComponent("")
                .m_7220_(c1).m_7220_(new TextComponent("/").m_130940_(ChatFormatting.GRAY)).m_7220_(c2)).ifPresent(filterComponents::add);
        }
        // Pieces are separated by a single gray space with none after the last one, e.g. colors
        // A/B plus group g give A/B g.
        for (int i = 0; i < filterComponents.size(); i++) {
            posLine.m_7220_(filterComponents.get(i));
            if (i < filterComponents.size() - 1) {
                posLine.m_7220_(new TextComponent(" ").m_130940_(ChatFormatting.GRAY));
            }
        }
        // With no filters the line reads x1.5 to Cards; with filters, " Cards" supplies its own
        // leading space after the last piece.
        if (filterComponents.isEmpty()) {
            posLine.m_7220_(new TextComponent("Cards").m_130940_(ChatFormatting.WHITE));
        } else {
            posLine.m_7220_(new TextComponent(" Cards").m_130940_(ChatFormatting.GRAY));
        }
        // Neighbor types are appended after a space and joined by slashes; with none the line
        // simply ends at Cards.
        if (!cfg.targetNeighborTypes.isEmpty()) {
            posLine.m_7220_(new TextComponent(" ").m_130940_(ChatFormatting.GRAY));
            cfg.targetNeighborTypes.stream().map(g -> g.getText().m_130940_(ChatFormatting.WHITE)).reduce((c1, c2) -> new TextComponent("")
                .m_7220_(c1).m_7220_(new TextComponent("/").m_130940_(ChatFormatting.GRAY)).m_7220_(c2)).ifPresent(posLine::m_7220_);
        }

        tooltip.add(posLine);
    }

    @Override
    public boolean voidConfigIfPopulated() {
        // getGreedMultiplier and addText both read the config's neighbor types and filters after
        // population, so the config has to stay available.
        return false;
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        // Layout after the base data is a count, then a tier and a float for each rolled entry;
        // readBits consumes the same fields in the same order.
        super.writeBits(buffer);
        // Unpopulated modifiers have no rolled map, so nothing further is written; readBits makes
        // the same check to stay in step with the stream.
        if (!this.isPopulated()) return;

        Adapters.INT_SEGMENTED_3.writeBits(this.multipliers.size(), buffer);
        this.multipliers.forEach((tab, chance) -> {
            Adapters.INT_SEGMENTED_3.writeBits(tab, buffer);
            Adapters.FLOAT.writeBits(chance, buffer);
        });
    }

    @Override
    public void readBits(BitBuffer buffer) {
        // The populated check below must give the same answer as on the writing side, so it
        // depends on super.readBits having restored that state first.
        super.readBits(buffer);
        if (!this.isPopulated()) return;

        // Cleared so a reused instance keeps no tiers from an earlier read; if a tier appears
        // twice in the stream, the later value wins.
        this.multipliers.clear();
        // An empty read result throws NoSuchElementException through orElseThrow rather than being
        // skipped.
        int tabs = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
        for (int i = 0; i < tabs; i++) {
            this.multipliers.put(
                Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow(), // Tier
                Adapters.FLOAT.readBits(buffer).orElseThrow() // Multiplier
            );
        }
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        // Extends the base tag only when it is present and the modifier is populated. Each rolled
        // entry becomes a compound with tier and value keys, e.g. tier 2 and value 1.5.
        return super.writeNbt().map(tag -> {
            if (!this.isPopulated()) return tag;

            ListTag multipliers = new ListTag();
            this.multipliers.forEach((tab, chance) -> {
                CompoundTag mTag = new CompoundTag();
                Adapters.INT.writeNbt(tab).ifPresent(t -> mTag.m_128365_("tier", t));
                Adapters.FLOAT.writeNbt(chance).ifPresent(t -> mTag.m_128365_("value", t));
                multipliers.add(mTag);
            });
            tag.m_128365_("multipliers", multipliers);

            return tag;
        });
    }

    @Override
    public void readNbt(CompoundTag tag) {
        super.readNbt(tag);
        // Same populated guard as writeNbt, checked after super.readNbt so it reflects the tag
        // just read.
        if (!this.isPopulated()) return;

        this.multipliers.clear();
        // An entry whose tier or value fails to read throws through orElseThrow instead of being
        // dropped.
        ListTag multipliers = tag.m_128437_("multipliers", 10);
        for (int i = 0; i < multipliers.size(); i++) {
            CompoundTag mTag = multipliers.m_128728_(i);
            this.multipliers.put(
                Adapters.INT.readNbt(mTag.m_128423_("tier")).orElseThrow(), // Tier
                Adapters.FLOAT.readNbt(mTag.m_128423_("value")).orElseThrow() // Multiplier
            );
        }
    }

    @Override
    public Optional<JsonObject> writeJson() {
        // Same shape as the NBT form: a multipliers array of objects with tier and value, added
        // only when populated.
        return super.writeJson().map(json -> {
            if (!this.isPopulated()) return json;

            JsonArray multipliers = new JsonArray();
            this.multipliers.forEach((tab, chance) -> {
                JsonObject mJson = new JsonObject();
                Adapters.INT.writeJson(tab).ifPresent(e -> mJson.add("tier", e));
                Adapters.FLOAT.writeJson(chance).ifPresent(e -> mJson.add("value", e));
                multipliers.add(mJson);
            });
            json.add("multipliers", multipliers);

            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        if (!this.isPopulated()) return;

        this.multipliers.clear();
        // A missing or non-array multipliers field leaves the map empty instead of failing, while
        // a malformed entry inside the array still throws.
        if (json.get("multipliers") instanceof JsonArray multipliers) {
            for (int i = 0; i < multipliers.size(); i++) {
                JsonObject mJson = multipliers.get(i).getAsJsonObject();
                this.multipliers.put(
                    Adapters.INT.readJson(mJson.get("tier")).orElseThrow(), // Tier
                    Adapters.FLOAT.readJson(mJson.get("value")).orElseThrow() // Multiplier
                );
            }
        }
    }

    /**
     * Settings read by the modifier: which neighbor positions count, optional color and group
     * filters, and a FloatRoll per tier that onPopulate draws from.
     */
    public static class Config extends CardModifier.Config {
        private static final EnumAdapter<CardNeighborType> NEIGHBOR_TYPE_ADAPTER = Adapters.ofEnum(CardNeighborType.class, EnumAdapter.Mode.NAME);
        private static final EnumAdapter<Color> COLOR_ADAPTER = Adapters.ofEnum(Color.class, EnumAdapter.Mode.NAME);

        /**
         * Never null. An empty set makes getGreedMultiplier return 1 for every target.
         */
        Set<CardNeighborType> targetNeighborTypes = new LinkedHashSet<>();
        /**
         * Nullable. Null and empty both disable the filter in getGreedMultiplier, but the
         * serializers keep them apart, writing a presence flag or key for an empty set and nothing
         * for null.
         */
        Set<Color> targetColorFilter;
        /**
         * Same null-versus-empty handling as the color filter; group names are matched by exact
         * string equality.
         */
        Set<String> targetGroupFilter;

        /**
         * Tier to FloatRoll. Each entry is drawn once per population into the modifier's
         * multipliers map.
         */
        Map<Integer, FloatRoll> multiplierPool = new LinkedHashMap<>();

        @Override
        public void writeBits(BitBuffer buffer) {
            // Stream order is: neighbor count and types, a presence flag plus colors, a presence
            // flag plus groups, then pool size and tier/roll pairs. readBits must mirror it
            // exactly.
            super.writeBits(buffer);
            Adapters.INT_SEGMENTED_3.writeBits(this.targetNeighborTypes.size(), buffer);
            for (CardNeighborType neighbor : this.targetNeighborTypes) {
                NEIGHBOR_TYPE_ADAPTER.writeBits(neighbor, buffer);
            }
            // The boolean flag carries the null-versus-empty distinction, so an empty filter comes
            // back as empty rather than null.
            Adapters.BOOLEAN.writeBits(this.targetColorFilter != null, buffer);
            if (this.targetColorFilter != null) {
                Adapters.INT_SEGMENTED_3.writeBits(this.targetColorFilter.size(), buffer);
                for (Color targetFilter : this.targetColorFilter) {
                    COLOR_ADAPTER.writeBits(targetFilter, buffer);
                }
            }
            Adapters.BOOLEAN.writeBits(this.targetGroupFilter != null, buffer);
            if (this.targetGroupFilter != null) {
                Adapters.INT_SEGMENTED_3.writeBits(this.targetGroupFilter.size(), buffer);
                for (String targetFilter : this.targetGroupFilter) {
                    Adapters.UTF_8.writeBits(targetFilter, buffer);
                }
            }

            Adapters.INT_SEGMENTED_3.writeBits(this.multiplierPool.size(), buffer);
            this.multiplierPool.forEach((w, r) -> {
                Adapters.INT_SEGMENTED_3.writeBits(w, buffer);
                Adapters.FLOAT_ROLL.writeBits(r, buffer);
            });
        }

        @Override
        public void readBits(BitBuffer buffer) {
            super.readBits(buffer);
            // Neighbor types and the pool are cleared before filling, and the filters are replaced
            // outright, so reading over an existing Config keeps nothing from it.
            this.targetNeighborTypes.clear();
            int neighborCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
            for (int i = 0; i < neighborCount; i++) {
                this.targetNeighborTypes.add(NEIGHBOR_TYPE_ADAPTER.readBits(buffer).orElseThrow());
            }
            if (Adapters.BOOLEAN.readBits(buffer).orElseThrow()) {
                this.targetColorFilter = new LinkedHashSet<>();
                int targetFilterCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
                for (int i = 0; i < targetFilterCount; i++) {
                    this.targetColorFilter.add(COLOR_ADAPTER.readBits(buffer).orElseThrow());
                }
            } else {
                this.targetColorFilter = null;
            }
            if (Adapters.BOOLEAN.readBits(buffer).orElseThrow()) {
                this.targetGroupFilter = new LinkedHashSet<>();
                int targetFilterCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
                for (int i = 0; i < targetFilterCount; i++) {
                    this.targetGroupFilter.add(Adapters.UTF_8.readBits(buffer).orElseThrow());
                }
            } else {
                this.targetGroupFilter = null;
            }

            this.multiplierPool.clear();
            int poolSize = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
            for (int i = 0; i < poolSize; i++) {
                this.multiplierPool.put(Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow(),
                    Adapters.FLOAT_ROLL.readBits(buffer).orElseThrow());
            }
        }

        @Override
        public Optional<CompoundTag> writeNbt() {
            // Filters are written only when non-null, so an absent key is what marks null on
            // reading; neighbor types and the pool are always written, empty or not.
            return super.writeNbt().map(tag -> {
                ListTag nTargets = new ListTag();
                for (CardNeighborType neighbor : this.targetNeighborTypes) {
                    NEIGHBOR_TYPE_ADAPTER.writeNbt(neighbor).ifPresent(nTargets::add);
                }
                tag.m_128365_("targetNeighborTypes", nTargets);

                if (this.targetColorFilter != null) {
                    ListTag nTargetFilter = new ListTag();
                    for (Color targetFilter : this.targetColorFilter) {
                        COLOR_ADAPTER.writeNbt(targetFilter).ifPresent(nTargetFilter::add);
                    }
                    tag.m_128365_("targetColorFilter", nTargetFilter);
                }
                if (this.targetGroupFilter != null) {
                    ListTag nTargetFilter = new ListTag();
                    for (String targetFilter : this.targetGroupFilter) {
                        Adapters.UTF_8.writeNbt(targetFilter).ifPresent(nTargetFilter::add);
                    }
                    tag.m_128365_("targetGroupFilter", nTargetFilter);
                }

                ListTag nPool = new ListTag();
                this.multiplierPool.forEach((w, r) -> {
                    CompoundTag wTag = new CompoundTag();
                    Adapters.INT.writeNbt(w).ifPresent(t -> wTag.m_128365_("tier", t));
                    Adapters.FLOAT_ROLL.writeNbt(r).ifPresent(t -> wTag.m_128365_("roll", t));
                    nPool.add(wTag);
                });
                tag.m_128365_("multiplierPool", nPool);

                return tag;
            });
        }

        @Override
        public void readNbt(CompoundTag tag) {
            super.readNbt(tag);
            this.targetNeighborTypes.clear();
            // Neighbor and filter entries that fail to read are dropped through ifPresent, whereas
            // a pool entry that fails to read throws.
            ListTag nTargets = tag.m_128437_("targetNeighborTypes", 8);
            for (int i = 0; i < nTargets.size(); i++) {
                NEIGHBOR_TYPE_ADAPTER.readNbt(nTargets.get(i)).ifPresent(this.targetNeighborTypes::add);
            }
            // Key presence alone restores the filter, so a stored empty list comes back as an
            // empty set, matching the state that was written.
            if (tag.m_128441_("targetColorFilter")) {
                this.targetColorFilter = new LinkedHashSet<>();
                ListTag nTargetFilter = tag.m_128437_("targetColorFilter", 8);
                for (int i = 0; i < nTargetFilter.size(); i++) {
                    COLOR_ADAPTER.readNbt(nTargetFilter.get(i)).ifPresent(this.targetColorFilter::add);
                }
            } else {
                this.targetColorFilter = null;
            }
            if (tag.m_128441_("targetGroupFilter")) {
                this.targetGroupFilter = new LinkedHashSet<>();
                ListTag nTargetFilter = tag.m_128437_("targetGroupFilter", 8);
                for (int i = 0; i < nTargetFilter.size(); i++) {
                    Adapters.UTF_8.readNbt(nTargetFilter.get(i)).ifPresent(this.targetGroupFilter::add);
                }
            } else {
                this.targetGroupFilter = null;
            }

            this.multiplierPool.clear();
            ListTag nPool = tag.m_128437_("multiplierPool", 10);
            for (int i = 0; i < nPool.size(); i++) {
                CompoundTag wTag = nPool.m_128728_(i);
                this.multiplierPool.put(Adapters.INT.readNbt(wTag.m_128423_("tier")).orElseThrow(),
                    Adapters.FLOAT_ROLL.readNbt(wTag.m_128423_("roll")).orElseThrow());
            }
        }

        @Override
        public Optional<JsonObject> writeJson() {
            // Mirrors the NBT layout with JSON arrays; group names are added as plain strings.
            return super.writeJson().map(json -> {
                JsonArray jTargets = new JsonArray();
                for (CardNeighborType neighbor : this.targetNeighborTypes) {
                    NEIGHBOR_TYPE_ADAPTER.writeJson(neighbor).ifPresent(jTargets::add);
                }
                json.add("targetNeighborTypes", jTargets);

                if (this.targetColorFilter != null) {
                    JsonArray jTargetFilter = new JsonArray();
                    for (Color targetFilter : this.targetColorFilter) {
                        COLOR_ADAPTER.writeJson(targetFilter).ifPresent(jTargetFilter::add);
                    }
                    json.add("targetColorFilter", jTargetFilter);
                }
                if (this.targetGroupFilter != null) {
                    JsonArray jTargetFilter = new JsonArray();
                    for (String targetFilter : this.targetGroupFilter) {
                        jTargetFilter.add(targetFilter);
                    }
                    json.add("targetGroupFilter", jTargetFilter);
                }

                JsonArray jPool = new JsonArray();
                this.multiplierPool.forEach((w, r) -> {
                    JsonObject wJson = new JsonObject();
                    Adapters.INT.writeJson(w).ifPresent(t -> wJson.add("tier", t));
                    Adapters.FLOAT_ROLL.writeJson(r).ifPresent(t -> wJson.add("roll", t));
                    jPool.add(wJson);
                });
                json.add("multiplierPool", jPool);

                return json;
            });
        }

        @Override
        public void readJson(JsonObject json) {
            super.readJson(json);
            this.targetNeighborTypes.clear();
            // A missing or non-array targetNeighborTypes leaves the set empty, which makes every
            // target get a factor of 1.
            if (json.get("targetNeighborTypes") instanceof JsonArray jTargets) {
                for (int i = 0; i < jTargets.size(); i++) {
                    NEIGHBOR_TYPE_ADAPTER.readJson(jTargets.get(i)).ifPresent(this.targetNeighborTypes::add);
                }
            }
            // As in readNbt, presence of the key decides between null and a set, so
            // targetColorFilter given as [] yields an empty, non-null filter.
            if (json.has("targetColorFilter")) {
                this.targetColorFilter = new LinkedHashSet<>();
                JsonArray jTargetFilter = json.getAsJsonArray("targetColorFilter");
                for (int i = 0; i < jTargetFilter.size(); i++) {
                    COLOR_ADAPTER.readJson(jTargetFilter.get(i)).ifPresent(this.targetColorFilter::add);
                }
            } else {
                this.targetColorFilter = null;
            }
            if (json.has("targetGroupFilter")) {
                this.targetGroupFilter = new LinkedHashSet<>();
                JsonArray jTargetFilter = json.getAsJsonArray("targetGroupFilter");
                for (int i = 0; i < jTargetFilter.size(); i++) {
                    Adapters.UTF_8.readJson(jTargetFilter.get(i)).ifPresent(this.targetGroupFilter::add);
                }
            } else {
                this.targetGroupFilter = null;
            }

            this.multiplierPool.clear();
            // A missing pool is tolerated and left empty, so onPopulate rolls nothing and
            // getGreedMultiplier falls back to 1.
            if (json.get("multiplierPool") instanceof JsonArray jPool) {
                for (int i = 0; i < jPool.size(); i++) {
                    JsonObject wJson = jPool.get(i).getAsJsonObject();
                    this.multiplierPool.put(Adapters.INT.readJson(wJson.get("tier")).orElseThrow(),
                        Adapters.FLOAT_ROLL.readJson(wJson.get("roll")).orElseThrow());
                }
            }
        }
    }
}
