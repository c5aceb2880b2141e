/*
 * Calls the camera mixin's private onSetup by reflection on an anonymous MixinCamera. When the
 * active client vault lacks camera_behind, the third-person-back camera type stays. When the vault
 * has it, the type becomes first person, and the recorded rotation is the first angle plus 180
 * with the second negated.
 */
package selnenor.vault.mixin;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import standin.Host;

class CameraMixinTest {
	// The camera setup injection, run as the camera's setup would right after it placed the camera.
	@Test
	void aBehindCameraModifierTurnsTheFirstPersonViewRound() throws Exception {
		Host.start("selnenor.vault.VaultMod");
		Minecraft mc = Minecraft.m_91087_();
		float[] turned = new float[2];
		// The first override records the two angles it receives; the others do nothing or return
		// the distance unchanged, so only the mixin's own change is seen.
		MixinCamera camera = new MixinCamera() {
			@Override
			protected void m_90572_(float yRot, float xRot) {
				turned[0] = yRot;
				turned[1] = xRot;
			}

			@Override
			protected void m_90584_(double x, double y, double z) {
			}

			@Override
			protected void m_90568_(double x, double y, double z) {
			}

			@Override
			protected double m_90566_(double distance) {
				return distance;
			}
		};
		// These two private fields are set by reflection to 30 and 10, the angles the mixin starts
		// from.
		Field yRot = MixinCamera.class.getDeclaredField("f_90558_"), xRot = MixinCamera.class.getDeclaredField("f_90557_");
		yRot.setAccessible(true);
		xRot.setAccessible(true);
		yRot.set(camera, 30.0F);
		xRot.set(camera, 10.0F);
		Method setup = MixinCamera.class.getDeclaredMethod("onSetup", BlockGetter.class, Entity.class, boolean.class, boolean.class, float.class, CallbackInfo.class);
		setup.setAccessible(true);
		mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);

		// Without the modifier nothing changes.
		ClientVaults.setActive(new Vault().set(Vault.MODIFIERS, new Modifiers()));
		setup.invoke(camera, mc.f_91073_, mc.f_91074_, true, false, 0.0F, new CallbackInfo("setup", false));
		assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());

		ClientVaults.setActive(new Vault().set(Vault.MODIFIERS, new Modifiers().add(VaultModifierRegistry.getOpt(VaultMod.id("camera_behind")).orElseThrow())));
		setup.invoke(camera, mc.f_91073_, mc.f_91074_, true, false, 0.0F, new CallbackInfo("setup", false));
		assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
		// 30 + 180 = 210, and 10 becomes -10.
		assertArrayEquals(new float[] {210.0F, -10.0F}, turned);
		// Clearing the active vault keeps the modifier from affecting later code that reads
		// ClientVaults.
		ClientVaults.setActive(null);
	}
}
