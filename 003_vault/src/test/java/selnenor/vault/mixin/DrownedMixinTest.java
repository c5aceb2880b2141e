/*
 * Drives the drowned mixin's three injected handlers by reflection on two drowned, one in the
 * overworld and one in a vault's world, to compare their behaviour. Outside a vault no handler
 * cancels, so vanilla targeting, swimming and travel go on. Inside a vault, a non-null target is
 * accepted by cancelling with true. In water the swimming update is cancelled with the water
 * navigation set, and the travel step is cancelled after the handler moves the drowned itself. Out
 * of water the ground navigation comes back and travel is left to vanilla.
 */
package selnenor.vault.mixin;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.init.ModEntities;
import selnenor.vault.world.data.ServerVaults;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import standin.Host;

class DrownedMixinTest {
	/** A drowned as the mixin makes it: its two navigations and the water it may be in. */
	static class TestDrowned extends MixinDrowned {
		/**
		 * Chosen by the test and read back through the override below, so each case can decide
		 * whether the drowned counts as in water.
		 */
		boolean water;

		TestDrowned(Level level) {
			super(ModEntities.JACK, level);
			// Both navigation fields are filled so the swimming handler has the two instances to
			// switch between; later asserts compare against these exact objects with assertSame.
			this.waterNavigation = new WaterBoundPathNavigation(this, level);
			this.groundNavigation = new GroundPathNavigation(this, level);
		}

		/**
		 * Reports a wish to swim in every case, leaving the water flag and the world as the inputs
		 * the test varies.
		 */
		@Override
		boolean wantsToSwim() {
			return true;
		}

		@Override
		public boolean m_20069_() {
			return this.water;
		}
	}

	// The injected handlers, called as the drowned's okTarget, updateSwimming and travel would.
	@Test
	void inAVaultDrownedTakeAnyTargetAndSwimWhileInWater() throws Exception {
		Host host = Host.start("selnenor.vault.VaultMod");
		// A vault registered with the latest version gets its own world from ServerVaults, so the
		// second drowned can be built inside it while the first stays in the overworld.
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest()));
		TestDrowned outside = new TestDrowned(host.overworld());
		TestDrowned inside = new TestDrowned(ServerVaults.getWorld(vault).orElseThrow());
		// Both start in water, so the world is the only difference between the two runs.
		outside.water = inside.water = true;

		assertFalse(okTarget(outside, host.player()).isCancelled());
		assertFalse(updateSwimming(outside).isCancelled());
		assertFalse(travel(outside, new Vec3(0, 0, 1)).isCancelled());

		// In the vault the target check is cancelled with a return value of true; a null target is
		// left uncancelled for vanilla to judge.
		CallbackInfoReturnable<Boolean> target = okTarget(inside, host.player());
		assertTrue(target.isCancelled() && target.getReturnValue());
		assertFalse(okTarget(inside, null).isCancelled());
		assertTrue(updateSwimming(inside).isCancelled());
		assertSame(inside.waterNavigation, inside.m_21573_());
		assertTrue(inside.m_6069_());
		Vec3 start = inside.m_20182_();
		assertTrue(travel(inside, new Vec3(0, 0, 1)).isCancelled());
		// With input (0, 0, 1) one step moves the drowned 0.01 along z and leaves a z velocity of
		// 0.009, nine tenths of the step, both checked to within 1e-6.
		assertEquals(0.01, inside.m_20182_().f_82481_ - start.f_82481_, 1.0E-6);
		assertEquals(0.009, inside.m_20184_().f_82481_, 1.0E-6);

		// Once out of water the same update swaps back to the ground navigation, clears swimming,
		// and travel is no longer cancelled.
		inside.water = false;
		updateSwimming(inside);
		assertSame(inside.groundNavigation, inside.m_21573_());
		assertFalse(inside.m_6069_());
		assertFalse(travel(inside, new Vec3(0, 0, 1)).isCancelled());
	}

	private static CallbackInfoReturnable<Boolean> okTarget(MixinDrowned drowned, LivingEntity target) throws Exception {
		// The callback is built cancellable so the handler is able to cancel it and set a return
		// value; the caller then reads both from the returned object.
		CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("okTarget", true);
		handler("okTargetVaultOverride", LivingEntity.class, CallbackInfoReturnable.class).invoke(drowned, target, cir);
		return cir;
	}

	private static CallbackInfo updateSwimming(MixinDrowned drowned) throws Exception {
		CallbackInfo ci = new CallbackInfo("updateSwimming", true);
		handler("forceSwimmingInVaults", CallbackInfo.class).invoke(drowned, ci);
		return ci;
	}

	private static CallbackInfo travel(MixinDrowned drowned, Vec3 input) throws Exception {
		CallbackInfo ci = new CallbackInfo("travel", true);
		handler("travelVaultOverride", Vec3.class, CallbackInfo.class).invoke(drowned, input, ci);
		return ci;
	}

	private static Method handler(String name, Class<?>... types) throws Exception {
		// getDeclaredMethod looks only at MixinDrowned's own methods, and setAccessible lets the
		// test call a private handler with the drowned as receiver.
		Method method = MixinDrowned.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method;
	}
}
