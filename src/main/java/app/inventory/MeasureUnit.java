/*
 * Immutable unit of measure made of an id and a display name, equal to another unit only when both
 * fields match, and hashed and printed the same way as Category.
 */
package app.inventory;

import app.util.KeyBuilder;

public final class MeasureUnit {

    public final String identifier;

    public final String name;

    public MeasureUnit(String id, String nome) {
        this.identifier = id;
        this.name = nome;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MeasureUnit) {
            MeasureUnit measureUnit = (MeasureUnit) obj;
            String str = measureUnit.identifier;
            if (this.identifier.equals(str) && this.name.equals(measureUnit.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Same formula as Category: with an id hash of 1 and a name hash of 2 the result is (2 +
        // 31) * 31 = 1023.
        return (this.name.hashCode() + (this.identifier.hashCode() * 31)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Unidade(id=");
        sb.append(this.identifier);
        sb.append(", nome=");
        return KeyBuilder.build(sb, this.name, ", isCustom=false)");
    }
}
