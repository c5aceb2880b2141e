/*
 * A pathfinding pet whose synced pet type string selects a PetHelper variant. setPetType is the
 * one place that rebuilds the traits, sets m_20242_ from the variant and registers the animation
 * controllers again. Each tick runs every trait's tick, and the trait list is saved and read back
 * with a TraitType key on each entry. Sleeping and dancing are kept in synced data, and the
 * Movement controller reads sleeping to choose the sleep or walk animation. A game profile, a skin
 * and a slim flag can be set for pets that are drawn as a player.
 */
package selnenor.vault.entity.entity;

import selnenor.vault.entity.entity.pet.PetHelper;
import selnenor.vault.entity.entity.pet.trait.IPetTrait;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

/**
 * A companion pet. Its pet type names a {@link PetHelper.PetVariant}, which gives its size, its
 * movement and its traits; the traits tick with the pet and are saved with it. Sleeping and dancing
 * are synced for the animations.
 */
public class PetEntity extends PathfinderMob implements IAnimatable {
    @javax.annotation.Nullable
    private com.mojang.authlib.GameProfile gameProfile;
    /**
     * m_8097_ starts the synced fields as an empty type with both flags false, and the type stays
     * empty until setPetType is called.
     */
    private static final EntityDataAccessor<String> PET_TYPE = SynchedEntityData.m_135353_(PetEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> SLEEPING = SynchedEntityData.m_135353_(PetEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DANCING = SynchedEntityData.m_135353_(PetEntity.class, EntityDataSerializers.f_135035_);

    private static final AnimationBuilder SLEEP_ANIM = new AnimationBuilder().addAnimation("sleep", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);

    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);
    /**
     * The live trait list; getTraits hands out this same list, so a caller that changes it changes
     * the pet's traits.
     */
    private final List<IPetTrait> traits = new ArrayList<>();

    @javax.annotation.Nullable
    private net.minecraft.resources.ResourceLocation skinLocation;
    private boolean slimSkin;

    public PetEntity(EntityType<PetEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22279_, 0.3D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(PET_TYPE, "");
        this.f_19804_.m_135372_(SLEEPING, false);
        this.f_19804_.m_135372_(DANCING, false);
    }

    public String getPetType() {
        return this.f_19804_.m_135370_(PET_TYPE);
    }

    public Optional<PetHelper.PetVariant> getVariant() {
        return PetHelper.getVariant(this.getPetType());
    }

    /** Takes the variant's size, movement and fresh traits; an unknown type keeps none. */
    public void setPetType(String type) {
        this.f_19804_.m_135381_(PET_TYPE, type);
        // Old traits are dropped before the variant builds fresh ones; with no variant the list
        // stays empty and m_20242_ keeps its old value.
        this.traits.clear();
        this.getVariant().ifPresent(variant -> {
            this.traits.addAll(variant.trait().createTraits(this));
            this.m_20242_(variant.flies());
        });
        // Called after the type is stored, since m_6972_ reads its size from the variant.
        this.m_6210_();
        // The controllers are cleared and registered again because registerControllers also adds
        // controllers for each trait, and these must match the traits just built.
        this.factory.getOrCreateAnimationData(this.m_142049_()).getAnimationControllers().clear();
        this.registerControllers(this.factory.getOrCreateAnimationData(this.m_142049_()));
    }

    public List<IPetTrait> getTraits() {
        return this.traits;
    }

    @Override
    public boolean m_5803_() {
        return this.f_19804_.m_135370_(SLEEPING);
    }

    /** Shows this pet as the companion on the stack (its pet type). */
    public void setCompanionData(net.minecraft.world.item.ItemStack companion) {
        this.setPetType(selnenor.vault.item.CompanionItem.getPetType(companion));
    }

    /** The player this (legend) pet is shown as. */
    public void setGameProfile(com.mojang.authlib.GameProfile profile) {
        this.gameProfile = profile;
    }

    @javax.annotation.Nullable
    public com.mojang.authlib.GameProfile getGameProfile() {
        return this.gameProfile;
    }

    /** The skin a legend pet is drawn with, and whether it is the slim model. */
    public void setSkinLocation(net.minecraft.resources.ResourceLocation skin) {
        this.skinLocation = skin;
    }

    public void setSlimSkin(boolean slim) {
        this.slimSkin = slim;
    }

    public void setSleeping(boolean sleeping) {
        this.f_19804_.m_135381_(SLEEPING, sleeping);
    }

    public boolean isDancing() {
        return this.f_19804_.m_135370_(DANCING);
    }

    public void setDancing(boolean dancing) {
        this.f_19804_.m_135381_(DANCING, dancing);
        // Dancing wins over sleeping: turning dancing on clears sleeping, while turning it off
        // leaves sleeping as it is.
        if (dancing) this.setSleeping(false);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Every pose gets the variant's width and height; without a variant the parent's size is
        // used.
        return this.getVariant().map(v -> EntityDimensions.m_20395_(v.dimensions().width(), v.dimensions().height())).orElseGet(() -> super.m_6972_(pose));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The loop runs over a copy, so a trait whose tick changes the list, for example through
        // setPetType, does not break the loop.
        for (IPetTrait trait : List.copyOf(this.traits)) trait.tick(this);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The pet type and sleeping flag are saved, plus each trait's own data tagged with its
        // TraitType; dancing is not written here.
        tag.m_128359_("PetType", this.getPetType());
        tag.m_128379_("Sleeping", this.m_5803_());
        ListTag list = new ListTag();
        for (IPetTrait trait : this.traits) {
            CompoundTag entry = trait.serializeNBT();
            entry.m_128359_("TraitType", trait.getType());
            list.add(entry);
        }
        tag.m_128365_("Traits", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // setPetType runs first and builds default traits, which the saved list below then
        // replaces.
        this.setPetType(tag.m_128461_("PetType"));
        this.setSleeping(tag.m_128471_("Sleeping"));
        // In NBT, tag type 9 is a list and 10 a compound. A tag without a Traits list keeps the
        // default traits. Any entry for which createTrait returns null is dropped, so a list of
        // only unknown types leaves the pet with no traits.
        if (tag.m_128425_("Traits", 9)) {
            this.traits.clear();
            ListTag list = tag.m_128437_("Traits", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                IPetTrait trait = PetHelper.createTrait(entry.m_128461_("TraitType"), entry, this);
                if (trait != null) this.traits.add(trait);
            }
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
        // The Movement controller uses a transition length of 5 ticks, and each trait then adds
        // its own controllers.
        data.addAnimationController(new AnimationController<>(this, "Movement", 5, this::movementController));
        for (IPetTrait trait : this.traits) trait.registerControllers(this, data);
    }

    private PlayState movementController(AnimationEvent<PetEntity> event) {
        // Sleep takes priority over walking, and a pet that neither sleeps nor moves stops this
        // controller.
        if (this.m_5803_()) {
            event.getController().setAnimation(SLEEP_ANIM);
            return PlayState.CONTINUE;
        }
        if (event.isMoving()) {
            event.getController().setAnimation(WALK_ANIM);
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    @Override
    public AnimationFactory getFactory() {
        return this.factory;
    }
}
