/*
 * Checks how the abilities screen binds quickfire keys: while an ability row is hovered, the next
 * non-left mouse button or key press is bound to that ability and the event is cancelled, a key
 * held by another ability is moved over, and pressing the bound key casts the ability on the
 * server. Events are posted on the Forge bus the way the game's input handler posts them, and post
 * reports whether a listener cancelled them. The row is hovered by calling m_6305_ with a point
 * one pixel inside it.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.screen.player.AbilitiesElementContainerScreen;
import selnenor.vault.init.ModAbilities;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.mana.Mana;
import selnenor.vault.skill.Abilities;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.world.data.PlayerAbilitiesData;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class AbilityKeyBindingTest {
	@Test
	void hoveringAnAbilityBindsTheNextInputAndTheBoundKeyCastsIt() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		AbilitiesElementContainerScreen screen = Abilities.openScreen(host);
		LabelElement<?> row = Abilities.row(screen, ModConfigs.ABILITIES.getAbilityById(ModAbilities.ARCANE).orElseThrow().getName());
		KeyMapping arcane = ModKeybinds.abilityQuickfireKey.get(ModAbilities.ARCANE);
		// Any other ability's mapping serves as the earlier owner of K, so taking K away from it
		// can be checked.
		KeyMapping other = ModKeybinds.abilityQuickfireKey.values().stream().filter(k -> k != arcane).findFirst().orElseThrow();
		InputConstants.Key k = InputConstants.m_84827_(GLFW.GLFW_KEY_K, 0);
		other.setKeyModifierAndCode(KeyModifier.NONE, k);

		// Without hovering an ability the screen keeps its input.
		assertFalse(post(new ScreenEvent.KeyboardKeyPressedEvent.Pre(screen, GLFW.GLFW_KEY_K, 0, 0)));
		// Hovered: a left click still reaches the screen, an extra mouse button is bound.
		screen.m_6305_(new PoseStack(), row.x() + 1, row.y() + 1, 0.0F);
		// Button 0 is neither bound nor cancelled, so an ordinary click still reaches the screen
		// while the row is hovered.
		assertFalse(post(new ScreenEvent.MouseClickedEvent.Pre(screen, row.x() + 1, row.y() + 1, 0)));
		post(new InputEvent.MouseInputEvent(0, GLFW.GLFW_RELEASE, 0));
		// Button 3 is cancelled and bound, so the mapping's key becomes mouse button 3.
		assertTrue(post(new ScreenEvent.MouseClickedEvent.Pre(screen, row.x() + 1, row.y() + 1, 3)));
		assertEquals(InputConstants.Type.MOUSE.m_84895_(3), arcane.getKey());
		// Hovered again: K is taken from the ability that had it.
		screen.m_6305_(new PoseStack(), row.x() + 1, row.y() + 1, 0.0F);
		// K belonged to other; binding it to arcane leaves other with InputConstants.f_84822_, so
		// no two abilities keep the same key.
		assertTrue(post(new ScreenEvent.KeyboardKeyPressedEvent.Pre(screen, GLFW.GLFW_KEY_K, 0, 0)));
		assertEquals(k, arcane.getKey());
		assertEquals(InputConstants.f_84822_, other.getKey());
		mc.m_91152_(null);

		// Pressing K now casts the ability on the server.
		TieredSkill base = (TieredSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.ARCANE_BASE).orElseThrow();
		// Learns the arcane base skill for the player, so the key press has an ability to cast.
		base.learn(new SkillContext(new SkillContext.Source(player, null), 100, 100, 100, 0));
		// Mana starts at exactly 100, so any mana spent by the cast shows up as a value below 100.
		Mana.set(player, 100.0F);
		// The three ticks that follow give the press time to reach the server and be acted on
		// there.
		KeyMapping.m_90837_(k, true);
		host.tick(3);
		assertTrue(Mana.get(player) < 100.0F);
	}

	/** Posts as the game's input handler does; true when a listener cancelled it. */
	private static boolean post(Event event) {
		// The bus call's result is not used; whether the event was cancelled is read from the
		// event itself afterwards.
		MinecraftForge.EVENT_BUS.post(event);
		return event.isCanceled();
	}
}
