package app.inventory;

import text.KeyBuilder;

public final class MeasureUnit {

    public final String id;

    public final String nome;

    public MeasureUnit(String id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MeasureUnit) {
            MeasureUnit measureUnit = (MeasureUnit) obj;
            String str = measureUnit.id;
            // Both id and nome must match. A unit with the same id but a different name is not
            // equal.
            if (this.id.equals(str) && this.nome.equals(measureUnit.nome)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal units hash equally.
        return (this.nome.hashCode() + (this.id.hashCode() * 31)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Unidade(id=");
        sb.append(this.id);
        sb.append(", nome=");
        // The suffix always reports isCustom=false.
        return KeyBuilder.build(sb, this.nome, ", isCustom=false)");
    }
}
