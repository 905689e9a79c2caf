/*
 * Immutable record of a storage location: id, name, kind, description, a default flag and a
 * creation date. One constructor takes every value, and the other can generate the id and stamps
 * the current time. equals, hashCode and toString cover all six fields.
 */
package app.inventory;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.UUID;

public final class Location {

    public final String identifier;

    public final String name;

    public final LocalType type;

    public final String description;

    public final boolean isDefault;

    public final Date dataCriacao;

    /**
     * Throws on a null id, name, kind or description. The date is not checked, but hashCode
     * dereferences it, so it must be non-null before the object is hashed.
     */
    public Location(String id, String nome, LocalType tipo, String descricao, boolean isPadrao, Date dataCriacao) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(nome, "nome");
        Intrinsics.checkNotNullParameter(tipo, "tipo");
        Intrinsics.checkNotNullParameter(descricao, "descricao");
        this.identifier = id;
        this.name = nome;
        this.type = tipo;
        this.description = descricao;
        this.isDefault = isPadrao;
        this.dataCriacao = dataCriacao;
    }

    /** Bit 1 of {@code mask} replaces {@code id} with a random UUID; the creation date is always now. */
    public Location(String id, String nome, LocalType tipo, String descricao, boolean isPadrao, int mask) {
        // With mask 1 the given id is discarded and a new UUID is used instead. With mask 0 or 2
        // the id is kept, since only the lowest bit is tested.
        this((mask & 1) != 0 ? newId() : id, nome, tipo, descricao, isPadrao, new Date());
    }

    private static String newId() {
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
        return uuid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Location)) {
            return false;
        }
        Location location = (Location) obj;
        return Intrinsics.areEqual(this.identifier, location.identifier) && Intrinsics.areEqual(this.name, location.name) && this.type == location.type && Intrinsics.areEqual(this.description, location.description) && this.isDefault == location.isDefault && Intrinsics.areEqual(this.dataCriacao, location.dataCriacao);
    }

    @Override
    public final int hashCode() {
        // Standard chain with multiplier 31 in field order, with the default flag counted as 1 or
        // 0.
        return this.dataCriacao.hashCode() + ((((this.description.hashCode() + ((this.type.hashCode() + ((this.name.hashCode() + (this.identifier.hashCode() * 31)) * 31)) * 31)) * 31) + (this.isDefault ? 1 : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "Local(id=" + this.identifier + ", nome=" + this.name + ", tipo=" + this.type + ", descricao=" + this.description + ", isPadrao=" + this.isDefault + ", dataCriacao=" + this.dataCriacao + ")";
    }
}
