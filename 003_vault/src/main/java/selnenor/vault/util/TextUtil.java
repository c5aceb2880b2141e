package selnenor.vault.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;

/**
 * Text helpers.
 */
public class TextUtil {
	private static final Pattern COLOR_TAG = Pattern.compile("<#([0-9a-fA-F]{6})>(.*?)</#>");

	/**
	 * Text with colour tags: {@code <#RRGGBB>part</#>} colours that part, the rest stays unstyled
	 * (so it takes the style the caller applies). Null for null text.
	 */
	@Nullable
	public static MutableComponent applyColorTags(@Nullable String text) {
		if (text == null) return null;
		MutableComponent out = new TextComponent("");
		Matcher m = COLOR_TAG.matcher(text);
		int last = 0;
		while (m.find()) {
			if (m.start() > last) out.m_7220_(new TextComponent(text.substring(last, m.start())));
			Style color = Style.f_131099_.m_131148_(TextColor.m_131266_(Integer.parseInt(m.group(1), 16)));
			out.m_7220_(new TextComponent(m.group(2)).m_6270_(color));
			last = m.end();
		}
		if (last < text.length()) out.m_7220_(new TextComponent(text.substring(last)));
		return out;
	}
}
