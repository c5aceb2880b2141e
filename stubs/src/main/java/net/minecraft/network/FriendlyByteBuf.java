// Stand-in for Minecraft 1.18.2 with Forge: a byte buffer (netty) with Minecraft's encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Nullable;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf unwrap() {
        return source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf writeByte(int v) {
        source.writeByte(v);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        source.writeBoolean(v);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeShort(int v) {
        source.writeShort(v);
        return this;
    }

    public short readShort() {
        return source.readShort();
    }

    public FriendlyByteBuf writeInt(int v) {
        source.writeInt(v);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long v) {
        source.writeLong(v);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeFloat(float v) {
        source.writeFloat(v);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double v) {
        source.writeDouble(v);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** A long array: its length as a VarInt, then each long. */
    public FriendlyByteBuf m_130091_(long[] values) {
        m_130130_(values.length);
        for (long v : values) source.writeLong(v);
        return this;
    }

    /**
     * No size check here; Minecraft rejects a length above readableBytes() / 8 before allocating.
     */
    public long[] m_178381_() {
        long[] values = new long[m_130242_()];
        for (int i = 0; i < values.length; i++) values[i] = source.readLong();
        return values;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130103_(long value) {
        while ((value & -128L) != 0L) {
            source.writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    public long m_130258_() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new RuntimeException("VarLong too big");
            byte b = source.readByte();
            value |= (long) (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    /** A position packed into a long (x 26 bits, z 26 bits, y 12 bits). */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(((long) pos.m_123341_() & 0x3FFFFFFL) << 38 | ((long) pos.m_123343_() & 0x3FFFFFFL) << 12 | (long) pos.m_123342_() & 0xFFFL);
        return this;
    }

    public BlockPos m_130135_() {
        long v = source.readLong();
        return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38));
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130070_(String text) {
        // No length limit here; Minecraft's one-argument writeUtf caps the text at 32767.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Counts characters here; Minecraft compares the UTF-8 byte length against maxLength.
        if (text.length() > maxLength) throw new RuntimeException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        return m_130070_(text);
    }

    public String m_130277_() {
        return m_130136_(32767);
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Only the byte count is checked here; Minecraft also rejects a negative length and a
        // decoded string longer than maxLength characters.
        if (length > maxLength * 4) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed");
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130083_(Component text) {
        return m_130070_(Component.Serializer.m_130703_(text));
    }

    public Component m_130238_() {
        return Component.Serializer.m_130701_(m_130136_(262144));
    }

    /** Writes a compound in binary NBT (a single 0 byte for null). */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
            return this;
        }
        try {
            NbtIo.m_128941_(tag, new ByteBufOutputStream(source));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    @Nullable
    public CompoundTag m_130260_() {
        int start = source.readerIndex();
        // No size limit here; Minecraft caps a received compound at 2 MiB through an NbtAccounter.
        if (source.readByte() == 0) return null;
        source.readerIndex(start);
        try {
            return NbtIo.m_128928_(new ByteBufInputStream(source));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            writeBoolean(false);
            return this;
        }
        writeBoolean(true);
        // Sends the whole saved stack compound, which m_130267_ reads back; Minecraft instead
        // writes the item's numeric id as a VarInt, the count as a byte, then the stack's tag.
        return m_130079_(stack.m_41739_(new CompoundTag()));
    }

    public ItemStack m_130267_() {
        return readBoolean() ? ItemStack.m_41712_(m_130260_()) : ItemStack.f_41583_;
    }

    /** A collection: its size, then each element. */
    public <T> void m_178352_(java.util.Collection<T> values, java.util.function.BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(values.size());
        for (T value : values) writer.accept(this, value);
    }

    public <T> java.util.List<T> m_178366_(java.util.function.Function<FriendlyByteBuf, T> reader) {
        int size = m_130242_();
        java.util.List<T> values = new java.util.ArrayList<>(size);
        for (int i = 0; i < size; i++) values.add(reader.apply(this));
        return values;
    }
}
