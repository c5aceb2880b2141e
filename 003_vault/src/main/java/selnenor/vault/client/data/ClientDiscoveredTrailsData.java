/*
 * Holds the client's copy of trail state in static fields shared by every caller: the discovered
 * trail types, the selected trail, a colour index and an on/off flag. receiveUpdate replaces all
 * four at once, and clear resets them to an empty set, no selection, index -1 and disabled.
 */
package selnenor.vault.client.data;

import selnenor.vault.item.PlayerParticleTrailItem.TrailType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Client-side cache for player's discovered trails and selection state.
 */
public class ClientDiscoveredTrailsData {

    private static Set<TrailType> discoveredTrails = new HashSet<>();
    private static TrailType selectedTrail = null;
    private static int selectedColorIndex = -1;
    private static boolean trailEnabled = false;

    public static void receiveUpdate(Set<TrailType> trails, @Nullable TrailType selected, int colorIndex, boolean enabled) {
        // Copies the incoming set so later changes to the caller's set do not reach the cache.
        discoveredTrails = new HashSet<>(trails);
        selectedTrail = selected;
        selectedColorIndex = colorIndex;
        trailEnabled = enabled;
    }

    public static Set<TrailType> getDiscoveredTrails() {
        // A view taken before receiveUpdate still shows the old set, because that method swaps the
        // reference; clear empties the current set in place, so the view does see that.
        return Collections.unmodifiableSet(discoveredTrails);
    }

    public static boolean hasDiscoveredTrail(TrailType type) {
        return discoveredTrails.contains(type);
    }

    @Nullable
    public static TrailType getSelectedTrail() {
        return selectedTrail;
    }

    public static int getSelectedColorIndex() {
        return selectedColorIndex;
    }

    public static boolean isTrailEnabled() {
        return trailEnabled;
    }

    public static void clear() {
        discoveredTrails.clear();
        selectedTrail = null;
        selectedColorIndex = -1;
        trailEnabled = false;
    }
}
