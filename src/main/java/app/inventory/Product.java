/*
 * Immutable inventory item holding a quantity, unit, expiry date, category and location id, plus a
 * code, description, image path, and registration and update dates. New versions come from copy,
 * which keeps the identity fields and registration date and replaces the rest. equals and hashCode
 * compare all eleven fields. The unit and category are embedded as whole objects, while the
 * location is referenced only by its id string.
 */
package app.inventory;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class Product {

    public final String identifier;

    public final String code;

    public final String description;

    public final double quantity;

    public final MeasureUnit unit;

    public final Date expiryDate;

    public final Category category;

    public final String locationId;

    public final String imagePath;

    public final Date registeredAt;

    public final Date updatedAt;

    /**
     * Throws on a null code, description, unit, expiry date, category or location id; the id,
     * image path and both dates are not checked here.
     */
    public Product(String id, String codigo, String descricao, double quantidade, MeasureUnit unidade, Date dataValidade, Category categoria, String localId, String imagemPath, Date dataCadastro, Date dataAtualizacao) {
        Intrinsics.checkNotNullParameter(codigo, "codigo");
        Intrinsics.checkNotNullParameter(descricao, "descricao");
        Intrinsics.checkNotNullParameter(unidade, "unidade");
        Intrinsics.checkNotNullParameter(dataValidade, "dataValidade");
        Intrinsics.checkNotNullParameter(categoria, "categoria");
        Intrinsics.checkNotNullParameter(localId, "localId");
        this.identifier = id;
        this.code = codigo;
        this.description = descricao;
        this.quantity = quantidade;
        this.unit = unidade;
        this.expiryDate = dataValidade;
        this.category = categoria;
        this.locationId = localId;
        this.imagePath = imagemPath;
        this.registeredAt = dataCadastro;
        this.updatedAt = dataAtualizacao;
    }

    /**
     * Copies {@code product}; a set bit in {@code mask} keeps the original value instead of the argument.
     * The id, code and registration date are always kept and {@code localId} is always taken from the argument.
     */
    public static Product copy(Product product, String descricao, double quantidade, MeasureUnit unidade, Date dataValidade, Category categoria, String localId, String imagemPath, Date dataAtualizacao, int mask) {
        String id = product.identifier;
        String codigo = product.code;
        // Each replaceable field tests its own bit: 4 description, 8 quantity, 16 unit, 32 expiry
        // date, 64 category, 256 image path and 2048 update date; other bits change nothing. With
        // mask 12 the description and quantity stay as they were, and everything else comes from
        // the arguments.
        String newDescricao = (mask & 4) != 0 ? product.description : descricao;
        double newQuantidade = (mask & 8) != 0 ? product.quantity : quantidade;
        MeasureUnit newUnidade = (mask & 16) != 0 ? product.unit : unidade;
        Date newDataValidade = (mask & 32) != 0 ? product.expiryDate : dataValidade;
        Category newCategoria = (mask & 64) != 0 ? product.category : categoria;
        String newImagemPath = (mask & 256) != 0 ? product.imagePath : imagemPath;
        Date dataCadastro = product.registeredAt;
        Date newDataAtualizacao = (mask & 2048) != 0 ? product.updatedAt : dataAtualizacao;
        // The checks run after the choice is made, so a null argument is accepted when its bit
        // keeps the original value and rejected otherwise.
        Intrinsics.checkNotNullParameter(codigo, "codigo");
        Intrinsics.checkNotNullParameter(newDescricao, "descricao");
        Intrinsics.checkNotNullParameter(newUnidade, "unidade");
        Intrinsics.checkNotNullParameter(newDataValidade, "dataValidade");
        Intrinsics.checkNotNullParameter(newCategoria, "categoria");
        Intrinsics.checkNotNullParameter(localId, "localId");
        return new Product(id, codigo, newDescricao, newQuantidade, newUnidade, newDataValidade, newCategoria, localId, newImagemPath, dataCadastro, newDataAtualizacao);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Product) {
            Product product = (Product) obj;
            String str = product.identifier;
            // Double.compare makes NaN quantities equal to each other and keeps 0.0 and -0.0
            // apart. Fields compared with Intrinsics.areEqual tolerate nulls, while the id and
            // both dates are compared by calling equals on this instance's values.
            if (this.identifier.equals(str) && Intrinsics.areEqual(this.code, product.code) && Intrinsics.areEqual(this.description, product.description) && Double.compare(this.quantity, product.quantity) == 0 && Intrinsics.areEqual(this.unit, product.unit) && Intrinsics.areEqual(this.expiryDate, product.expiryDate) && Intrinsics.areEqual(this.category, product.category) && Intrinsics.areEqual(this.locationId, product.locationId) && Intrinsics.areEqual(this.imagePath, product.imagePath) && this.registeredAt.equals(product.registeredAt) && this.updatedAt.equals(product.updatedAt)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, starting from the id; a null
        // image path contributes 0.
        int iHashCode = (this.locationId.hashCode() + ((this.category.hashCode() + ((this.expiryDate.hashCode() + ((this.unit.hashCode() + ((Double.hashCode(this.quantity) + ((this.description.hashCode() + ((this.code.hashCode() + (this.identifier.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31;
        String str = this.imagePath;
        // 961 = 31 * 31: the always-null Base64 image contributes 0
        return this.updatedAt.hashCode() + ((this.registeredAt.hashCode() + ((iHashCode + (str == null ? 0 : str.hashCode())) * 961)) * 31);
    }

    @Override
    public final String toString() {
        // Output follows field order and always shows imagemBase64 as null between the image path
        // and the registration date; the unit and category print through their own toString.
        StringBuilder sb = new StringBuilder("Produto(id=");
        sb.append(this.identifier);
        sb.append(", codigo=");
        sb.append(this.code);
        sb.append(", descricao=");
        sb.append(this.description);
        sb.append(", quantidade=");
        sb.append(this.quantity);
        sb.append(", unidade=");
        sb.append(this.unit);
        sb.append(", dataValidade=");
        sb.append(this.expiryDate);
        sb.append(", categoria=");
        sb.append(this.category);
        sb.append(", localId=");
        sb.append(this.locationId);
        sb.append(", imagemPath=");
        sb.append(this.imagePath);
        sb.append(", imagemBase64=null, dataCadastro=");
        sb.append(this.registeredAt);
        sb.append(", dataAtualizacao=");
        sb.append(this.updatedAt);
        sb.append(")");
        return sb.toString();
    }
}
