/*
 * Draws a blast chamber's contents in the world. The chamber must be the lower half of the block.
 * A display creeper is scaled and jittered by the chamber's priming progress, then four two-sided
 * glass panes are drawn around it, with a texture chosen by block type and quality status. The
 * entry method calls getCreeper, which keeps one cached Creeper per renderer and client level and
 * writes the powered flag into it only when that flag changes. It then calls renderGlass, which
 * picks a RenderType through getGlassRenderType and has every GlassPane emit its quads through
 * quad and vertex. Pane and Uv coordinates are written in sixteenths and divided down on
 * construction, unless a Uv uses its normalized constructor.
 */
package selnenor.creeperpower.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import selnenor.creeperpower.block.BlastChamberBlock;
import selnenor.creeperpower.block.entity.BlastChamberBlockEntity;
import selnenor.creeperpower.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class BlastChamberRenderer implements BlockEntityRenderer<BlastChamberBlockEntity>
{
    private static final ResourceLocation BASIC_GLASS_TEXTURE = ResourceLocation.fromNamespaceAndPath( "creeperpower", "textures/block/blast_chamber_glass_single.png" );
    private static final ResourceLocation BASIC_D1_GLASS_TEXTURE = ResourceLocation.fromNamespaceAndPath( "creeperpower", "textures/block/basic_blast_chamber_d1_glass_single.png" );
    private static final ResourceLocation BASIC_D2_GLASS_TEXTURE = ResourceLocation.fromNamespaceAndPath( "creeperpower", "textures/block/basic_blast_chamber_d2_glass_single.png" );
    private static final ResourceLocation REINFORCED_GLASS_TEXTURE = ResourceLocation.fromNamespaceAndPath( "creeperpower", "textures/block/reinforced_blast_chamber_glass_single.png" );
    /**
     * Each texture gets its own RenderType, built once when the class loads. All four share the
     * same name and state and differ only in texture.
     */
    private static final RenderType BASIC_GLASS_RENDER_TYPE = GlassRenderType.create( BASIC_GLASS_TEXTURE );
    private static final RenderType BASIC_D1_GLASS_RENDER_TYPE = GlassRenderType.create( BASIC_D1_GLASS_TEXTURE );
    private static final RenderType BASIC_D2_GLASS_RENDER_TYPE = GlassRenderType.create( BASIC_D2_GLASS_TEXTURE );
    private static final RenderType REINFORCED_GLASS_RENDER_TYPE = GlassRenderType.create( REINFORCED_GLASS_TEXTURE );
    /**
     * Uses the five-argument constructor, so 0..1 already spans the whole texture and is not
     * divided by 16.
     */
    private static final Uv FULL_GLASS_UV = new Uv( 0.0F, 0.0F, 1.0F, 1.0F, true );
    /**
     * Values are in sixteenths of a block. The north pane spans x 1..15 (0.0625..0.9375) and y
     * 2..30 (0.125..1.875), so it rises into the block above. It is a thin slab at z 1.46..1.54
     * (about 0.091..0.096) with separate outer and inner faces.
     */
    private static final GlassPane[] GLASS_PANES = new GlassPane[] {
        GlassPane.north( 1.0F, 2.0F, 1.46F, 1.54F, 15.0F, 30.0F, FULL_GLASS_UV ),
        GlassPane.east( 14.54F, 14.46F, 2.0F, 1.0F, 30.0F, 15.0F, FULL_GLASS_UV ),
        GlassPane.south( 1.0F, 2.0F, 14.54F, 14.46F, 15.0F, 30.0F, FULL_GLASS_UV ),
        GlassPane.west( 1.46F, 1.54F, 2.0F, 1.0F, 30.0F, 15.0F, FULL_GLASS_UV )
    };
    /**
     * One creeper is shared by every chamber this renderer draws, and each draw overwrites its
     * tick field, position and rotation first. creeperLevel records the level the creeper was made
     * for, and creeperPowered records the flag last written into it.
     */
    private Creeper creeper;
    private ClientLevel creeperLevel;
    private boolean creeperPowered;

    public BlastChamberRenderer( BlockEntityRendererProvider.Context context )
    {
    }

    @Override
    public void m_6922_( BlastChamberBlockEntity chamber, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay )
    {
        BlockState state = chamber.m_58900_();
        // Only a state whose HALF value is LOWER passes, so a two-block chamber draws its creeper
        // and glass once instead of once per half.
        if( !state.m_61138_( BlastChamberBlock.HALF ) || state.m_61143_( BlastChamberBlock.HALF ) != DoubleBlockHalf.LOWER )
            return;

        // Without a client level or a loaded creeper, shake stays 0 and only the glass is drawn.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        float shake = 0.0F;
        if( level != null && chamber.hasLoadedCreeper() )
        {
            Creeper displayCreeper = getCreeper( level, chamber.isPoweredCreeper() );
            float progress = chamber.getPrimingProgress( partialTicks );
            // Shake oscillates with game time and is scaled by progress. With progress 0 it is
            // always 0; with progress 1 it ranges between -1 and 1.
            shake = (float) Math.sin( (level.m_46467_() + partialTicks) * 0.85F ) * progress;
            // With progress 0.5 and a sine of 1, shake is 0.5 and scale is 0.94 + 0.05 + 0.009 =
            // 0.999. With progress 0 the scale stays at 0.94.
            float scale = 0.94F + progress * 0.1F + shake * 0.018F;
            float displayYaw = state.m_61143_( BlastChamberBlock.FACING ).m_122435_() + shake * 4.0F;
            // Derives f_19797_ from progress, so progress 0.5 gives 20.
            displayCreeper.f_19797_ = (int) (progress * 40.0F);
            displayCreeper.m_32283_( 1 );
            // Passes the chamber position offset by 0.5, 0.35 and 0.5, together with the facing
            // yaw plus shake times 4 degrees.
            displayCreeper.m_19890_( chamber.m_58899_().m_123341_() + 0.5, chamber.m_58899_().m_123342_() + 0.35, chamber.m_58899_().m_123343_() + 0.5, displayYaw, 0.0F );
            displayCreeper.m_5618_( displayYaw );
            displayCreeper.m_5616_( displayYaw );
            // The calls around the creeper pair up so the 0.5, 0.02, 0.5 offset and the scale
            // affect only the creeper. The glass is drawn after the pose is restored.
            poseStack.m_85836_();
            poseStack.m_85837_( 0.5, 0.02, 0.5 );
            poseStack.m_85841_( scale, scale, scale );
            Minecraft.m_91087_().m_91290_().m_114384_( displayCreeper, 0.0, 0.0, 0.0, displayYaw, partialTicks, poseStack, buffer, 15728880 );
            poseStack.m_85849_();
        }

        // Glass is drawn whether or not a creeper is loaded.
        renderGlass( chamber, state, poseStack, buffer, packedLight );
    }

    /**
     * Fetches a single vertex consumer for the chosen render type and takes the current pose's
     * matrices once. Every pane then emits two quads into it, eight quads in all.
     */
    private void renderGlass( BlastChamberBlockEntity chamber, BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight )
    {
        RenderType renderType = getGlassRenderType( chamber, state );
        VertexConsumer consumer = buffer.m_6299_( renderType );
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_85861_();
        Matrix3f normal = pose.m_85864_();

        for( GlassPane pane : GLASS_PANES )
        {
            pane.render( consumer, matrix, normal, packedLight );
        }
    }

    /**
     * The reinforced block is checked first. Any block that is neither reinforced nor basic falls
     * back to the plain basic glass.
     */
    private RenderType getGlassRenderType( BlastChamberBlockEntity chamber, BlockState state )
    {
        if( state.m_60713_( ModBlocks.REINFORCED_BLAST_CHAMBER.get() ) )
            return REINFORCED_GLASS_RENDER_TYPE;

        if( state.m_60713_( ModBlocks.BASIC_BLAST_CHAMBER.get() ) )
        {
            // Quality status 1 and 2 select the two alternate basic textures. Any other value,
            // including 0 or a negative number, uses the plain one.
            return switch( chamber.getQualityStatus() )
            {
                case 1 -> BASIC_D1_GLASS_RENDER_TYPE;
                case 2 -> BASIC_D2_GLASS_RENDER_TYPE;
                default -> BASIC_GLASS_RENDER_TYPE;
            };
        }

        return BASIC_GLASS_RENDER_TYPE;
    }

    /**
     * Emits four corners in order with fixed texture corners: (u1,v2), (u2,v2), (u2,v1), (u1,v1).
     * Callers must list the bottom corners before the top ones so the image is not upside down.
     */
    private static void quad( VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, Uv uv, float nx, float ny, float nz, int packedLight )
    {
        vertex( consumer, matrix, normal, x1, y1, z1, uv.u1, uv.v2, nx, ny, nz, packedLight );
        vertex( consumer, matrix, normal, x2, y2, z2, uv.u2, uv.v2, nx, ny, nz, packedLight );
        vertex( consumer, matrix, normal, x3, y3, z3, uv.u2, uv.v1, nx, ny, nz, packedLight );
        vertex( consumer, matrix, normal, x4, y4, z4, uv.u1, uv.v1, nx, ny, nz, packedLight );
    }

    /**
     * Each vertex is opaque white with the default overlay and the caller's light, so the colour
     * comes only from the texture. Position and normal pass through the pose matrices.
     */
    private static void vertex( VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, float nx, float ny, float nz, int packedLight )
    {
        consumer.m_85982_( matrix, x, y, z )
            .m_6122_( 255, 255, 255, 255 )
            .m_7421_( u, v )
            .m_86008_( OverlayTexture.f_118083_ )
            .m_85969_( packedLight )
            .m_85977_( normal, nx, ny, nz )
            .m_5752_();
    }

    @Override
    public boolean m_5932_( BlastChamberBlockEntity chamber )
    {
        return true;
    }

    /**
     * A private abstract subclass, so create can reach RenderType's protected builders and shards.
     * Being abstract, it is never instantiated directly.
     */
    private static abstract class GlassRenderType extends RenderType
    {
        private GlassRenderType()
        {
            super( "unused", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, false, () ->
            {
            }, () ->
            {
            } );
        }

        private static RenderType create( ResourceLocation texture )
        {
            // The texture shard is built with blur and mipmapping off, so the glass keeps sharp
            // pixels.
            RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                .m_173292_( f_173066_ )
                .m_173290_( new RenderStateShard.TextureStateShard( texture, false, false ) )
                .m_110685_( f_110139_ )
                .m_110661_( f_110110_ )
                .m_110671_( f_110152_ )
                .m_110677_( f_110154_ )
                .m_110687_( f_110115_ )
                .m_110691_( true );

            return RenderType.m_173215_( "creeperpower_blast_chamber_glass", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, true, state );
        }
    }

    /**
     * Holds eight corner points, in block units, for one glass slab. The first four form the outer
     * face with the given normal. The last four form the inner face with the opposite normal.
     */
    private static class GlassPane
    {
        private final float x1, y1, z1;
        private final float x2, y2, z2;
        private final float x3, y3, z3;
        private final float x4, y4, z4;
        private final float x5, y5, z5;
        private final float x6, y6, z6;
        private final float x7, y7, z7;
        private final float x8, y8, z8;
        private final Uv uv;
        private final Uv backUv;
        private final float nx, ny, nz;

        private GlassPane( float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4,
                           float x5, float y5, float z5, float x6, float y6, float z6, float x7, float y7, float z7, float x8, float y8, float z8,
                           Uv uv, float nx, float ny, float nz )
        {
            this.x1 = x1 / 16.0F;
            this.y1 = y1 / 16.0F;
            this.z1 = z1 / 16.0F;
            this.x2 = x2 / 16.0F;
            this.y2 = y2 / 16.0F;
            this.z2 = z2 / 16.0F;
            this.x3 = x3 / 16.0F;
            this.y3 = y3 / 16.0F;
            this.z3 = z3 / 16.0F;
            this.x4 = x4 / 16.0F;
            this.y4 = y4 / 16.0F;
            this.z4 = z4 / 16.0F;
            this.x5 = x5 / 16.0F;
            this.y5 = y5 / 16.0F;
            this.z5 = z5 / 16.0F;
            this.x6 = x6 / 16.0F;
            this.y6 = y6 / 16.0F;
            this.z6 = z6 / 16.0F;
            this.x7 = x7 / 16.0F;
            this.y7 = y7 / 16.0F;
            this.z7 = z7 / 16.0F;
            this.x8 = x8 / 16.0F;
            this.y8 = y8 / 16.0F;
            this.z8 = z8 / 16.0F;
            this.uv = uv;
            // The inner face uses a horizontally mirrored UV so the image reads the same way when
            // seen from inside.
            this.backUv = uv.flipU();
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
        }

        private void render( VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, int packedLight )
        {
            BlastChamberRenderer.quad( consumer, matrix, normal, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, uv, nx, ny, nz, packedLight );
            // The inner quad uses the negated normal and corners in reversed horizontal order, so
            // it faces into the chamber.
            BlastChamberRenderer.quad( consumer, matrix, normal, x5, y5, z5, x6, y6, z6, x7, y7, z7, x8, y8, z8, backUv, -nx, -ny, -nz, packedLight );
        }

        /**
         * Builds a pane facing negative z. Outer corners run from minX to maxX at outerZ; inner
         * corners run from maxX to minX at innerZ.
         */
        private static GlassPane north( float minX, float minY, float outerZ, float innerZ, float maxX, float maxY, Uv uv )
        {
            return new GlassPane( minX, minY, outerZ, maxX, minY, outerZ, maxX, maxY, outerZ, minX, maxY, outerZ,
                maxX, minY, innerZ, minX, minY, innerZ, minX, maxY, innerZ, maxX, maxY, innerZ, uv, 0.0F, 0.0F, -1.0F );
        }

        /**
         * For the east pane, outerX 14.54 lies beyond innerX 14.46, so the outer face sits at the
         * larger x. Both faces run from minZ to maxZ.
         */
        private static GlassPane east( float outerX, float innerX, float minY, float minZ, float maxY, float maxZ, Uv uv )
        {
            return new GlassPane( outerX, minY, minZ, outerX, minY, maxZ, outerX, maxY, maxZ, outerX, maxY, minZ,
                innerX, minY, maxZ, innerX, minY, minZ, innerX, maxY, minZ, innerX, maxY, maxZ, uv, 1.0F, 0.0F, 0.0F );
        }

        private static GlassPane south( float minX, float minY, float outerZ, float innerZ, float maxX, float maxY, Uv uv )
        {
            return new GlassPane( maxX, minY, outerZ, minX, minY, outerZ, minX, maxY, outerZ, maxX, maxY, outerZ,
                minX, minY, innerZ, maxX, minY, innerZ, maxX, maxY, innerZ, minX, maxY, innerZ, uv, 0.0F, 0.0F, 1.0F );
        }

        private static GlassPane west( float outerX, float innerX, float minY, float minZ, float maxY, float maxZ, Uv uv )
        {
            return new GlassPane( outerX, minY, maxZ, outerX, minY, minZ, outerX, maxY, minZ, outerX, maxY, maxZ,
                innerX, minY, minZ, innerX, minY, maxZ, innerX, maxY, maxZ, innerX, maxY, minZ, uv, -1.0F, 0.0F, 0.0F );
        }
    }

    /**
     * The four-argument constructor takes pixel values and divides them by 16. The five-argument
     * one stores values as given.
     */
    private static class Uv
    {
        private final float u1, v1, u2, v2;

        private Uv( float u1, float v1, float u2, float v2 )
        {
            this.u1 = u1 / 16.0F;
            this.v1 = v1 / 16.0F;
            this.u2 = u2 / 16.0F;
            this.v2 = v2 / 16.0F;
        }

        /**
         * The boolean is not read; it only selects this overload so the values skip the division.
         */
        private Uv( float u1, float v1, float u2, float v2, boolean normalized )
        {
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
        }

        /**
         * Swaps u1 and u2 while keeping v. For FULL_GLASS_UV this gives u from 1 to 0, which
         * mirrors the texture horizontally.
         */
        private Uv flipU()
        {
            return new Uv( u2, v1, u1, v2, true );
        }
    }

    /**
     * Creates a new creeper when none exists or the client level has changed. The new creeper has
     * its powered record reset to false.
     */
    private Creeper getCreeper( ClientLevel level, boolean powered )
    {
        if( this.creeper == null || this.creeperLevel != level )
        {
            this.creeper = new Creeper( EntityType.f_20558_, level );
            this.creeperLevel = level;
            this.creeperPowered = false;
        }

        // A fresh creeper gets a "powered" tag only when powered is true. After that, a tag is
        // written only when a chamber asks for a different state than the last one written.
        if( this.creeperPowerStateNeedsUpdate( powered ) )
        {
            CompoundTag tag = new CompoundTag();
            tag.m_128379_( "powered", powered );
            this.creeper.m_7378_( tag );
            this.creeperPowered = powered;
        }

        return this.creeper;
    }

    private boolean creeperPowerStateNeedsUpdate( boolean powered )
    {
        return this.creeperPowered != powered;
    }
}
