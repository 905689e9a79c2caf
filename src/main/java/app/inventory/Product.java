package app.inventory;

import runtime.Intrinsics;

import java.util.Date;

public final class Product {

    public final String id;

    public final String codigo;

    public final String descricao;

    public final double quantidade;

    public final MeasureUnit unidade;

    public final Date dataValidade;

    public final Category categoria;

    public final String localId;

    public final String imagemPath;

    public final Date dataCadastro;

    public final Date dataAtualizacao;

    /**
     * id, imagemPath and both timestamps are not checked. equals and hashCode dereference id,
     * dataCadastro and dataAtualizacao, so those must be non-null. Only imagemPath may be null.
     */
    public Product(String id, String codigo, String descricao, double quantidade, MeasureUnit unidade, Date dataValidade, Category categoria, String localId, String imagemPath, Date dataCadastro, Date dataAtualizacao) {
        Intrinsics.checkNotNullParameter(codigo, "codigo");
        Intrinsics.checkNotNullParameter(descricao, "descricao");
        Intrinsics.checkNotNullParameter(unidade, "unidade");
        Intrinsics.checkNotNullParameter(dataValidade, "dataValidade");
        Intrinsics.checkNotNullParameter(categoria, "categoria");
        Intrinsics.checkNotNullParameter(localId, "localId");
        this.id = id;
        this.codigo = codigo;
        this.descricao = descricao;
        this.quantidade = quantidade;
        this.unidade = unidade;
        this.dataValidade = dataValidade;
        this.categoria = categoria;
        this.localId = localId;
        this.imagemPath = imagemPath;
        this.dataCadastro = dataCadastro;
        this.dataAtualizacao = dataAtualizacao;
    }

    /**
     * Copies {@code product}; a set bit in {@code mask} keeps the original value instead of the argument.
     * The id, code and registration date are always kept and {@code localId} is always taken from the argument.
     */
    public static Product copy(Product product, String descricao, double quantidade, MeasureUnit unidade, Date dataValidade, Category categoria, String localId, String imagemPath, Date dataAtualizacao, int mask) {
        // Bits 1, 2, 128, 512 and 1024 have no effect. For example, mask = 4 | 8 = 12 keeps the
        // original description and quantity and takes every other editable field from the
        // arguments.
        String id = product.id;
        String codigo = product.codigo;
        String newDescricao = (mask & 4) != 0 ? product.descricao : descricao;
        double newQuantidade = (mask & 8) != 0 ? product.quantidade : quantidade;
        MeasureUnit newUnidade = (mask & 16) != 0 ? product.unidade : unidade;
        Date newDataValidade = (mask & 32) != 0 ? product.dataValidade : dataValidade;
        Category newCategoria = (mask & 64) != 0 ? product.categoria : categoria;
        String newImagemPath = (mask & 256) != 0 ? product.imagemPath : imagemPath;
        Date dataCadastro = product.dataCadastro;
        // Bit 2048 keeps the old update timestamp; otherwise the argument replaces it.
        Date newDataAtualizacao = (mask & 2048) != 0 ? product.dataAtualizacao : dataAtualizacao;
        // The checks run after the mask is applied. A null argument is therefore accepted when its
        // bit keeps the original value.
        Intrinsics.checkNotNullParameter(codigo, "codigo");
        Intrinsics.checkNotNullParameter(newDescricao, "descricao");
        Intrinsics.checkNotNullParameter(newUnidade, "unidade");
        Intrinsics.checkNotNullParameter(newDataValidade, "dataValidade");
        Intrinsics.checkNotNullParameter(newCategoria, "categoria");
        // localId has no mask bit, so the argument is always required and always used.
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
            String str = product.id;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
            // matches Double.hashCode, keeping equals and hashCode consistent.
            if (this.id.equals(str) && Intrinsics.areEqual(this.codigo, product.codigo) && Intrinsics.areEqual(this.descricao, product.descricao) && Double.compare(this.quantidade, product.quantidade) == 0 && Intrinsics.areEqual(this.unidade, product.unidade) && Intrinsics.areEqual(this.dataValidade, product.dataValidade) && Intrinsics.areEqual(this.categoria, product.categoria) && Intrinsics.areEqual(this.localId, product.localId) && Intrinsics.areEqual(this.imagemPath, product.imagemPath) && this.dataCadastro.equals(product.dataCadastro) && this.dataAtualizacao.equals(product.dataAtualizacao)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int iHashCode = (this.localId.hashCode() + ((this.categoria.hashCode() + ((this.dataValidade.hashCode() + ((this.unidade.hashCode() + ((Double.hashCode(this.quantidade) + ((this.descricao.hashCode() + ((this.codigo.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31;
        // imagemPath is the only hashed field allowed to be null. Null contributes 0 instead of
        // throwing.
        String str = this.imagemPath;
        // 961 = 31 * 31: the always-null Base64 image contributes 0
        return this.dataAtualizacao.hashCode() + ((this.dataCadastro.hashCode() + ((iHashCode + (str == null ? 0 : str.hashCode())) * 961)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Produto(id=");
        sb.append(this.id);
        sb.append(", codigo=");
        sb.append(this.codigo);
        sb.append(", descricao=");
        sb.append(this.descricao);
        sb.append(", quantidade=");
        sb.append(this.quantidade);
        sb.append(", unidade=");
        sb.append(this.unidade);
        sb.append(", dataValidade=");
        sb.append(this.dataValidade);
        sb.append(", categoria=");
        sb.append(this.categoria);
        sb.append(", localId=");
        sb.append(this.localId);
        sb.append(", imagemPath=");
        sb.append(this.imagemPath);
        // imagemBase64 is printed as a literal. No such field exists, so it always reads null.
        sb.append(", imagemBase64=null, dataCadastro=");
        sb.append(this.dataCadastro);
        sb.append(", dataAtualizacao=");
        sb.append(this.dataAtualizacao);
        sb.append(")");
        return sb.toString();
    }
}
