package selnenor.vault.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import standin.Host;

class MixinConfigTest {
	// The config named in mods.toml lists every mixin class of the build (common and client lists), each loadable.
	@Test
	void modsTomlNamesTheConfigListingEveryMixin() throws Exception {
		Host.start("selnenor.vault.VaultMod");
		ClassLoader loader = getClass().getClassLoader();
		String toml = new String(loader.getResourceAsStream("META-INF/mods.toml").readAllBytes(), StandardCharsets.UTF_8);
		String name = toml.replaceAll("(?s).*\\[\\[mixins]]\\s*config=\"([^\"]+)\".*", "$1");
		JsonObject config = JsonParser.parseReader(new InputStreamReader(loader.getResourceAsStream(name))).getAsJsonObject();
		String pkg = config.get("package").getAsString();
		List<String> listed = new ArrayList<>();
		for (String side : List.of("mixins", "client")) {
			config.getAsJsonArray(side).forEach(e -> listed.add(e.getAsString()));
		}
		for (String mixin : listed) {
			Class.forName(pkg + "." + mixin, false, loader);
		}
		File dir = new File(loader.getResource(pkg.replace('.', '/') + "/" + listed.get(0) + ".class").toURI()).getParentFile();
		List<String> built = Arrays.stream(dir.list()).filter(f -> f.endsWith(".class") && !f.contains("$"))
				.map(f -> f.substring(0, f.length() - 6)).sorted().toList();
		assertEquals(built, listed.stream().sorted().toList());
	}
}
