/*
 * Builds every entity type of the mod during class init and queues it for registration, then
 * supplies the attribute sets and client renderers those types need. The private register helper
 * names each type and adds it to TYPES, and register(event) hands that list to the entity
 * registry. registerAttributes gives a default attribute set to the mob types it lists, and the
 * remaining types get none. registerRenderers gives every queued type a renderer, using
 * NoopRenderer for many of them. The plastic tanks and creepers are three types each, one per
 * tier, built by small helpers.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.entity.boss.KnightEntity;
import selnenor.vault.entity.boss.SkeletonGladiatorEntity;
import selnenor.vault.entity.boss.TheVesselEntity;
import selnenor.vault.entity.boss.attack.vessel.JavelinEntity;
import selnenor.vault.entity.boss.attack.vessel.VesselPhantomEntity;
import selnenor.vault.entity.boss.attack.vessel.VoidRiftEntity;
import selnenor.vault.entity.boss.attack.gladiator.FallingSkullEntity;
import selnenor.vault.entity.entity.GreedTraderEntity;
import selnenor.vault.entity.entity.IceBoltEntity;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.entity.entity.ToxicGrenadeEntity;
import selnenor.vault.entity.entity.VaultGrenade;
import selnenor.vault.entity.entity.TreasureGoblinEntity;
import selnenor.vault.entity.entity.ManaStealerEntity;
import selnenor.vault.entity.entity.VaultDamageNumberEntity;
import selnenor.vault.entity.entity.gloom.CraftensteinEntity;
import selnenor.vault.entity.entity.gloom.GrimwickEntity;
import selnenor.vault.entity.entity.gloom.JackEntity;
import selnenor.vault.entity.entity.TimeBombEntity;
import selnenor.vault.entity.entity.necromancy.NecromancyGolemEntity;
import selnenor.vault.entity.entity.plastic.PlasticBoltEntity;
import selnenor.vault.entity.entity.plastic.PlasticCreeperEntity;
import selnenor.vault.entity.entity.plastic.PlasticHordeEntity;
import selnenor.vault.entity.entity.plastic.PlasticTankEntity;
import selnenor.vault.entity.model.NamedGeoModel;
import selnenor.vault.entity.renderer.TheVesselRenderer;
import selnenor.vault.entity.renderer.TimeBombRenderer;
import selnenor.vault.entity.renderer.VaultDamageNumberRenderer;
import selnenor.vault.entity.entity.greed.acid.AcidEnforcerEntity;
import selnenor.vault.entity.entity.greed.acid.AcidFiendEntity;
import selnenor.vault.entity.entity.greed.acid.AcidHunterEntity;
import selnenor.vault.entity.entity.greed.acid.AcidOrbEntity;
import selnenor.vault.entity.entity.greed.acid.AcidPriestEntity;
import selnenor.vault.entity.entity.greed.acid.AcidPursuerEntity;
import selnenor.vault.entity.entity.greed.death.DeathDancerEntity;
import selnenor.vault.entity.entity.greed.death.DeathGuardEntity;
import selnenor.vault.entity.entity.greed.death.DeathInquisitorEntity;
import selnenor.vault.entity.entity.greed.death.DeathKnightEntity;
import selnenor.vault.entity.entity.greed.death.InquisitorProjectileEntity;
import selnenor.vault.entity.renderer.BossRenderer;
import selnenor.vault.entity.renderer.PetRenderer;
import selnenor.vault.entity.renderer.greed.GreedRenderer;
import selnenor.vault.entity.renderer.greed.acid.AcidEnforcerRenderer;
import selnenor.vault.entity.renderer.greed.acid.AcidFiendRenderer;
import selnenor.vault.entity.renderer.greed.acid.AcidHunterRenderer;
import selnenor.vault.entity.renderer.greed.acid.AcidPriestRenderer;
import selnenor.vault.entity.renderer.greed.acid.AcidPursuerRenderer;
import selnenor.vault.entity.entity.LightningOrbEntity;
import selnenor.vault.skill.ability.effect.ChainLightningAbility;
import selnenor.vault.skill.ability.effect.spi.AbstractSmiteAbility;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * The entity types, registered with the entity registry event; their attribute sets and client
 * renderers are registered by {@link #registerAttributes} and {@link #registerRenderers}.
 */
public class ModEntities {
    /**
     * Must stay above every entity field: static fields initialise top to bottom and each field
     * calls register, which adds to this list, so a list declared later would still be null and
     * class init would fail with a NullPointerException.
     */
    private static final List<EntityType<?>> TYPES = new ArrayList<>();

    /**
     * The nine greed mobs are MONSTER category; each gets attributes from its own
     * createAttributes() in registerAttributes, and the acid ones have dedicated renderers while
     * the death ones share GreedRenderer with a model name.
     */
    public static final EntityType<AcidPursuerEntity> ACID_PURSUER = register("acid_pursuer", EntityType.Builder.m_20704_(AcidPursuerEntity::new, MobCategory.MONSTER).m_20699_(0.9F, 2.2F));
    public static final EntityType<AcidEnforcerEntity> ACID_ENFORCER = register("acid_enforcer", EntityType.Builder.m_20704_(AcidEnforcerEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 2.1F));
    public static final EntityType<AcidFiendEntity> ACID_FIEND = register("acid_fiend", EntityType.Builder.m_20704_(AcidFiendEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 2.0F));
    public static final EntityType<AcidHunterEntity> ACID_HUNTER = register("acid_hunter", EntityType.Builder.m_20704_(AcidHunterEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 2.0F));
    public static final EntityType<AcidPriestEntity> ACID_PRIEST = register("acid_priest", EntityType.Builder.m_20704_(AcidPriestEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 2.1F));
    public static final EntityType<DeathGuardEntity> DEATH_GUARD = register("death_guard", EntityType.Builder.m_20704_(DeathGuardEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 2.2F));
    public static final EntityType<DeathDancerEntity> DEATH_DANCER = register("death_dancer", EntityType.Builder.m_20704_(DeathDancerEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.9F));
    public static final EntityType<DeathKnightEntity> DEATH_KNIGHT = register("death_knight", EntityType.Builder.m_20704_(DeathKnightEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 2.2F));
    public static final EntityType<DeathInquisitorEntity> DEATH_INQUISITOR = register("death_inquisitor", EntityType.Builder.m_20704_(DeathInquisitorEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 2.1F));
    /**
     * From here on, the builder calls name the entity class explicitly so that T is fixed for
     * register; ACID_ORB and INQUISITOR_PROJECTILE are MISC, get no attribute set and render with
     * NoopRenderer.
     */
    public static final EntityType<AcidOrbEntity> ACID_ORB = register("acid_orb", EntityType.Builder.<AcidOrbEntity>m_20704_(AcidOrbEntity::new, MobCategory.MISC).m_20699_(0.4F, 0.4F));
    public static final EntityType<InquisitorProjectileEntity> INQUISITOR_PROJECTILE = register("inquisitor_projectile", EntityType.Builder.<InquisitorProjectileEntity>m_20704_(InquisitorProjectileEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /**
     * Renders through BossRenderer with the "boss/skeleton_gladiator" name and a 1.2F argument;
     * its attributes come from SkeletonGladiatorEntity.createAttributes().
     */
    public static final EntityType<SkeletonGladiatorEntity> SKELETON_GLADIATOR = register("skeleton_gladiator", EntityType.Builder.<SkeletonGladiatorEntity>m_20704_(SkeletonGladiatorEntity::new, MobCategory.MONSTER).m_20699_(1.2F, 3.2F));
    public static final EntityType<TheVesselEntity> THE_VESSEL = register("the_vessel", EntityType.Builder.<TheVesselEntity>m_20704_(TheVesselEntity::new, MobCategory.MONSTER).m_20699_(1.2F, 3.6F));
    /**
     * KNIGHT gets an attribute set but renders with NoopRenderer, as do JAVELIN, VOID_RIFT and
     * FALLING_SKULL, which get no attributes.
     */
    public static final EntityType<KnightEntity> KNIGHT = register("knight", EntityType.Builder.<KnightEntity>m_20704_(KnightEntity::new, MobCategory.MONSTER).m_20699_(0.7F, 2.1F));
    public static final EntityType<JavelinEntity> JAVELIN = register("javelin", EntityType.Builder.<JavelinEntity>m_20704_(JavelinEntity::new, MobCategory.MISC).m_20699_(0.4F, 0.4F));
    /**
     * Reuses the vessel's "boss/the_vessel" geo model through an anonymous GeoEntityRenderer
     * subclass, yet it needs its own attribute set, given in registerAttributes.
     */
    public static final EntityType<VesselPhantomEntity> VESSEL_PHANTOM = register("vessel_phantom", EntityType.Builder.<VesselPhantomEntity>m_20704_(VesselPhantomEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 2.4F));
    public static final EntityType<VoidRiftEntity> VOID_RIFT = register("void_rift", EntityType.Builder.<VoidRiftEntity>m_20704_(VoidRiftEntity::new, MobCategory.MISC).m_20699_(1.5F, 2.0F));
    public static final EntityType<FallingSkullEntity> FALLING_SKULL = register("falling_skull", EntityType.Builder.<FallingSkullEntity>m_20704_(FallingSkullEntity::new, MobCategory.MISC).m_20699_(0.8F, 0.8F));
    /**
     * The goblin's attributes are built inline in registerAttributes from Monster's base set with
     * two overrides, rather than by a createAttributes of its own; it renders with NoopRenderer.
     */
    public static final EntityType<TreasureGoblinEntity> TREASURE_GOBLIN = register("treasure_goblin", EntityType.Builder.<TreasureGoblinEntity>m_20704_(TreasureGoblinEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.2F));
    /**
     * CRAFTENSTEIN, GRIMWICK and JACK are handled as a group typed EntityType<? extends Zombie> in
     * both registration methods, so their entity classes must extend Zombie for this to compile;
     * they take Zombie's attributes and ZombieRenderer.
     */
    public static final EntityType<CraftensteinEntity> CRAFTENSTEIN = register("craftenstein", EntityType.Builder.<CraftensteinEntity>m_20704_(CraftensteinEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<GrimwickEntity> GRIMWICK = register("grimwick", EntityType.Builder.<GrimwickEntity>m_20704_(GrimwickEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<JackEntity> JACK = register("jack", EntityType.Builder.<JackEntity>m_20704_(JackEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    /**
     * Index i holds tier i + 1: the list is built by calls for tiers 1, 2 and 3, which also add
     * the types to TYPES in that order, right after JACK.
     */
    public static final List<EntityType<PlasticTankEntity>> PLASTIC_TANKS = List.of(plasticTank(1), plasticTank(2), plasticTank(3));
    /**
     * Creepers take PlasticCreeperEntity.createAttributes() for each tier and all render with
     * NoopRenderer, unlike the tanks, which use Zombie's attributes and ZombieRenderer.
     */
    public static final List<EntityType<PlasticCreeperEntity>> PLASTIC_CREEPERS = List.of(plasticCreeper(1), plasticCreeper(2), plasticCreeper(3));
    /**
     * The horde renders through a GeoEntityRenderer with the "plastic/plastic_horde" model;
     * PLASTIC_BOLT below gets no attributes and a NoopRenderer.
     */
    public static final EntityType<PlasticHordeEntity> PLASTIC_HORDE = register("plastic_horde", EntityType.Builder.<PlasticHordeEntity>m_20704_(PlasticHordeEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.0F));
    public static final EntityType<PlasticBoltEntity> PLASTIC_BOLT = register("plastic_bolt", EntityType.Builder.<PlasticBoltEntity>m_20704_(PlasticBoltEntity::new, MobCategory.MISC).m_20699_(0.3F, 0.3F));
    /**
     * TIME_BOMB and NECROMANCY_GOLEM are MISC category yet receive attribute sets in
     * registerAttributes; the bomb has TimeBombRenderer and the golem ZombieRenderer.
     */
    public static final EntityType<TimeBombEntity> TIME_BOMB = register("time_bomb", EntityType.Builder.<TimeBombEntity>m_20704_(TimeBombEntity::new, MobCategory.MISC).m_20699_(0.6F, 1.7F));
    public static final EntityType<NecromancyGolemEntity> NECROMANCY_GOLEM = register("necromancy_golem", EntityType.Builder.<NecromancyGolemEntity>m_20704_(NecromancyGolemEntity::new, MobCategory.MISC).m_20699_(1.4F, 2.7F));
    /**
     * GRENADE, TOXIC_GRENADE and ICE_BOLT have no attribute set and render with NoopRenderer.
     */
    public static final EntityType<VaultGrenade> GRENADE = register("grenade", EntityType.Builder.<VaultGrenade>m_20704_(VaultGrenade::new, MobCategory.MISC).m_20699_(0.4F, 0.4F));
    public static final EntityType<ToxicGrenadeEntity> TOXIC_GRENADE = register("toxic_grenade", EntityType.Builder.<ToxicGrenadeEntity>m_20704_(ToxicGrenadeEntity::new, MobCategory.MISC).m_20699_(0.4F, 0.4F));
    public static final EntityType<IceBoltEntity> ICE_BOLT = register("ice_bolt", EntityType.Builder.<IceBoltEntity>m_20704_(IceBoltEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /**
     * GREED_TRADER and PET are the CREATURE types; both get attribute sets, and the trader renders
     * with NoopRenderer while the pet uses PetRenderer.
     */
    public static final EntityType<GreedTraderEntity> GREED_TRADER = register("greed_trader", EntityType.Builder.<GreedTraderEntity>m_20704_(GreedTraderEntity::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F));
    public static final EntityType<PetEntity> PET = register("pet", EntityType.Builder.<PetEntity>m_20704_(PetEntity::new, MobCategory.CREATURE).m_20699_(1.0F, 1.0F));
    /**
     * None of the types from here to the end gets an attribute set; DAMAGE_NUMBER has
     * VaultDamageNumberRenderer, CHAIN_LIGHTNING_PROJECTILE has the ability's
     * LightningArrowRenderer, and the rest use NoopRenderer.
     */
    public static final EntityType<ManaStealerEntity> MANA_STEALER = register("mana_stealer", EntityType.Builder.<ManaStealerEntity>m_20704_(ManaStealerEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<VaultDamageNumberEntity> DAMAGE_NUMBER = register("damage_number", EntityType.Builder.<VaultDamageNumberEntity>m_20704_(VaultDamageNumberEntity::new, MobCategory.MISC).m_20699_(0.1F, 0.1F));
    public static final EntityType<AbstractSmiteAbility.SmiteBolt> SMITE_ABILITY_BOLT = register("smite_ability_bolt", EntityType.Builder.<AbstractSmiteAbility.SmiteBolt>m_20704_(AbstractSmiteAbility.SmiteBolt::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<ChainLightningAbility.ChainLightningProjectile> CHAIN_LIGHTNING_PROJECTILE = register("chain_lightning_projectile", EntityType.Builder.<ChainLightningAbility.ChainLightningProjectile>m_20704_(ChainLightningAbility.ChainLightningProjectile::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<LightningOrbEntity> LIGHTNING_ORB = register("lightning_orb", EntityType.Builder.<LightningOrbEntity>m_20704_(LightningOrbEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));

    /** Each tier of plastic tank is its own type, whose factory passes the tier. */
    private static EntityType<PlasticTankEntity> plasticTank(int tier) {
        // The lambda captures tier, so every entity this type creates is given the same tier; for
        // tier 2 the name passed to register is "plastic_tank_t2".
        return register("plastic_tank_t" + tier, EntityType.Builder.<PlasticTankEntity>m_20704_((type, level) -> new PlasticTankEntity(type, level, tier), MobCategory.MONSTER).m_20699_(0.7F, 2.0F));
    }

    private static EntityType<PlasticCreeperEntity> plasticCreeper(int tier) {
        // Same scheme as plasticTank, giving the names plastic_creeper_t1 to plastic_creeper_t3.
        return register("plastic_creeper_t" + tier, EntityType.Builder.<PlasticCreeperEntity>m_20704_((type, level) -> new PlasticCreeperEntity(type, level, tier), MobCategory.MONSTER).m_20699_(0.6F, 1.7F));
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        // The full mod id string goes to the builder and the same id becomes the registry name, so
        // one name keys both; two fields given the same name would both be queued under one
        // registry name.
        EntityType<T> type = builder.m_20712_(VaultMod.id(name).toString());
        type.setRegistryName(VaultMod.id(name));
        // Adding here only queues the type; nothing reaches the registry until register(event)
        // runs.
        TYPES.add(type);
        return type;
    }

    public static void register(RegistryEvent.Register<EntityType<?>> event) {
        // Static init has finished before any static method of the class runs, so TYPES already
        // holds every type, and they are registered in field order.
        TYPES.forEach(event.getRegistry()::register);
    }

    /**
     * Only the mob types listed here get a default attribute set; a new mob type left out of this
     * method has none.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ACID_PURSUER, AcidPursuerEntity.createAttributes().m_22265_());
        event.put(ACID_ENFORCER, AcidEnforcerEntity.createAttributes().m_22265_());
        event.put(ACID_FIEND, AcidFiendEntity.createAttributes().m_22265_());
        event.put(ACID_HUNTER, AcidHunterEntity.createAttributes().m_22265_());
        event.put(ACID_PRIEST, AcidPriestEntity.createAttributes().m_22265_());
        event.put(DEATH_GUARD, DeathGuardEntity.createAttributes().m_22265_());
        event.put(DEATH_DANCER, DeathDancerEntity.createAttributes().m_22265_());
        event.put(DEATH_KNIGHT, DeathKnightEntity.createAttributes().m_22265_());
        event.put(DEATH_INQUISITOR, DeathInquisitorEntity.createAttributes().m_22265_());
        event.put(PET, PetEntity.createAttributes().m_22265_());
        event.put(GREED_TRADER, GreedTraderEntity.createAttributes().m_22265_());
        event.put(SKELETON_GLADIATOR, SkeletonGladiatorEntity.createAttributes().m_22265_());
        event.put(THE_VESSEL, TheVesselEntity.createAttributes().m_22265_());
        event.put(VESSEL_PHANTOM, VesselPhantomEntity.createAttributes().m_22265_());
        event.put(KNIGHT, KnightEntity.createAttributes().m_22265_());
        event.put(TREASURE_GOBLIN, Monster.m_33035_().m_22268_(Attributes.f_22276_, 40.0).m_22268_(Attributes.f_22279_, 0.3).m_22265_());
        // The loop variable's type EntityType<? extends Zombie> accepts the three gloom types, and
        // each gets the set built from Zombie.m_34328_().
        for (EntityType<? extends Zombie> zombie : List.of(CRAFTENSTEIN, GRIMWICK, JACK)) event.put(zombie, Zombie.m_34328_().m_22265_());
        // Tanks reuse the zombie set for every tier, so the attribute set does not vary with tier.
        PLASTIC_TANKS.forEach(tank -> event.put(tank, Zombie.m_34328_().m_22265_()));
        PLASTIC_CREEPERS.forEach(creeper -> event.put(creeper, PlasticCreeperEntity.createAttributes().m_22265_()));
        event.put(PLASTIC_HORDE, PlasticHordeEntity.createAttributes().m_22265_());
        event.put(TIME_BOMB, TimeBombEntity.createAttributes().m_22265_());
        event.put(NECROMANCY_GOLEM, NecromancyGolemEntity.createAttributes().m_22265_());
    }

    /**
     * Every queued type gets a renderer here; a type added to the fields above without a matching
     * line here has no renderer on the client.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ACID_PURSUER, AcidPursuerRenderer::new);
        event.registerEntityRenderer(ACID_ENFORCER, AcidEnforcerRenderer::new);
        event.registerEntityRenderer(ACID_FIEND, AcidFiendRenderer::new);
        event.registerEntityRenderer(ACID_HUNTER, AcidHunterRenderer::new);
        event.registerEntityRenderer(ACID_PRIEST, AcidPriestRenderer::new);
        // The four death mobs share GreedRenderer and are told apart only by the model name passed
        // with the context.
        event.registerEntityRenderer(DEATH_GUARD, ctx -> new GreedRenderer<>(ctx, "death_guard"));
        event.registerEntityRenderer(DEATH_DANCER, ctx -> new GreedRenderer<>(ctx, "death_dancer"));
        event.registerEntityRenderer(DEATH_KNIGHT, ctx -> new GreedRenderer<>(ctx, "death_knight"));
        event.registerEntityRenderer(DEATH_INQUISITOR, ctx -> new GreedRenderer<>(ctx, "death_inquisitor"));
        event.registerEntityRenderer(PET, PetRenderer::new);
        event.registerEntityRenderer(SKELETON_GLADIATOR, ctx -> new BossRenderer<>(ctx, "boss/skeleton_gladiator", 1.2F));
        event.registerEntityRenderer(FALLING_SKULL, NoopRenderer::new);
        event.registerEntityRenderer(THE_VESSEL, TheVesselRenderer::new);
        event.registerEntityRenderer(JAVELIN, NoopRenderer::new);
        event.registerEntityRenderer(KNIGHT, NoopRenderer::new);
        // An anonymous subclass is created for each context, pairing the generic GeoEntityRenderer
        // with the named vessel model.
        event.registerEntityRenderer(VESSEL_PHANTOM, ctx -> new GeoEntityRenderer<>(ctx, new NamedGeoModel<>("boss/the_vessel")) {});
        event.registerEntityRenderer(VOID_RIFT, NoopRenderer::new);
        event.registerEntityRenderer(DAMAGE_NUMBER, VaultDamageNumberRenderer::new);
        event.registerEntityRenderer(MANA_STEALER, NoopRenderer::new);
        event.registerEntityRenderer(TREASURE_GOBLIN, NoopRenderer::new);
        event.registerEntityRenderer(GRENADE, NoopRenderer::new);
        event.registerEntityRenderer(TOXIC_GRENADE, NoopRenderer::new);
        event.registerEntityRenderer(ICE_BOLT, NoopRenderer::new);
        event.registerEntityRenderer(GREED_TRADER, NoopRenderer::new);
        for (EntityType<? extends Zombie> zombie : List.of(CRAFTENSTEIN, GRIMWICK, JACK)) event.registerEntityRenderer(zombie, ZombieRenderer::new);
        PLASTIC_TANKS.forEach(tank -> event.registerEntityRenderer(tank, ZombieRenderer::new));
        PLASTIC_CREEPERS.forEach(creeper -> event.registerEntityRenderer(creeper, NoopRenderer::new));
        event.registerEntityRenderer(PLASTIC_HORDE, ctx -> new GeoEntityRenderer<>(ctx, new NamedGeoModel<>("plastic/plastic_horde")) {});
        event.registerEntityRenderer(PLASTIC_BOLT, NoopRenderer::new);
        event.registerEntityRenderer(TIME_BOMB, TimeBombRenderer::new);
        event.registerEntityRenderer(NECROMANCY_GOLEM, ZombieRenderer::new);
        event.registerEntityRenderer(ACID_ORB, NoopRenderer::new);
        event.registerEntityRenderer(INQUISITOR_PROJECTILE, NoopRenderer::new);
        event.registerEntityRenderer(SMITE_ABILITY_BOLT, NoopRenderer::new);
        event.registerEntityRenderer(CHAIN_LIGHTNING_PROJECTILE, ChainLightningAbility.LightningArrowRenderer::new);
        event.registerEntityRenderer(LIGHTNING_ORB, NoopRenderer::new);
    }
}
