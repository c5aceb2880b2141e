// Stand-in for Minecraft 1.18.2 with Forge: the world creation screen (its game rules and the game rules button).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.level.GameRules;

public class CreateWorldScreen extends Screen {
    private GameRules f_100844_ = new GameRules();
    private boolean f_170146_;

    public CreateWorldScreen() {
        super(new TranslatableComponent("selectWorld.create"));
    }

    @Override
    protected void m_7856_() {
        m_142416_(new Button(f_96543_ / 2 - 155, 151, 150, 20, new TranslatableComponent("selectWorld.gameRules"), button -> {
        }));
    }
}
