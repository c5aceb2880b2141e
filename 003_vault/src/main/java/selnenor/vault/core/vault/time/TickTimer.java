package selnenor.vault.core.vault.time;

/**
 * A clock that is shown without running a vault (the HUD editor's sample timer).
 */
public class TickTimer extends TickClock {
}
