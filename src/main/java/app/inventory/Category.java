/*
 * Immutable pair of id and display name that describes an inventory category, with value equality
 * over both fields and a readable text form.
 */
package app.inventory;

import app.util.KeyBuilder;

public final class Category {

    public final String identifier;

    public final String name;

    public Category(String id, String nome) {
        this.identifier = id;
        this.name = nome;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Category) {
            Category category = (Category) obj;
            String str = category.identifier;
            if (this.identifier.equals(str) && this.name.equals(category.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Both fields feed the hash in order, and the trailing multiplication adds no further
        // term; with an id hash of 1 and a name hash of 2 the result is (2 + 31) * 31 = 1023.
        return (this.name.hashCode() + (this.identifier.hashCode() * 31)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Categoria(id=");
        sb.append(this.identifier);
        sb.append(", nome=");
        return KeyBuilder.build(sb, this.name, ", isCustom=false)");
    }
}
