package selnenor.vault.init;

/**
 * Holds the string keys for abilities, grouped by ability: one key for the ability itself, usually
 * a key ending in _Base, and keys for its variants. All are public static final String literals,
 * so they are compile-time constants copied into the classes that use them, and changing a value
 * needs those classes recompiled. Any code that matches these names as text depends on the exact
 * characters, separators and case included.
 */
public class ModAbilities {
	
	//HEAL
	public static final String HEAL = "Heal";
	/**
	 * Variant keys repeat the ability key with a suffix: "Heal" plus "_Base" gives "Heal_Base",
	 * and plus "_Cleanse" gives "Heal_Cleanse".
	 */
	public static final String HEAL_BASE = "Heal_Base";
	public static final String HEAL_CLEANSE = "Heal_Cleanse";
    public static final String HEAL_GROUP = "Heal_Group";

	//DASH
	public static final String DASH = "Dash";
	public static final String DASH_BASE = "Dash_Base";
	public static final String DASH_DAMAGE = "Dash_Damage";
	public static final String DASH_WARP = "Dash_Warp";

	//NOVA
	public static final String NOVA = "Nova";
	public static final String NOVA_BASE = "Nova_Base";
	public static final String NOVA_SPEED = "Nova_Speed";
	public static final String NOVA_DOT = "Nova_Dot";

    //GHOST_WALK
    public static final String GHOST_WALK = "Ghost_Walk";
    public static final String GHOST_WALK_BASE = "Ghost_Walk_Base";
    /**
     * This value has a space between Ghost and Walk, unlike GHOST_WALK, so GHOST_WALK +
     * "_Spirit_Walk" would produce a different string; refer to the constant instead of building
     * the name.
     */
    public static final String GHOST_WALK_SPIRIT_WALK = "Ghost Walk_Spirit_Walk";

    //MEGA_JUMP
    public static final String MEGA_JUMP = "Mega_Jump";
    public static final String MEGA_JUMP_BASE = "Mega_Jump_Base";
    /**
     * As with the Ghost Walk variant, the Mega Jump variant values start with "Mega Jump" with a
     * space, not the "Mega_Jump" of MEGA_JUMP and MEGA_JUMP_BASE.
     */
    public static final String MEGA_JUMP_BREAK_UP = "Mega Jump_Break_Up";
    public static final String MEGA_JUMP_BREAK_DOWN = "Mega Jump_Break_Down";

    //RAMPAGE
    public static final String RAMPAGE = "Rampage";
    public static final String RAMPAGE_BASE = "Rampage_Base";
    public static final String RAMPAGE_LEECH = "Rampage_Leech";
    public static final String RAMPAGE_CHAIN = "Rampage_Chain";
    public static final String RAMPAGE_BLOODLUST = "Rampage_Bloodlust";
    public static final String RAMPAGE_BERSERKER = "Rampage_Berserker";
    /**
     * Rampage has five variant keys besides its base, more than any other group here.
     */
    public static final String RAMPAGE_INSTINCT = "Rampage_Instinct";

    //SMITE
    public static final String SMITE = "Smite";
    public static final String SMITE_BASE = "Smite_Base";
    public static final String SMITE_ARCHON = "Smite_Archon";
    public static final String SMITE_THUNDERSTORM = "Smite_Thunderstorm";
    public static final String SMITE_BLAST_WAVE = "Smite_Blast_Wave";

    //SUMMON_ETERNAL
    public static final String SUMMON_ETERNAL = "Summon_Eternal";
    /**
     * Summon Eternal, Hunter, Mana Shield Cast, Mana Shield, Retribution, Earthquake, Grenade,
     * Mana Barrier and Necromancy only have an ability key and a _Base key.
     */
    public static final String SUMMON_ETERNAL_BASE = "Summon_Eternal_Base";

    //EMPOWER
    public static final String EMPOWER = "Empower";
    public static final String EMPOWER_BASE = "Empower_Base";
    public static final String EMPOWER_ICE_ARMOUR = "Empower_Ice_Armour";
    public static final String EMPOWER_SLOWNESS_AURA = "Empower_Slowness_Aura";

    //VeinMiner
    public static final String VEIN_MINER = "Vein_Miner";
    public static final String VEIN_MINER_BASE = "Vein_Miner_Base";
    /**
     * The three Vein Miner variants start with "Vein Miner" with a space, while VEIN_MINER and
     * VEIN_MINER_BASE use "Vein_Miner".
     */
    public static final String VEIN_MINER_FORTUNE = "Vein Miner_Fortune";
    public static final String VEIN_MINER_DURABILITY = "Vein Miner_Durability";
    public static final String VEIN_MINER_VOID = "Vein Miner_Void";

    //HUNTER
    public static final String HUNTER = "Hunter";
    public static final String HUNTER_BASE = "Hunter_Base";

    //FARMER
    public static final String FARMER = "Farmer";
    public static final String FARMER_BASE = "Farmer_Base";
    public static final String FARMER_MELON = "Farmer_Melon";
    public static final String FARMER_CACTUS = "Farmer_Cactus";
    public static final String FARMER_ANIMAL = "Farmer_Animal";

    //MANA_SHIELD_CAST
    public static final String MANA_SHIELD_CAST = "Mana_Shield_Cast";
    /**
     * "Mana_Shield_Cast_Base" begins with "Mana_Shield", so a prefix test against MANA_SHIELD also
     * matches the Mana Shield Cast keys.
     */
    public static final String MANA_SHIELD_CAST_BASE = "Mana_Shield_Cast_Base";

    //MANA_SHIELD
    public static final String MANA_SHIELD = "Mana_Shield";
    public static final String MANA_SHIELD_BASE = "Mana_Shield_Base";

    //RETRIBUTION
    public static final String RETRIBUTION_BASE = "Retribution_Base";
    public static final String RETRIBUTION = "Retribution";

    //SHIELD_BASH
    public static final String SHIELD_BASH = "Shield_Bash";
    /**
     * Shield Bash has no _Base key; both variants share the "Shield_Bash_" prefix.
     */
    public static final String SHIELD_BASH_EARTHSHATTER = "Shield_Bash_Earthshatter";
    public static final String SHIELD_BASH_BATTERING_RAM = "Shield_Bash_Battering_Ram";

    // EARTHQUAKE_SINGULARITY
    public static final String EARTHQUAKE_SINGULARITY = "Earthquake_Singularity";
    /**
     * Neither Earthquake Singularity key ends in _Base, and both "Earthquake_Tremor" and
     * "Earthquake_Singularity" begin with the "Earthquake" value of EARTHQUAKE below.
     */
    public static final String EARTHQUAKE_TREMOR = "Earthquake_Tremor";

    //EARTHQUAKE
    public static final String EARTHQUAKE = "Earthquake";
    public static final String EARTHQUAKE_BASE = "Earthquake_Base";

    //CHAIN_LIGHTNING
    public static final String CHAIN_LIGHTNING = "Chain_Lightning";
    public static final String CHAIN_LIGHTNING_BASE = "Chain_Lightning_Base";
    public static final String CHAIN_LIGHTNING_CHARGED_BOLTS = "Chain_Lightning_Charged_Bolts";
    public static final String CHAIN_LIGHTNING_ORBS = "Chain_Lightning_Orbs";

    //GRENADE
    public static final String GRENADE = "Grenade";
    public static final String GRENADE_BASE = "Grenade_Base";

    //MANA_BARRIER
    public static final String MANA_BARRIER = "Mana_Barrier";
    public static final String MANA_BARRIER_BASE = "Mana_Barrier_Base";

    //NECROMANCY
    public static final String NECROMANCY = "Necromancy";
    public static final String NECROMANCY_BASE = "Necromancy_Base";

    //IMPLODE
    public static final String IMPLODE_BASE = "Implode_Base";
    public static final String IMPLODE = "Implode";
    public static final String IMPLODE_LIFE_TAP = "Implode_Life_Tap";

    //TAUNT
    public static final String TAUNT = "Taunt";
    public static final String TAUNT_BASE = "Taunt_Base";
    public static final String TAUNT_REPEL = "Taunt_Repel";
    public static final String TAUNT_CHARM = "Taunt_Charm";
    public static final String TAUNT_DECOY = "Taunt_Decoy";

    //STONEFALL
    public static final String STONEFALL = "Stonefall";
    public static final String STONEFALL_BASE = "Stonefall_Base";
    public static final String STONEFALL_SNOW = "Stonefall_Snow";
    public static final String STONEFALL_COLD = "Stonefall_Cold";

    //TOTEM
    public static final String TOTEM = "Totem";
    public static final String TOTEM_BASE = "Totem_Base";
    public static final String TOTEM_PLAYER_DAMAGE = "Totem_Player_Damage";
    public static final String TOTEM_MOB_DAMAGE = "Totem_Mob_Damage";
    public static final String TOTEM_MANA_REGEN = "Totem_Mana_Regen";

    //JAVELIN
    public static final String JAVELIN = "Javelin";
    public static final String JAVELIN_BASE = "Javelin_Base";
    public static final String JAVELIN_PIERCING = "Javelin_Piercing";
    public static final String JAVELIN_SCATTER = "Javelin_Scatter";
    public static final String JAVELIN_SIGHT = "Javelin_Sight";

    //SHELL
    public static final String SHELL = "Shell";
    public static final String SHELL_BASE = "Shell_Base";
    public static final String SHELL_QUILL = "Shell_Quill";
    public static final String SHELL_PORCUPINE = "Shell_Porcupine";

    //FIREBALL
    public static final String FIREBALL = "Fireball";
    public static final String FIREBALL_BASE = "Fireball_Base";
    public static final String FIREBALL_VOLLEY = "Fireball_Volley";
    public static final String FIREBALL_FIRESHOT = "Fireball_Fireshot";

    //Storm Arrow
    public static final String STORM_ARROW = "Storm_Arrow";
    public static final String STORM_ARROW_BASE = "Storm_Arrow_Base";
    /**
     * "Storm_Arrow_Blizzard" and SHARD_BLIZZARD are separate values; only the former carries its
     * group's prefix.
     */
    public static final String STORM_ARROW_BLIZZARD = "Storm_Arrow_Blizzard";

    //Battle Cry
    public static final String BATTLE_CRY = "Battle_Cry";
    public static final String BATTLE_CRY_BASE = "Battle_Cry_Base";
    public static final String BATTLE_CRY_SPECTRAL_STRIKE = "Battle_Cry_Spectral_Strike";
    public static final String BATTLE_CRY_LUCKY_STRIKE = "Battle_Cry_Lucky_Strike";

    //ICE_BOLT
    public static final String ICE_BOLT = "Ice_Bolt";
    public static final String ICE_BOLT_BASE = "Ice_Bolt_Base";
    public static final String ICE_BOLT_BLAST = "Ice_Bolt_Blast";
    /**
     * Listed with Ice Bolt, but its value does not start with "Ice_Bolt", so a prefix check on
     * ICE_BOLT will not find it.
     */
    public static final String SHARD_BLIZZARD = "Shard_Blizzard";

    //ARCANE
    public static final String ARCANE = "Arcane";
    public static final String ARCANE_BASE = "Arcane_Base";
    public static final String ARCANE_RAIL = "Arcane_Rail";
    public static final String ARCANE_PRISM = "Arcane_Prism";

    //RIFTBLADE
    public static final String RIFTBLADE = "Riftblade";
    public static final String RIFTBLADE_BASE = "Riftblade_Base";
    public static final String RIFTBLADE_CLEAVE = "Riftblade_Cleave";
    /**
     * Riftblade's two variants follow the usual prefix pattern, for example "Riftblade" plus
     * "_Vortex" gives this value.
     */
    public static final String RIFTBLADE_VORTEX = "Riftblade_Vortex";
}
