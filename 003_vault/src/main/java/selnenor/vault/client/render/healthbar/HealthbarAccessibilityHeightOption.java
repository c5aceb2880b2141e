/*
 * Defines four healthbar height options, each holding an integer height and serialized as its
 * lowercase name. A name lookup map and a height-sorted array are built once; fromString, byHeight
 * and cycle read them.
 */
package selnenor.vault.client.render.healthbar;

import com.google.common.base.Functions;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import net.minecraft.util.StringRepresentable;

public enum HealthbarAccessibilityHeightOption implements StringRepresentable {
    XS(2),
    SMALL(4),
    MEDIUM(8),
    LARGE(10);

    private final int height;

    private HealthbarAccessibilityHeightOption(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Keys are lowercase, so lookups ignore case once fromString lowercases its input; an unknown
     * name yields null.
     */
    private static final Map<String, HealthbarAccessibilityHeightOption> NAME_TO_TYPE = Arrays.stream(values())
            .collect(Collectors.toMap(HealthbarAccessibilityHeightOption::m_7912_, Functions.identity()));

    public static HealthbarAccessibilityHeightOption fromString(String name) {
        return NAME_TO_TYPE.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Sorted by height, not declaration order, so cycle and byHeight stay ascending if entries are
     * reordered.
     */
    private static final HealthbarAccessibilityHeightOption[] BY_HEIGHT = Arrays.stream(values())
            .sorted(Comparator.comparingInt(HealthbarAccessibilityHeightOption::getHeight))
            .toArray(HealthbarAccessibilityHeightOption[]::new);

    // returns the entry at the given index in height order, wrapping around past the last entry
    public static HealthbarAccessibilityHeightOption byHeight(int height) {
        // Example: 5 % 4 = 1 gives SMALL.
        return BY_HEIGHT[height % BY_HEIGHT.length];
    }

    @Nonnull
    @Override
    public String m_7912_() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public HealthbarAccessibilityHeightOption cycle() {
        // The tallest entry wraps to the shortest; otherwise indexOf finds this entry and the next
        // is returned, e.g. SMALL gives MEDIUM.
        if (this == BY_HEIGHT[BY_HEIGHT.length - 1])
            return BY_HEIGHT[0];
        return BY_HEIGHT[Arrays.asList(BY_HEIGHT).indexOf(this) + 1];
    }

    public @Nonnull String getSerializedNameUpper() {
        return this.name().toUpperCase(Locale.ROOT);
    }
}
