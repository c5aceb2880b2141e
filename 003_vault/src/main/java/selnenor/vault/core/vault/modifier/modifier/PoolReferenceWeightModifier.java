/*
 * Changes how likely certain room templates are to be picked in one vault by raising or lowering
 * their weights. initServer registers a listener for room template generation. For each room still
 * without a template, the listener gets the room's template pool from resolvePool and has
 * copyPoolWithBoostedReferences build a copy with the targeted weights multiplied. It then asks
 * the layout to pick a room from that copy and stores the result on the event data. If any step
 * finds nothing to do, the event data is left unchanged.
 */
package selnenor.vault.core.vault.modifier.modifier;

import com.google.gson.annotations.Expose;

import selnenor.vault.VaultMod;
import selnenor.vault.core.data.key.TemplatePoolKey;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.vault.modifier.spi.ModifierContext;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.core.world.generator.layout.ArchitectRoomEntry;
import selnenor.vault.core.world.generator.layout.ArchitectVaultLayout;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;
import selnenor.vault.core.world.generator.layout.DIYRoomEntry;
import selnenor.vault.core.world.generator.layout.DIYVaultLayout;
import selnenor.vault.core.world.generator.layout.VaultGridLayout;
import selnenor.vault.core.world.generator.layout.VaultLayout;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.template.EmptyTemplate;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;
import selnenor.vault.core.world.template.data.TemplatePool;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Rotation;

public class PoolReferenceWeightModifier extends VaultModifier<PoolReferenceWeightModifier.Properties> {

    public PoolReferenceWeightModifier(ResourceLocation id, PoolReferenceWeightModifier.Properties properties, VaultModifier.Display display) {
        super(id, properties, display);
    }

    @Override
    public void initServer(VirtualWorld world, Vault vault, ModifierContext context) {
        // The listener is registered under the context's UUID and receives generation events from
        // every vault, so the first check keeps it to this vault.
        CommonEvents.LAYOUT_TEMPLATE_GENERATION.register(context.getUUID(), data -> {
            if (data.getVault() != vault) {
                return;
            }
            if (data.getPieceType() != VaultLayout.PieceType.ROOM) {
                return;
            }
            // A template already set by another handler is kept as is and never replaced here.
            if (data.getTemplate() != null) {
                return;
            }

            double multiplier = this.properties.getWeightMultiplier();
            // A multiplier of 1 would leave every weight unchanged, and zero or a negative value
            // would wipe out or invert weights, so both cases are skipped. For example, 3 triples
            // a matching weight and 0.5 halves it.
            if (multiplier <= 0.0D || multiplier == 1.0D) {
                return;
            }

            Set<ResourceLocation> targets = this.properties.getReferenceIds();
            if (targets.isEmpty()) {
                return;
            }

            VaultGridLayout layout = data.getLayout();
            TemplatePool pool = this.resolvePool(layout, vault, data.getRegion(), data.getRandom());
            if (pool == null) {
                return;
            }

            TemplatePool modified = this.copyPoolWithBoostedReferences(pool, multiplier, targets);
            if (modified == null) {
                return;
            }

            // The layout picks from the modified pool using the event's own random source and
            // settings, so only the weights differ from a normal pick.
            Template template = layout.getRoom(modified, vault, vault.get(Vault.VERSION), data.getRegion(), data.getRandom(), data.getSettings());
            // EmptyTemplate signals that no room came out of the pool, so the event is left for
            // other handling.
            if (template == EmptyTemplate.INSTANCE) {
                return;
            }

            data.setTemplate(template);
            VaultMod.LOGGER.info("PoolReferenceWeightModifier ({}) boosted references {} for room {}", this.getId(), targets, data.getRegion());
        });
    }

    /**
     * Finds the pool a ROOM piece at this region would draw from. Classic layouts ask for it
     * directly, and DIY and Architect layouts map the region to a room entry. Other layout types,
     * and regions with no entry, give null.
     */
    private TemplatePool resolvePool(VaultGridLayout layout, Vault vault, RegionPos region, RandomSource random) {
        if (layout instanceof ClassicVaultLayout classic) {
            return classic.getTemplatePool(VaultLayout.PieceType.ROOM, vault, region, random);
        }
        if (layout instanceof DIYVaultLayout diy) {
            // The region coordinates divided by the cell size give the grid cell. For example, a
            // tunnel span of 3 gives a unit of 4, and a coordinate of 8 maps to cell 2.
            int unit = diy.get(DIYVaultLayout.TUNNEL_SPAN) + 1;
            int index = diy.getSpiralIndex(
                region.m_123341_() / unit,
                region.m_123343_() / unit,
                vault.get(Vault.WORLD).get(WorldManager.FACING),
                Rotation.CLOCKWISE_90
            ) - 1;
            // The spiral index is shifted down by one, so a spiral index of 0 becomes -1 and has
            // no room entry.
            if (index < 0) {
                return null;
            }
            List<TemplatePoolKey> entries = diy.get(DIYVaultLayout.ROOM_ENTRIES).flatten(diy);
            if (entries.isEmpty()) {
                return null;
            }
            // Shuffling with a Random seeded by the vault seed gives the same order on every call
            // for the same vault, so a given index always maps to the same entry.
            Collections.shuffle(entries, new Random(vault.get(Vault.SEED)));
            // Cells beyond the number of flattened entries have no pool to boost.
            if (index >= entries.size()) {
                return null;
            }
            TemplatePoolKey key = entries.get(index);
            return key == null ? null : key.get(vault.get(Vault.VERSION));
        }
        // This branch matches the DIY branch but reads the Architect layout's own tunnel span and
        // room entries.
        if (layout instanceof ArchitectVaultLayout architect) {
            int unit = architect.get(ArchitectVaultLayout.TUNNEL_SPAN) + 1;
            int index = architect.getSpiralIndex(
                region.m_123341_() / unit,
                region.m_123343_() / unit,
                vault.get(Vault.WORLD).get(WorldManager.FACING),
                Rotation.CLOCKWISE_90
            ) - 1;
            if (index < 0) {
                return null;
            }
            List<TemplatePoolKey> entries = architect.get(ArchitectVaultLayout.ROOM_ENTRIES).flatten(architect);
            if (entries.isEmpty()) {
                return null;
            }
            Collections.shuffle(entries, new Random(vault.get(Vault.SEED)));
            if (index >= entries.size()) {
                return null;
            }
            TemplatePoolKey key = entries.get(index);
            return key == null ? null : key.get(vault.get(Vault.VERSION));
        }
        return null;
    }

    /**
     * Copies the pool's key and each direct child, multiplying the weight of any child whose
     * reference or pool id is a target. For example, children A (target, 10) and B (5) with a
     * multiplier of 2 become A 20 and B 5. Null is returned when nothing matched, so the caller
     * skips the room.
     */
    private TemplatePool copyPoolWithBoostedReferences(TemplatePool source, double multiplier, Set<ResourceLocation> targets) {
        TemplatePool copy = new TemplatePool();
        copy.setKey(source.getKey());
        boolean boosted = false;
        for (Map.Entry<Object, Double> entry : source.getChildren().entrySet()) {
            Object child = entry.getKey();
            double weight = entry.getValue();
            double newWeight = weight;
            if (child instanceof IndirectTemplateEntry indirect) {
                ResourceLocation referenceId = indirect.getReferenceId();
                if (referenceId != null && targets.contains(referenceId)) {
                    newWeight = weight * multiplier;
                    boosted = true;
                }
            } else if (child instanceof TemplatePool nestedPool) {
                Object nestedKey = nestedPool.getKey();
                if (nestedKey instanceof TemplatePoolKey poolKey) {
                    ResourceLocation poolId = poolKey.getId();
                    if (poolId != null && targets.contains(poolId)) {
                        newWeight = weight * multiplier;
                        boosted = true;
                    }
                }
            }
            copy.getChildren().put(child, newWeight);
        }
        return boosted ? copy : null;
    }

    public static class Properties {
        @Expose
        private final List<ResourceLocation> references;
        @Expose
        private final double weightMultiplier;

        /**
         * Cached lookup set, excluded from serialization and built on first use by
         * getReferenceIds.
         */
        private transient Set<ResourceLocation> referenceIds;

        public Properties(List<ResourceLocation> references, double weightMultiplier) {
            this.references = references;
            this.weightMultiplier = weightMultiplier;
        }

        public List<ResourceLocation> getReferences() {
            return this.references;
        }

        public double getWeightMultiplier() {
            return this.weightMultiplier;
        }

        /**
         * Builds the set once from the references list, dropping null entries and merging
         * duplicates, then returns the same unmodifiable set on every later call.
         */
        public Set<ResourceLocation> getReferenceIds() {
            if (this.referenceIds == null) {
                Set<ResourceLocation> set = new HashSet<>();
                for (ResourceLocation id : this.references) {
                    if (id != null) {
                        set.add(id);
                    }
                }
                this.referenceIds = Collections.unmodifiableSet(set);
            }
            return this.referenceIds;
        }
    }
}
