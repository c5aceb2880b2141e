package selnenor.vault;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/** Each test class starts on a fresh game folder: no world, config or options left by an earlier class. */
public class FreshGameFolder implements BeforeAllCallback {
	@Override
	public void beforeAll(ExtensionContext context) throws IOException {
		for (String folder : new String[] {"world", "config", "vault-settings"}) {
			if (!Files.exists(Path.of(folder))) continue;
			try (Stream<Path> files = Files.walk(Path.of(folder))) {
				for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
			}
		}
	}
}
