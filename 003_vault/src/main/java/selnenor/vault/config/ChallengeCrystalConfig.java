/*
 * Holds challenge crystal presets keyed by string id, each entry bundling a crystal's objective,
 * layout, theme, time, modifiers, hazards, sigil and exhausted flag; getChallenge looks one up by
 * id.
 */
package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.item.crystal.hazard.CrystalHazards;
import selnenor.vault.item.crystal.layout.CrystalLayout;
import selnenor.vault.item.crystal.modifiers.CrystalModifiers;
import selnenor.vault.item.crystal.objective.CrystalObjective;
import selnenor.vault.item.crystal.theme.CrystalTheme;
import selnenor.vault.item.crystal.time.CrystalTime;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.Data;
import lombok.Getter;

public class ChallengeCrystalConfig extends Config {

    @Expose @Getter private Map<String, Entry> challenges;

    public String getName() {
        return "challenge_crystal";
    }

    protected void reset() {
        // After reset the map is empty, so every getChallenge call returns empty until entries are
        // added.
        this.challenges = new HashMap<>();
    }

    public Optional<Entry> getChallenge(String id) {
        // Empty both when the id is absent and when it maps to null.
        return Optional.ofNullable(this.challenges.get(id));
    }

    @Data
    public static class Entry {
        @Expose private final CrystalObjective objective;
        @Expose private final CrystalLayout layout;
        @Expose private final CrystalTheme theme;
        @Expose private final CrystalTime time;
        @Expose private final CrystalModifiers modifiers;
        @Expose private final CrystalHazards hazards;
        @Expose private final String sigil;
        /**
         * Boxed Boolean, so it may be null as well as true or false; unboxing it needs a null
         * check.
         */
        @Expose private final Boolean exhausted;
    }
}
