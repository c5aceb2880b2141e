/*
 * Holds a version, optional start and end vaults and a timestamp, and turns them into a bit stream
 * whose packed long array is cached until a setter changes the data. compute() writes the version,
 * then a presence bit and vault for start, then for end, then a 64-bit timestamp, and readBits
 * reads back in that same order, so the two must change together. Vaults are encoded with a
 * registry-index context when a resolver exists and with a DiskSyncContext otherwise. setStart and
 * setEnd store a copy rebuilt from the given vault's written bits.
 */
package selnenor.vault.core.vault.stat;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.registry.KeyIndexResolver;
import selnenor.vault.core.data.serializable.IBitSerializable;
import selnenor.vault.core.data.sync.context.DiskSyncContext;
import selnenor.vault.core.data.sync.context.RegistryIndexSyncContext;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.Vault;

import java.util.UUID;

import lombok.Getter;

public class VaultSnapshot implements IBitSerializable {
    @Getter
    private Version version;

    @Getter
    private Vault start;
    @Getter
    private Vault end;
    @Getter
    private long timestamp;

    /**
     * Packed output of compute(). Null marks it stale, so it is rebuilt on the next getCache or
     * writeBits; every setter here resets it.
     */
    private long[] cache;

    private KeyIndexResolver<Version> resolver;

    public VaultSnapshot(Version version) {
        this.version = version;
        this.resolver = KeyIndexResolver.of(Vault.FIELDS, version);
    }

    public VaultSnapshot(Version version, Vault start, Vault end) {
        this.version = version;
        this.start = start;
        this.end = end;
        this.resolver = KeyIndexResolver.of(Vault.FIELDS, version);
    }

    /**
     * Passes a null resolver, so readBits builds one from the version it reads.
     */
    public VaultSnapshot(BitBuffer buf) {
        this(buf, null);
    }

    /**
     * The resolver is assigned before readBits because readBits only builds its own when this
     * field is still null.
     */
    public VaultSnapshot(BitBuffer buf, KeyIndexResolver<Version> resolver) {
        this.resolver = resolver;
        this.readBits(buf);
    }

    /**
     * Callers get the cached array itself, so they share it with later writeBits calls.
     */
    public long[] getCache() {
        compute();
        return cache;
    }

    public VaultSnapshot setTimestamp(long t) {
        timestamp = t;
        cache = null;
        return this;
    }

    /**
     * Builds the resolver lazily from the version; the result is null only while the version is
     * null.
     */
    public KeyIndexResolver<Version> getResolver() {
        if (this.resolver == null && this.version != null) {
            this.resolver = KeyIndexResolver.of(Vault.FIELDS, this.version);
        }
        return this.resolver;
    }

    /**
     * Null when there is no resolver, and every caller then falls back to a DiskSyncContext for
     * the same version.
     */
    private RegistryIndexSyncContext<Version> createContext() {
        KeyIndexResolver<Version> resolver = getResolver();
        return resolver == null ? null : new RegistryIndexSyncContext<>(this.version)
            .with(Vault.FIELDS, resolver);
    }

    private void compute() {
        if (cache == null) {
            ArrayBitBuffer buf = ArrayBitBuffer.empty();

            buf.writeEnum(this.version);

            RegistryIndexSyncContext<Version> ctx = createContext();

            // Each vault is preceded by a presence bit, so a missing vault costs one bit and
            // readBits knows whether to read one.
            buf.writeBoolean(start != null);
            if (start != null)
                start.write(buf, ctx == null ? new DiskSyncContext(this.version) : ctx);

            buf.writeBoolean(end != null);
            if (end != null)
                end.write(buf, ctx == null ? new DiskSyncContext(this.version) : ctx);

            buf.writeLong(timestamp);

            cache = buf.toLongArray();
        }
    }

    /**
     * Rather than keeping the caller's object, the vault is written to a buffer and read into a
     * new Vault, so later changes to the argument do not reach the stored start.
     */
    public VaultSnapshot setStart(Vault vault) {
        start = new Vault();

        ArrayBitBuffer buf = ArrayBitBuffer.empty();

        RegistryIndexSyncContext<Version> ctx = createContext();
        vault.write(buf, ctx == null ? new DiskSyncContext(this.version) : ctx);
        // Rewinds to the first bit so the read consumes exactly what was just written.
        buf.setPosition(0);
        start.read(buf, ctx == null ? new DiskSyncContext(this.version) : ctx);
        cache = null;
        return this;
    }

    public VaultSnapshot setEnd(Vault vault) {
        end = new Vault();

        ArrayBitBuffer buf = ArrayBitBuffer.empty();

        RegistryIndexSyncContext<Version> ctx = createContext();
        vault.write(buf, ctx == null ? new DiskSyncContext(this.version) : ctx);
        buf.setPosition(0);
        end.read(buf, ctx == null ? new DiskSyncContext(this.version) : ctx);
        cache = null;
        return this;
    }

    /**
     * Compares the ID field of the stored start with that of the given vault; with no start the
     * answer is false.
     */
    public boolean matches(Vault active) {
        if (start == null)
            return false;

        UUID startId = start.get(Vault.ID);
        UUID activeId = active.get(Vault.ID);

        return startId.equals(activeId);
    }

    @Override
    public void writeBits(BitBuffer buf) {
        compute();

        for (long value : cache)
            buf.writeLong(value);
    }

    /**
     * Reads fields in the order compute() writes them, building a resolver from the decoded
     * version if none was supplied.
     */
    @Override
    public void readBits(BitBuffer buf) {
        this.version = buf.readEnum(Version.class);
        if (this.resolver == null && this.version != null) {
            this.resolver = KeyIndexResolver.of(Vault.FIELDS, this.version);
        }

        RegistryIndexSyncContext<Version> ctx = createContext();

        if (buf.readBoolean())
            start = new Vault().read(buf, ctx == null ? new DiskSyncContext(this.version) : ctx);

        if (buf.readBoolean())
            end = new Vault().read(buf, ctx == null ? new DiskSyncContext(this.version) : ctx);

        // The timestamp is read only when at least 64 bits remain, so a stream without one leaves
        // it at 0 for a newly constructed snapshot.
        if (buf.getRemainingBits() >= 64)
            timestamp = buf.readLong();
    }
}
