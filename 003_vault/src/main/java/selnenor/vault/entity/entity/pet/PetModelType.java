/*
 * Defines pet model types, each an id with an ordered, growable list of visual variants, and fills
 * a fixed set of public static handles with them on the first call to register(). register()
 * passes each id and its variants to PetModelRegistry.register and stores the returned type in the
 * matching static field, so those fields stay null until it has run. Each variant pairs a
 * geometry, texture and animation resource with a trait set built through
 * PetHelper.PetTrait.Builder; some also pass dimensions or extra arguments. getVariants(UUID)
 * filters a type's variants for one player, using reward data from RewardsManager and PetHelper's
 * unlock check, and addVariant can append to a type later.
 */
package selnenor.vault.entity.entity.pet;

import selnenor.vault.VaultMod;
import selnenor.vault.entity.entity.pet.trait.AnimationControllerTrait;
import selnenor.vault.www.Reward;
import selnenor.vault.www.RewardsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * No equals or hashCode is defined, so types compare by identity: two instances with the same id
 * remain distinct objects. Callers should keep using the handles returned from registration rather
 * than build look-alikes.
 */
public class PetModelType {

	/**
	 * Shared 1.0 by 1.0 size that several variants pass explicitly, some so they can use the
	 * longer PetVariant constructor forms that also take a string and, for one variant, a boolean.
	 * The black and white cat variants pass their own 0.5 by 0.5 dimensions instead.
	 */
	private static final PetHelper.PetDimensions DEFAULT_DIMENSIONS = new PetHelper.PetDimensions(1.0F, 1.0F);

	/**
	 * Each handle is null until register() assigns it. The handles are public and not final, so
	 * any code can read or replace them; reading one before register() has run yields null.
	 */
	public static PetModelType HUSKY;
	public static PetModelType UNICORN;
	public static PetModelType ELEPHANT;
	public static PetModelType MOOSE;
	public static PetModelType PUG;
    public static PetModelType LION;
	public static PetModelType RACCOON;
	public static PetModelType SHIBA;
	public static PetModelType BABY_CREEPER;
	public static PetModelType CAT;
    public static PetModelType PANDA;
    public static PetModelType PAPILLON;
	public static PetModelType PENGUIN;
	public static PetModelType DYLAN;
	public static PetModelType GOAT;
	public static PetModelType SEAL;
	public static PetModelType PIG;
    public static PetModelType RED_DRAGON;

	/**
	 * Guard for register(). This class sets it to true once and never resets it, so the
	 * registration body runs at most once per class loading.
	 */
	private static boolean registered = false;

	/**
	 * Key the type was created with; final, and set only by the constructor.
	 */
	private final String id;
	/**
	 * Variants in the order they were given and then appended. getVariants() and getVariants(UUID)
	 * both keep this order. The list is mutable so that addVariant can grow it.
	 */
	private final List<PetHelper.PetVariant> variants;

	/**
	 * Package-private, so only code in this package can create a type directly. The varargs may be
	 * empty, which gives a type with no variants until addVariant is called.
	 */
	PetModelType(String id, PetHelper.PetVariant... variants) {
		this.id = id;
		// List.of throws NullPointerException for a null array or any null element, so a null
		// variant fails here at construction. Its result cannot be modified, so it is copied into
		// an ArrayList; without the copy, addVariant would throw UnsupportedOperationException.
		this.variants = new ArrayList<>(List.of(variants));
	}

	/**
	 * Must run before any static handle is read. Each block registers one id with its variants in
	 * order, and each variant's resources are built by VaultMod.id from plain paths. Several
	 * variants reuse one geometry and animation and change only the texture. For example, all
	 * three pig variants share geo/pig.geo.json and animations/pig.animation.json and differ in
	 * their texture file, and the two seal variants share the seal files in the same way.
	 */
	public static void register() {
		// A repeat call returns here without touching the handles, so variants appended through
		// addVariant after the first run are kept.
		if (registered)
			return;

        // The flag is set before any registration runs. If the first call stops partway through
        // with an exception, a second call still returns at once, and handles not yet assigned
        // stay null. In the body, the teddy variant starts from PetTrait.Builder.create() rather
        // than defaultPet(). The goat adds an AnimationControllerTrait.periodic trait on top of
        // blink and sleep. The greg variant passes "float" and true after DEFAULT_DIMENSIONS, and
        // both dragon variants pass "fly".
        registered = true;

		// husky
		HUSKY = PetModelRegistry.register("husky",
			new PetHelper.PetVariant("venus", "Venus", false, false, PetHelper.PetTrait.Builder.defaultPet().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/husky.geo.json"),
					VaultMod.id("textures/entity/husky.png"),
					VaultMod.id("animations/husky.animation.json"))),

			new PetHelper.PetVariant("skeleton_husky", "Skeleton Husky", false, true, PetHelper.PetTrait.Builder.defaultPet().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/husky.geo.json"),
					VaultMod.id("textures/entity/companion/skeleton_husky.png"),
					VaultMod.id("animations/husky.animation.json")))
		);

		// unicorn
		UNICORN = PetModelRegistry.register("unicorn",
			new PetHelper.PetVariant("unicorn", "Unicorn", false, false, PetHelper.PetTrait.Builder.defaultPet().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/unicorn.geo.json"),
					VaultMod.id("textures/entity/unicorn.png"),
					VaultMod.id("animations/unicorn.animation.json"))),

			new PetHelper.PetVariant("dino", "Dino", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().addDance().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/dino.geo.json"),
					VaultMod.id("textures/entity/skallibomba.png"),
					VaultMod.id("animations/dino.animation.json"))),

			new PetHelper.PetVariant("reindeer", "Reindeer", false, true, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/reindeer.geo.json"),
					VaultMod.id("textures/entity/companion/reindeer.png"),
					VaultMod.id("animations/reindeer.animation.json"))),

			new PetHelper.PetVariant("camel", "Camel", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/camel.geo.json"),
					VaultMod.id("textures/entity/companion/camel.png"),
					VaultMod.id("animations/camel.animation.json"))),

			new PetHelper.PetVariant("peacock", "Peacock", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addDance().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/peacock.geo.json"),
					VaultMod.id("textures/entity/companion/peacock.png"),
					VaultMod.id("animations/peacock.animation.json")))
		);

		// elephant
		ELEPHANT = PetModelRegistry.register("elephant",
			new PetHelper.PetVariant("elephant", "Elephant", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/elephant.geo.json"),
					VaultMod.id("textures/entity/elephant.png"),
					VaultMod.id("animations/elephant.animation.json"))),

			new PetHelper.PetVariant("muddy_elephant", "Muddy Elephant", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
					new PetHelper.PetRenderData(
						VaultMod.id("geo/companion/muddy_elephant.geo.json"),
						VaultMod.id("textures/entity/companion/muddy_elephant.png"),
                        VaultMod.id("animations/elephant.animation.json")))
		);

		// moose
		MOOSE = PetModelRegistry.register("moose",
			new PetHelper.PetVariant("moose", "Moose", false, false, PetHelper.PetTrait.Builder.defaultPet()
				.addSleep()
				.build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/moose.geo.json"),
					VaultMod.id("textures/entity/moose.png"),
					VaultMod.id("animations/moose.animation.json")))
		);

		// pug
		PUG = PetModelRegistry.register("pug",
			new PetHelper.PetVariant("pug", "Wrinkles", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/pug.geo.json"),
					VaultMod.id("textures/entity/pug.png"),
					VaultMod.id("animations/pug.animation.json"))),

			new PetHelper.PetVariant("jade", "Jade", false, false, PetHelper.PetTrait.Builder.defaultPet()
				.addBlink().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/jade.geo.json"),
					VaultMod.id("textures/entity/companion/jade.png"),
					VaultMod.id("animations/jade.animation.json")))
		);

        // lion
        LION = PetModelRegistry.register("lion",
            new PetHelper.PetVariant("lion", "Lion", false, false, PetHelper.PetTrait.Builder.defaultPet()
                .addSleep().addBlink().build(),
                new PetHelper.PetRenderData(
                    VaultMod.id("geo/lion.geo.json"),
                    VaultMod.id("textures/entity/lion.png"),
                    VaultMod.id("animations/lion.animation.json")))
        );

		// raccoon
		RACCOON = PetModelRegistry.register("raccoon",
			new PetHelper.PetVariant("raccoon", "Raccoon", false, false, PetHelper.PetTrait.Builder.defaultPet().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/raccoon.geo.json"),
					VaultMod.id("textures/entity/raccoon.png"),
					VaultMod.id("animations/raccoon.animation.json"))),

			new PetHelper.PetVariant("tinyracoon", "Tiny Raccoon", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/tinyracoon.geo.json"),
					VaultMod.id("textures/entity/companion/tinyracoon.png"),
					VaultMod.id("animations/tinyracoon.animation.json")))
		);

		// shiba
		SHIBA = PetModelRegistry.register("shiba",
			new PetHelper.PetVariant("shiba", "Shiba", false, false, PetHelper.PetTrait.Builder.defaultPet().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/shiba.geo.json"),
					VaultMod.id("textures/entity/shiba.png"),
					VaultMod.id("animations/shiba.animation.json")))
		);

		// baby_creeper
		BABY_CREEPER = PetModelRegistry.register("baby_creeper",
			new PetHelper.PetVariant("baby_creeper", "Baby Creeper", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/baby_creeper.geo.json"),
					VaultMod.id("textures/entity/baby_creeper.png"),
					VaultMod.id("animations/baby_creeper.animation.json"))),

			new PetHelper.PetVariant("baby_creeper_gold", "Gold Baby Creeper", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/baby_creeper.geo.json"),
					VaultMod.id("textures/entity/gold_baby_creeper.png"),
					VaultMod.id("animations/baby_creeper.animation.json"))),

			new PetHelper.PetVariant("baby_creeper_pog", "POG Baby Creeper", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/baby_creeper_pog.geo.json"),
					VaultMod.id("textures/entity/pog_baby_creeper.png"),
					VaultMod.id("animations/baby_creeper.animation.json"))),

			new PetHelper.PetVariant("taffy", "Taffy", false, true, PetHelper.PetTrait.Builder.defaultPet().addBlink().addSleep().addDance().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/taffy.geo.json"),
					VaultMod.id("textures/entity/companion/taffy.png"),
					VaultMod.id("animations/taffy.animation.json")))
		);

		// cat
		CAT = PetModelRegistry.register("cat",
			new PetHelper.PetVariant("black_cat", "Black Cat", false, false, PetHelper.PetTrait.Builder.defaultPet().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/black_cat.geo.json"),
					VaultMod.id("textures/entity/black_cat.png"),
					VaultMod.id("animations/black_cat.animation.json")),
				new PetHelper.PetDimensions(0.5f, 0.5f)),

			new PetHelper.PetVariant("white_cat", "White Cat", false, false, PetHelper.PetTrait.Builder.defaultPet().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/white_cat.geo.json"),
					VaultMod.id("textures/entity/white_cat.png"),
					VaultMod.id("animations/white_cat.animation.json")),
				new PetHelper.PetDimensions(0.5f, 0.5f)),

			new PetHelper.PetVariant("cinder", "Cinder Cat", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/cinder.geo.json"),
					VaultMod.id("textures/entity/companion/cinder.png"),
					VaultMod.id("animations/cinder.animation.json")))
		);

		// panda
		PANDA = PetModelRegistry.register("panda",
			new PetHelper.PetVariant("panda", "Panda", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/panda.geo.json"),
					VaultMod.id("textures/entity/panda.png"),
					VaultMod.id("animations/panda.animation.json"))),

			new PetHelper.PetVariant("redpanda", "Red Panda", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/redpanda.geo.json"),
					VaultMod.id("textures/entity/companion/redpanda.png"),
					VaultMod.id("animations/redpanda.animation.json"))),

			new PetHelper.PetVariant("polar_bear", "Polar Bear", false, false, PetHelper.PetTrait.Builder.defaultPet().addBlink().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/polar_bear.geo.json"),
					VaultMod.id("textures/entity/companion/polar_bear.png"),
					VaultMod.id("animations/polar_bear.animation.json"))),

			new PetHelper.PetVariant("rat", "Rat", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/rat.geo.json"),
					VaultMod.id("textures/entity/companion/rat.png"),
					VaultMod.id("animations/rat.animation.json"))),

			new PetHelper.PetVariant("grizzly_bear", "Grizzly Bear", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/grizzly_bear.geo.json"),
					VaultMod.id("textures/entity/companion/grizzly_bear.png"),
					VaultMod.id("animations/grizzly_bear.animation.json")))
		);

		// papillon
		PAPILLON = PetModelRegistry.register("papillon",
			new PetHelper.PetVariant("papillon", "Papillon", false, false, PetHelper.PetTrait.Builder.defaultPet().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/papillon.geo.json"),
					VaultMod.id("textures/entity/papillon.png"),
					VaultMod.id("animations/papillon.animation.json")))
		);

        // penguin
        PENGUIN = PetModelRegistry.register("penguin",
            new PetHelper.PetVariant("penguin", "Penguin", false, false, PetHelper.PetTrait.Builder.defaultPet()
                .addSleep().addBlink().build(),
                new PetHelper.PetRenderData(
                    VaultMod.id("geo/penguin.geo.json"),
                    VaultMod.id("textures/entity/penguin.png"),
                    VaultMod.id("animations/penguin.animation.json"))),

            new PetHelper.PetVariant("dylan_penguin", "Dylan's Penguin", true, false, PetHelper.PetTrait.Builder.defaultPet()
                .addSleep().addBlink().build(),
                new PetHelper.PetRenderData(
                    VaultMod.id("geo/dylan_penguin.geo.json"),
                    VaultMod.id("textures/entity/dylan_penguin.png"),
                    VaultMod.id("animations/dylan_penguin.animation.json")))
        );

		// dylan
		DYLAN = PetModelRegistry.register("dylan",
			new PetHelper.PetVariant("dylan", "Dylan", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/dylan.geo.json"),
					VaultMod.id("textures/entity/companion/dylan.png"),
					VaultMod.id("animations/dylan.animation.json"))),

			new PetHelper.PetVariant("dylan_pink", "Pink Dylan", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/dylan.geo.json"),
					VaultMod.id("textures/entity/companion/dylan_pink.png"),
					VaultMod.id("animations/dylan.animation.json"))),

			new PetHelper.PetVariant("dylan_gold", "Gold Dylan", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/dylan.geo.json"),
					VaultMod.id("textures/entity/companion/dylan_gold.png"),
					VaultMod.id("animations/dylan.animation.json"))),

			new PetHelper.PetVariant("carrot", "Carrot", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/carrot.geo.json"),
					VaultMod.id("textures/entity/companion/carrot.png"),
					VaultMod.id("animations/carrot.animation.json"))),

			new PetHelper.PetVariant("bumbo_cactoni", "Bumbo Cactoni", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/bumbo_cactoni.geo.json"),
					VaultMod.id("textures/entity/companion/bumbo_cactoni.png"),
					VaultMod.id("animations/bumbo_cactoni.animation.json"))),

			new PetHelper.PetVariant("golden_bumbo_cactoni", "Golden Bumbo Cactoni", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/bumbo_cactoni.geo.json"),
					VaultMod.id("textures/entity/companion/bumbo_cactoni_golden.png"),
					VaultMod.id("animations/bumbo_cactoni.animation.json"))),

			new PetHelper.PetVariant("bumbo_pumpkini", "Bumbo Pumpkini", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/bumbo_pumpkini.geo.json"),
					VaultMod.id("textures/entity/companion/bumbo_pumpkini.png"),
					VaultMod.id("animations/bumbo_pumpkini.animation.json"))),

			new PetHelper.PetVariant("santa_dylan", "Santa Dylan", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addBlink().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/dylan_santa.geo.json"),
					VaultMod.id("textures/entity/companion/dylan_santa.png"),
					VaultMod.id("animations/dylan.animation.json"))),

			new PetHelper.PetVariant("gingerbread_man", "Gingerbread Man", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/gingerbread_man.geo.json"),
					VaultMod.id("textures/entity/companion/gingerbread_man.png"),
					VaultMod.id("animations/gingerbread_man.animation.json"))),

			new PetHelper.PetVariant("bumbo_frostoni", "Bumbo Frostoni", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/bumbo_frostoni.geo.json"),
					VaultMod.id("textures/entity/companion/bumbo_frostoni.png"),
					VaultMod.id("animations/bumbo_frostoni.animation.json"))),

			new PetHelper.PetVariant("blueberry_turtle", "Blueberry Turtle", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/blueberry_turtle.geo.json"),
					VaultMod.id("textures/entity/companion/blueberry_turtle.png"),
					VaultMod.id("animations/blueberry_turtle.animation.json"))),

			new PetHelper.PetVariant("teddy", "Teddy Bear", true, false, PetHelper.PetTrait.Builder.create().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/teddy.geo.json"),
					VaultMod.id("textures/entity/companion/teddy.png"),
					VaultMod.id("animations/teddy.animation.json"))),

			new PetHelper.PetVariant("tommy", "Tommy", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().addDance().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/villager.geo.json"),
					VaultMod.id("textures/entity/companion/tommy.png"),
					VaultMod.id("animations/villager.animation.json"))),

			new PetHelper.PetVariant(
				"greg", "Greg", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/greg.geo.json"),
					VaultMod.id("textures/entity/companion/greg.png"),
					VaultMod.id("animations/greg.animation.json")),
				DEFAULT_DIMENSIONS, "float", true),

			new PetHelper.PetVariant("mini_butcher", "Mini Butcher", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/mini_butcher.geo.json"),
					VaultMod.id("textures/entity/companion/mini_butcher.png"),
					VaultMod.id("animations/mini_butcher.animation.json")), DEFAULT_DIMENSIONS),

			new PetHelper.PetVariant("mini_dweller", "Mini Dweller", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
						VaultMod.id("geo/companion/mini_dweller.geo.json"),
						VaultMod.id("textures/entity/companion/mini_dweller.png"),
						VaultMod.id("animations/mini_dweller.animation.json")), DEFAULT_DIMENSIONS),

			new PetHelper.PetVariant("mini_elite_witherskelly", "Mini Elite Witherskeleton", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
						VaultMod.id("geo/companion/mini_elite_witherskelly.geo.json"),
						VaultMod.id("textures/entity/companion/mini_elite_witherskelly.png"),
						VaultMod.id("animations/mini_elite_witherskelly.animation.json")), DEFAULT_DIMENSIONS),

			new PetHelper.PetVariant("mini_goblin", "Mini Goblin", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
						VaultMod.id("geo/companion/mini_goblin.geo.json"),
						VaultMod.id("textures/entity/companion/mini_goblin.png"),
						VaultMod.id("animations/mini_goblin.animation.json")), DEFAULT_DIMENSIONS)
		);

		// goat
		GOAT = PetModelRegistry.register("goat",
			new PetHelper.PetVariant("goat", "Goat", false, false, PetHelper.PetTrait.Builder.defaultPet().addBlink()
				.addSleep()
				.addTrait(AnimationControllerTrait.periodic("RamAnimation", "bash", 5, 100)).build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/companion/goat.geo.json"),
					VaultMod.id("textures/entity/companion/goat.png"),
					VaultMod.id("animations/goat.animation.json")))
		);

		// seal
		SEAL = PetModelRegistry.register("seal",
			new PetHelper.PetVariant("white_seal", "White Seal", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/seal.geo.json"),
					VaultMod.id("textures/entity/companion/white_seal.png"),
					VaultMod.id("animations/seal.animation.json"))),

			new PetHelper.PetVariant("spotted_seal", "Spotted Seal", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/seal.geo.json"),
					VaultMod.id("textures/entity/companion/spotted_seal.png"),
					VaultMod.id("animations/seal.animation.json")))
		);

		// pig
		PIG = PetModelRegistry.register("pig",
			new PetHelper.PetVariant("pig", "Pig", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/pig.geo.json"),
					VaultMod.id("textures/entity/companion/pig.png"),
					VaultMod.id("animations/pig.animation.json"))),

			new PetHelper.PetVariant("bobby", "Bobby", true, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/pig.geo.json"),
					VaultMod.id("textures/entity/companion/bobby.png"),
					VaultMod.id("animations/pig.animation.json"))),

			new PetHelper.PetVariant("pig_crown", "Technoblade", false, true, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
				new PetHelper.PetRenderData(
					VaultMod.id("geo/pig.geo.json"),
					VaultMod.id("textures/entity/companion/pig_crown.png"),
					VaultMod.id("animations/pig.animation.json")))
		);

        // dragon
        RED_DRAGON = PetModelRegistry.register("red_dragon",
            new PetHelper.PetVariant("reddragon", "Red Dragon", false, false, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
                new PetHelper.PetRenderData(
                    VaultMod.id("geo/reddragon.geo.json"),
                    VaultMod.id("textures/entity/companion/reddragon.png"),
                    VaultMod.id("animations/reddragon.animation.json")),
                DEFAULT_DIMENSIONS, "fly"),

            new PetHelper.PetVariant("lunar_dragon", "Lunar Dragon", true, true, PetHelper.PetTrait.Builder.defaultPet().addSleep().build(),
                new PetHelper.PetRenderData(
                    VaultMod.id("geo/companion/lunar_dragon.geo.json"),
                    VaultMod.id("textures/entity/companion/lunar_dragon.png"),
                    VaultMod.id("animations/lunar_dragon.animation.json")),
                DEFAULT_DIMENSIONS, "fly")
        );
	}

	/**
	 * Returns the key passed at construction.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns a new array on each call. toArray with a zero-length array allocates one sized to
	 * the list, so writing into the result never changes the stored variants. A type with no
	 * variants yields an empty array.
	 */
	public PetHelper.PetVariant[] getVariants() {
		return variants.toArray(new PetHelper.PetVariant[0]);
	}

	/**
	 * Builds the subset of this type's variants that one player may use. A variant passes only if
	 * it needs no reward or the player's reward data holds its model, and
	 * PetHelper.isVariantUnlocked also accepts it. For example, with three variants where the
	 * second requires rewards and the player lacks that model, the result holds at most the first
	 * and third, in that order.
	 */
	public List<PetHelper.PetVariant> getVariants(@NotNull UUID uuid) {
		// A new list per call, so callers may change it without affecting the stored variants.
		List<PetHelper.PetVariant> ret = new ArrayList<>();

		// Reward data is fetched once per call and reused for every variant in the loop, rather
		// than looked up per variant.
		Reward rewards = RewardsManager.getInstance().getRewardData(uuid);

		// Iterates in stored order, so variants appended by addVariant are checked after the
		// registered ones.
		for (PetHelper.PetVariant variant : variants) {
			// The || short-circuits, so variants that do not require rewards never consult the
			// reward data. Otherwise the check asks whether the player owns the COMPANION model
			// whose id is VaultMod.id applied to the variant's type() string.
			boolean hasReward = !variant.requiresRewards() || rewards.hasModel(Reward.ArmorPiece.COMPANION, VaultMod.id(variant.type()));

			// Both conditions must hold. Because && short-circuits, PetHelper.isVariantUnlocked
			// runs only for variants that passed the reward check.
			if (hasReward && PetHelper.isVariantUnlocked(uuid, variant))
				ret.add(variant);
		}
		// Never null. It is empty when the type has no variants or when none passes both checks.
		return ret;
	}

	/**
	 * Appends to the end of this type's list and returns the same instance, so calls can be
	 * chained. There is no duplicate check: adding the same variant twice makes it appear twice in
	 * both getVariants results.
	 */
	public PetModelType addVariant(PetHelper.PetVariant variant) {
		// Changes the list that every later getVariants call on this instance reads, including
		// calls through the static handles set by register().
		this.variants.add(variant);
		// Returning this allows calls such as HUSKY.addVariant(a).addVariant(b) once register()
		// has assigned the handle.
		return this;
	}
}
