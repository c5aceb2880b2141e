package selnenor.vault.entity.entity.pet;

import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.entity.entity.pet.trait.AnimationControllerTrait;
import selnenor.vault.entity.entity.pet.trait.BlinkPetTrait;
import selnenor.vault.entity.entity.pet.trait.IPetTrait;
import selnenor.vault.entity.entity.pet.trait.SleepPetTrait;
import selnenor.vault.world.data.CompanionVariantUnlockData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Pet variants and their traits.
 */
public class PetHelper {
    /** The trait types a pet can load, by {@link IPetTrait#getType()}. */
    private static final Map<String, Supplier<IPetTrait>> TRAIT_TYPES = Map.of(
            SleepPetTrait.TYPE, SleepPetTrait::new,
            BlinkPetTrait.TYPE, BlinkPetTrait::new,
            AnimationControllerTrait.TYPE, AnimationControllerTrait::new);

    public record PetDimensions(float width, float height) {
    }

    public record PetRenderData(ResourceLocation geo, ResourceLocation texture, ResourceLocation animation) {
    }

    /**
     * One look of a pet type. A variant that requires rewards needs the companion reward for its
     * type; one that requires an unlock must have been unlocked by the player. The movement is
     * "walk", "float" or "fly" (the last two without gravity).
     */
    public record PetVariant(String type, String displayName, boolean requiresRewards, boolean requiresUnlock, PetTrait trait,
                             PetRenderData renderData, PetDimensions dimensions, String movement, boolean emissive) {
        public PetVariant(String type, String displayName, boolean requiresRewards, boolean requiresUnlock, PetTrait trait, PetRenderData renderData) {
            this(type, displayName, requiresRewards, requiresUnlock, trait, renderData, new PetDimensions(1.0F, 1.0F));
        }

        public PetVariant(String type, String displayName, boolean requiresRewards, boolean requiresUnlock, PetTrait trait, PetRenderData renderData, PetDimensions dimensions) {
            this(type, displayName, requiresRewards, requiresUnlock, trait, renderData, dimensions, "walk");
        }

        public PetVariant(String type, String displayName, boolean requiresRewards, boolean requiresUnlock, PetTrait trait, PetRenderData renderData, PetDimensions dimensions, String movement) {
            this(type, displayName, requiresRewards, requiresUnlock, trait, renderData, dimensions, movement, false);
        }

        public boolean flies() {
            return !"walk".equals(this.movement);
        }
    }

    /**
     * The traits a variant gives its pets. Each pet gets its own copies, made from these templates.
     */
    public static class PetTrait {
        private final List<IPetTrait> templates;

        private PetTrait(List<IPetTrait> templates) {
            this.templates = List.copyOf(templates);
        }

        /** Fresh trait instances for the pet, applied to it. */
        public List<IPetTrait> createTraits(PetEntity pet) {
            List<IPetTrait> traits = new ArrayList<>();
            for (IPetTrait template : this.templates) {
                IPetTrait trait = createTrait(template.getType(), template.serializeNBT(), pet);
                if (trait != null) {
                    trait.apply(pet);
                    traits.add(trait);
                }
            }
            return traits;
        }

        public static class Builder {
            private final List<IPetTrait> traits = new ArrayList<>();

            public static Builder create() {
                return new Builder();
            }

            /** Every pet loops its idle animation. */
            public static Builder defaultPet() {
                return create().addTrait(AnimationControllerTrait.of("Custom", "idle", 5));
            }

            public Builder addSleep() {
                return this.addTrait(new SleepPetTrait());
            }

            public Builder addBlink() {
                return this.addTrait(new BlinkPetTrait());
            }

            public Builder addDance() {
                return this.addTrait(AnimationControllerTrait.of("Dance", "dance", 5));
            }

            /** A trait of a type already added stacks onto it instead. */
            public Builder addTrait(IPetTrait trait) {
                for (IPetTrait existing : this.traits) {
                    if (existing.getType().equals(trait.getType()) && !(trait instanceof AnimationControllerTrait)) {
                        existing.addStack(trait);
                        return this;
                    }
                }
                this.traits.add(trait);
                return this;
            }

            public PetTrait build() {
                return new PetTrait(this.traits);
            }
        }
    }

    /** A trait of the type loaded from its saved state, or null for an unknown type. */
    @Nullable
    public static IPetTrait createTrait(String type, net.minecraft.nbt.CompoundTag nbt, PetEntity pet) {
        Supplier<IPetTrait> factory = TRAIT_TYPES.get(type);
        if (factory == null) return null;
        IPetTrait trait = factory.get();
        trait.deserializeNBT(nbt, pet);
        return trait;
    }

    public static Optional<PetVariant> getVariant(String type) {
        for (PetModelType model : PetModelRegistry.getTypes()) {
            for (PetVariant variant : model.getVariants()) {
                if (variant.type().equalsIgnoreCase(type)) return Optional.of(variant);
            }
        }
        return Optional.empty();
    }

    /** A variant without an unlock requirement is always unlocked; the others once the player unlocked them. */
    public static boolean isVariantUnlocked(UUID playerId, PetVariant variant) {
        if (!variant.requiresUnlock()) return true;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null && CompanionVariantUnlockData.get(server).isUnlocked(playerId, variant.type());
    }
}
