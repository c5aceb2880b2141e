package selnenor.vault.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import standin.Host;

class MixinConfigTest {
	// Each config named in mods.toml lists every mixin class of its package (common and client lists), each loadable.
	@Test
	void modsTomlNamesTheConfigListingEveryMixin() throws Exception {
		Host.start("selnenor.vault.VaultMod");
		ClassLoader loader = getClass().getClassLoader();
		String toml = new String(loader.getResourceAsStream("META-INF/mods.toml").readAllBytes(), StandardCharsets.UTF_8);
		Matcher names = Pattern.compile("\\[\\[mixins]]\\s*config=\"([^\"]+)\"").matcher(toml);
		int configs = 0;
		for (; names.find(); configs++) {
			JsonObject config = JsonParser.parseReader(new InputStreamReader(loader.getResourceAsStream(names.group(1)))).getAsJsonObject();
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
		// the vault's own mixins, and the Curios ones in a config that is not required (Curios may be absent)
		assertEquals(2, configs);
	}
}
