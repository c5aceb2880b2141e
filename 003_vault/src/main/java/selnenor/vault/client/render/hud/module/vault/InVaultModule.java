/*
 * Base for HUD modules that draw only while the local player is in an active vault.
 * createRenderContext attaches the vault and this player's listener to the context as custom data.
 * The final renderModule repeats the same lookup on its own, then hands off to the subclass's
 * renderVault. When no vault is active and the HUD is being edited, it calls renderEditing
 * instead.
 */
package selnenor.vault.client.render.hud.module.vault;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.render.hud.module.AbstractHudModule;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.player.Listener;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.intellij.lang.annotations.Pattern;

public abstract class InVaultModule<T extends ModuleRenderContext> extends AbstractHudModule<T> {

    protected InVaultModule(@Pattern("^[a-z0-9_]+$") String key, String displayName, String description) {
        super(key, displayName, description);
    }

    @Override
    public T createRenderContext(float renderScale, int screenWidth, int screenHeight, double mouseX,
                                 double mouseY, boolean editing, boolean selected, PoseStack poseStack,
                                 float partialTicks) {
        T context = super.createRenderContext(renderScale, screenWidth, screenHeight, mouseX, mouseY,
                editing, selected, poseStack, partialTicks);

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return context;
        } else {
            // An active client vault is ignored unless VaultUtils.isVaultLevel accepts the
            // player's f_19853_ value, so no vault data gets attached.
            Optional<Vault> vaultOpt = !VaultUtils.isVaultLevel(player.f_19853_) ? Optional.empty() : ClientVaults.getActive();

            if (vaultOpt.isPresent()) {
                Vault vault = vaultOpt.get();
                UUID currentPlayer = player.m_142081_();
                // The listener found for this player's UUID can be null; it is stored as is.
                Listener listener = vault.map(Vault.LISTENERS, listeners -> listeners.get(currentPlayer), null);

                context.setCustomData("vault", vault);
                context.setCustomData("listener", listener);
            }
        }

        return context;
    }

    @Override
    protected final void renderModule(T context) {
        boolean editing = context.isEditing();

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // The lookup is repeated here rather than read from the context's custom data, so drawing
        // does not depend on what createRenderContext attached.
        Optional<Vault> vaultOpt = !VaultUtils.isVaultLevel(player.f_19853_) ? Optional.empty() : ClientVaults.getActive();

        if (vaultOpt.isPresent()) {
            Vault vault = vaultOpt.get();
            UUID currentPlayer = player.m_142081_();
            Listener listener = vault.map(Vault.LISTENERS, listeners -> listeners.get(currentPlayer), null);

            // A vault with no listener for this player draws nothing, and renderEditing is not
            // reached in that case even while editing.
            if (listener == null) {
                return;
            }

            this.renderVault(context, vault, listener);
        } else if (editing) {
            this.renderEditing(context);
        }
    }

    protected abstract void renderVault(T renderContext, Vault vault, Listener listener);

    /**
     * By default, the edit preview draws nothing.
     */
    protected void renderEditing(T renderContext) {}
}
