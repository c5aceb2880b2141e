package selnenor.vault.client.gui.overlay.pickupnotifier;

import selnenor.vault.client.gui.overlay.pickupnotifier.data.NotifierPreset;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The pickup notifier presets by id (made by the presets screen, not in this build) and the
 * active one (none: every pickup is shown).
 */
public class NotifierPresetManager {
	private static final NotifierPresetManager INSTANCE = new NotifierPresetManager();
	private final Map<String, NotifierPreset> presets = new LinkedHashMap<>();
	@Nullable
	private String activePresetId;

	public static NotifierPresetManager getInstance() {
		return INSTANCE;
	}

	public Collection<NotifierPreset> getAllPresets() {
		return this.presets.values();
	}

	@Nullable
	public NotifierPreset getActivePreset() {
		return this.activePresetId == null ? null : this.presets.get(this.activePresetId);
	}

	@Nullable
	public String getActivePresetId() {
		return this.activePresetId;
	}

	/** Null (or an unknown id) makes no preset active. */
	public void setActivePreset(@Nullable String id) {
		this.activePresetId = id != null && this.presets.containsKey(id) ? id : null;
	}
}
