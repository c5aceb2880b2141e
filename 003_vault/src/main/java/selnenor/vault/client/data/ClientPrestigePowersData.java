/*
 * Keeps the client's prestige tree in one static field and answers queries about unlocked tiered
 * skills by walking that tree. updatePrestigePowers copies a received tree into the existing
 * instance through a bit buffer, then calls the selection screen if it is open.
 */
package selnenor.vault.client.data;

import selnenor.vault.client.gui.screen.PrestigePowerSelectionScreen;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.network.message.KnownPrestigePowersMessage;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.prestige.core.ActivatePrestigePower;
import selnenor.vault.skill.tree.PrestigeTree;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

public class ClientPrestigePowersData {

    private static PrestigeTree PRESTIGE = new PrestigeTree();

    public static PrestigeTree getTree() {
        return PRESTIGE;
    }
    
    @Nonnull
    public static List<TieredSkill> getLearnedPrestigeNodes() {
        List<TieredSkill> prestigeList = new ArrayList<>();
        // Visits every TieredSkill and keeps only unlocked ones; the result is an empty list, not
        // null, when none are unlocked.
        PRESTIGE.iterate(TieredSkill.class, prestige -> {
            if (prestige.isUnlocked())
                prestigeList.add(prestige);
        });
        return prestigeList;
    }
    
    @Nonnull
    public static List<TieredSkill> getLearnedActivatablePrestigeNodes() {
        List<TieredSkill> prestigeList = new ArrayList<>();
        PRESTIGE.iterate(TieredSkill.class, prestige -> {
            // A node counts as activatable only when its child is an ActivatePrestigePower.
            if (prestige.isUnlocked() && prestige.getChild() instanceof ActivatePrestigePower)
                prestigeList.add(prestige);
        });
        return prestigeList;
    }
    
    @Nullable
    public static TieredSkill getLearnedPrestigeNode(String prestigePowerName) {
        // Linear search by id over a fresh list of unlocked nodes, so a locked node with a
        // matching id still yields null.
        for (TieredSkill node : getLearnedPrestigeNodes()) {
            if (node.getId().equals(prestigePowerName))
                return node;
        }
        
        return null;
    }

    public static void updatePrestigePowers(KnownPrestigePowersMessage pkt) {
        ArrayBitBuffer buffer = ArrayBitBuffer.empty();
        pkt.tree().writeBits(buffer);
        buffer.setPosition(0);
        // Reads into the existing instance, unlike the greed cache, so the object returned by
        // getTree is the one updated.
        PRESTIGE.readBits(buffer);

        // Only when a PrestigePowerSelectionScreen is open, calls m_6575_ on it with the client
        // and two values from m_91268_.
        if (Minecraft.m_91087_().f_91080_ instanceof PrestigePowerSelectionScreen selectionScreen) {
            Minecraft.m_91087_().f_91080_.m_6575_(
                Minecraft.m_91087_(),
                Minecraft.m_91087_().m_91268_().m_85445_(),
                Minecraft.m_91087_().m_91268_().m_85446_()
            );
        }
    }

}
