package selnenor.vault.config.entry;

import com.google.gson.annotations.Expose;

import java.util.List;

/** The lines of text that describe a quest. */
public class DescriptionData {
	@Expose private List<String> lines;

	public DescriptionData(List<String> lines) {
		this.lines = lines;
	}

	public List<String> getLines() {
		return this.lines == null ? List.of() : this.lines;
	}
}
