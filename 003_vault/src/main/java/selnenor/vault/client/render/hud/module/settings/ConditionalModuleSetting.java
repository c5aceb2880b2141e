package selnenor.vault.client.render.hud.module.settings;

/**
 * A setting shown only while its condition holds.
 */
public interface ConditionalModuleSetting {
	boolean shouldDisplay();
}
