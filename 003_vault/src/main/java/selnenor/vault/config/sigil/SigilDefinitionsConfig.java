/*
 * Holds the list of known sigil ids, saved as "sigil_definitions"; a reset leaves exactly one
 * definition, "default".
 */
package selnenor.vault.config.sigil;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The sigils that exist; each has its own level settings in sigils/<id>.json (SigilConfig).
 */
public class SigilDefinitionsConfig extends Config {
	@Expose
	private List<SigilDefinition> sigils;

	@Override
	public String getName() {
		return "sigil_definitions";
	}

	@Override
	protected void reset() {
		// Assigned rather than cleared, because the field has no initial value before the first
		// reset.
		this.sigils = new ArrayList<>();
		this.sigils.add(new SigilDefinition("default"));
	}

	public List<SigilDefinition> getSigils() {
		return this.sigils;
	}

	/**
	 * Holds only the id, which is both the serialized field and the key for the sigil's own
	 * config.
	 */
	public static class SigilDefinition {
		@Expose
		private final String id;

		public SigilDefinition(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}
	}
}
