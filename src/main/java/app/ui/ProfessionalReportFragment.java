/*
 * Builds inventory reports as PDF files from deposits and products that LocalManager and
 * ProductManager supply. Both are copied into the fragment's own lists on creation and on resume.
 * The user either ticks the checkbox for every deposit or types or picks one deposit name, and
 * summary counts are shown as text. generatePdf draws an executive summary and then one block per
 * deposit, grouped by category, with product lines coloured by expiry. It starts a new page
 * whenever the vertical cursor passes a threshold. sharePdf hands a finished file to a share
 * chooser through a FileProvider URI.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.location.data.LocalManager;
import app.location.data.ProductManager;
import app.inventory.Category;
import app.inventory.Location;
import app.inventory.Product;
import listener.CheckedChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * ProfessionalReportFragment - Relatórios Profissionais de Inventário
 *
 * Gera relatórios profissionais em PDF.
 * Suporta seleção de "Todos" os depósitos ou depósito específico.
 */
public final class ProfessionalReportFragment extends Fragment {

    // Campos da classe
    public final String LOG_TAG = "RelatoriosProfessional";

    /**
     * Cleared and refilled by reloadData rather than replaced. getSelectedDeposits returns this
     * same instance when every deposit is selected, so a later reload changes what a caller holds.
     */
    public final java.util.ArrayList<Location> deposits = new java.util.ArrayList<>();

    /**
     * Holds products from every deposit. The per-deposit filtering by locationId happens only in
     * generatePdf.
     */
    public final java.util.ArrayList<Product> products = new java.util.ArrayList<>();

    /**
     * All view fields stay null until onViewCreated assigns them, so methods that touch them must
     * run after it.
     */
    public TextView statisticsText;

    public Button exportButton;

    public Button shareButton;

    /**
     * Its checked state decides three things: the selection, the header title in drawHeader and
     * which text updateInfo shows.
     */
    public CheckBox allDepositsCheckBox;

    public android.view.View depositLayout;

    /**
     * Its free text is the deposit choice. getSelectedDeposits matches it against deposit names
     * exactly, while validateSelection only checks that it is not blank after trimming.
     */
    public AutoCompleteTextView depositSpinner;

    public TextView infoText;

    // Cores da paleta CalteVan

    public final int primaryColor = android.graphics.Color.rgb(74, 93, 35);

    /**
     * Goes to the 16-point heading paint, which drawHeader receives as its subtitlePaint
     * parameter.
     */
    public final int subtitleColor = android.graphics.Color.rgb(44, 51, 51);

    public final int bodyColor = android.graphics.Color.rgb(51, 51, 51);

    /**
     * Used for product lines whose expiry date is before the report time.
     */
    public final int expiredColor = android.graphics.Color.rgb(220, 53, 69);

    /**
     * Used for product lines that are not expired and are at most 30 whole days from expiry.
     */
    public final int soonToExpireColor = android.graphics.Color.rgb(255, 193, 7);

    /**
     * Stroke colour for the divider lines under the header and above the footer.
     */
    public final int ruleColor = android.graphics.Color.rgb(200, 200, 200);

    // Métodos de ciclo de vida
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the lists before the texts so the counts reflect current manager data. The
        // dropdown adapter is built only in onViewCreated, and this call does not rebuild it.
        this.reloadData();
        this.updateStatistics();
        this.updateInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the views, loads the data, fills the deposit dropdown and attaches the listeners.
        // The checkbox, dropdown and buttons are bound before anything reads them.
        Log.d(LOG_TAG, "RELATÓRIOS PROFISSIONAIS iniciado");

        this.statisticsText = (TextView) view.findViewById(R.id.txtEstatisticasRelatorio);
        this.allDepositsCheckBox = (CheckBox) view.findViewById(R.id.chkTodosDepositos);
        this.depositLayout = view.findViewById(R.id.layoutDepositoSelecionado);
        this.depositSpinner = (AutoCompleteTextView) view.findViewById(R.id.spnDepositoSelecionado);
        this.infoText = (TextView) view.findViewById(R.id.txtInfoDeposito);
        TextView reportSubtitleText = (TextView) view.findViewById(R.id.txtSubtituloRelatorio);
        CheckBox summaryReportCheckBox = (CheckBox) view.findViewById(R.id.chkRelatorioInventario);
        CheckBox executiveReportCheckBox = (CheckBox) view.findViewById(R.id.chkRelatorioVencendo);
        CheckBox categorizedReportCheckBox = (CheckBox) view.findViewById(R.id.chkRelatorioPorCategoria);
        CheckBox detailedReportCheckBox = (CheckBox) view.findViewById(R.id.chkRelatorioEstoqueBaixo);
        this.exportButton = (Button) view.findViewById(R.id.btnExportarPDF);
        this.shareButton = (Button) view.findViewById(R.id.btnCompartilhar);
        // These loads run before reloadData so that the copy taken into the fragment's lists reads
        // what they load.
        ProductManager.loadProducts(this.requireContext());
        LocalManager.loadLocals(this.requireContext());
        this.reloadData();
        Context context = this.requireContext();
        // Uses the deposit count as the initial capacity, or 10 when the size is unknown.
        List<String> depositNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.deposits, 10));
        for (Location deposit : this.deposits) {
            depositNames.add(deposit.name);
        }
        // Names appear in deposit order. Picking one sets the text to that exact name, which
        // getSelectedDeposits can then match.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, depositNames);
        this.depositSpinner.setAdapter(adapter);
        // Brings the dim and enabled state of the dropdown in line with the checkbox before any
        // change listener exists.
        this.updateDepositState();
        this.allDepositsCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        this.depositSpinner.setOnItemClickListener(new DepositItemClickListener(this));
        this.exportButton.setOnClickListener(new InventoryReportListener(this, 0));
        this.shareButton.setOnClickListener(new InventoryReportListener(this, 1));
        // Runs last so the statistics count the lists that reloadData just filled.
        this.updateStatistics();
    }

    // Valida se "Todos" está marcado ou um depósito foi informado
    public final boolean validateSelection() {
        // Passes at once when every deposit is selected. Otherwise blank or whitespace-only text,
        // such as "  ", shows a toast and returns false. Any non-blank text passes, even one that
        // names no deposit.
        if (!this.allDepositsCheckBox.isChecked()) {
            String selectedDepositName = StringsKt.trim((CharSequence) this.depositSpinner.getText().toString()).toString();
            if (selectedDepositName.length() == 0) {
                Toast.makeText(this.requireContext(), "Selecione 'Todos' ou escolha um depósito específico", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    // Retorna os depósitos incluídos no relatório
    public final List<Location> getSelectedDeposits() {
        // Returns the field itself, not a copy.
        if (this.allDepositsCheckBox.isChecked()) {
            return this.deposits;
        }

        // This text is not trimmed, so "Norte " does not match a deposit named "Norte". When names
        // repeat, the loop stops at the first match.
        String selectedDepositName = this.depositSpinner.getText().toString();
        Location selectedDeposit = null;
        for (Location deposit : this.deposits) {
            if (Intrinsics.areEqual(deposit.name, selectedDepositName)) {
                selectedDeposit = deposit;
                break;
            }
        }

        if (selectedDeposit != null) {
            return CollectionsKt.listOf(selectedDeposit);
        }
        // An empty result combined with the unchecked box makes drawHeader's first() throw
        // NoSuchElementException.
        return CollectionsKt.emptyList();
    }

    /**
     * Writes a multi-page PDF to the given file for the given deposits. Its three y thresholds
     * decide page breaks, and each new page repeats the full header, which returns y = 185. Every
     * exception, checked ones included, leaves through rethrow unchanged.
     */
    public final void generatePdf(File file, List<Location> selectedDeposits) {
        try {
            PdfDocument pdfDocument = new PdfDocument();
            // A mutable holder so that startPage and drawFooter read the same page number the loop
            // increments.
            Ref.IntRef pageNumber = new Ref.IntRef();
            pageNumber.element = 1;
            Date now = new Date();
            // Date-only format for product expiry columns. The date-time format below goes into
            // the header.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            Paint titlePaint = new Paint();
            titlePaint.setColor(this.primaryColor);
            titlePaint.setTextSize(24.0F);
            Typeface typeface = Typeface.DEFAULT;
            titlePaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
            titlePaint.setAntiAlias(true);
            Paint headingPaint = new Paint();
            headingPaint.setColor(this.subtitleColor);
            headingPaint.setTextSize(16.0F);
            headingPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
            headingPaint.setAntiAlias(true);
            Paint bodyPaint = new Paint();
            bodyPaint.setColor(this.bodyColor);
            bodyPaint.setTextSize(11.0F);
            bodyPaint.setTypeface(typeface);
            bodyPaint.setAntiAlias(true);
            Paint categoryPaint = new Paint();
            categoryPaint.setColor(this.primaryColor);
            categoryPaint.setTextSize(12.0F);
            categoryPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
            categoryPaint.setAntiAlias(true);
            Paint separatorPaint = new Paint();
            separatorPaint.setColor(this.ruleColor);
            separatorPaint.setStrokeWidth(1.0F);

            // Every page, the first included, is 842 wide and 595 tall in PDF units.
            Pair<PdfDocument.Page, Canvas> firstPage = startPage(pageNumber, pdfDocument);
            PdfDocument.Page currentPage = firstPage.getFirst();
            Canvas currentCanvas = firstPage.getSecond();
            // Argument order matters here. drawHeader's second parameter receives the 11-point
            // body paint for the tagline and date, and its fifth receives the 16-point bold
            // heading paint for the title.
            float y = drawHeader(titlePaint, bodyPaint, this, selectedDeposits, headingPaint, dateTimeFormat, now, separatorPaint, currentCanvas);

            // Produtos que pertencem a algum dos depósitos selecionados
            List<Product> reportProducts = new ArrayList<>();
            for (Product product : this.products) {
                for (Location deposit : selectedDeposits) {
                    // The break adds a product at most once even if several selected deposits
                    // share its locationId.
                    if (Intrinsics.areEqual(deposit.identifier, product.locationId)) {
                        reportProducts.add(product);
                        break;
                    }
                }
            }

            List<Product> expiredProducts = new ArrayList<>();
            for (Product product : reportProducts) {
                // Strictly before the report instant. A product expiring later today is not
                // counted as expired.
                if (product.expiryDate.before(now)) {
                    expiredProducts.add(product);
                }
            }

            List<Product> nearExpiryProducts = new ArrayList<>();
            for (Product product : reportProducts) {
                // Integer division truncates toward zero. For example, 36 hours ahead gives 1
                // (counted), 20 hours ahead gives 0 (neither expired nor near), 60.9 days gives 60
                // (counted) and 61 days is excluded.
                int daysUntilExpiry = (int) ((product.expiryDate.getTime() - now.getTime()) / 86400000);
                if (1 <= daysUntilExpiry && daysUntilExpiry < 61) {
                    nearExpiryProducts.add(product);
                }
            }

            float margin = 50.0F;
            currentCanvas.drawText("RESUMO EXECUTIVO", margin, y, headingPaint);
            float sectionSpacing = 20.0F;
            String totalText = "Total de produtos: " + reportProducts.size();
            String depositsText = "Depósitos incluídos: " + selectedDeposits.size();
            String expiredText = "Produtos vencidos: " + expiredProducts.size();
            String nearExpiryText = "Produtos a vencer (60 dias): " + nearExpiryProducts.size();
            // Groups by the category name string in first-seen order. Only the number of distinct
            // names is used, for the summary line.
            Map<String, List<Product>> categoryCount = new LinkedHashMap<>();
            for (Product product : reportProducts) {
                String categoryName = product.category.name;
                List<Product> group = categoryCount.get(categoryName);
                if (group == null) {
                    group = new ArrayList<>();
                    categoryCount.put(categoryName, group);
                }
                group.add(product);
            }

            List<String> summaryItems = ArraysKt.asList(new String[]{totalText, depositsText, expiredText, nearExpiryText,
                    "Categorias diferentes: " + categoryCount.size()});
            // Five bullets at x=70 and 15 apart, plus 20 before and after, move y down by 115 in
            // total.
            y += sectionSpacing;
            for (String summaryItem : summaryItems) {
                currentCanvas.drawText("• " + summaryItem, 70.0F, y, bodyPaint);
                y += 15.0F;
            }
            y += sectionSpacing;

            for (Location deposit : selectedDeposits) {
                List<Product> depositProducts = new ArrayList<>();
                // Filters from all products again rather than from reportProducts. A deposit with
                // no products is skipped without a heading.
                for (Product product : this.products) {
                    if (Intrinsics.areEqual(product.locationId, deposit.identifier)) {
                        depositProducts.add(product);
                    }
                }

                if (depositProducts.isEmpty()) {
                    continue;
                }

                // Nova página quando não há espaço para o bloco do depósito
                if (y > 445.0F) {
                    // Page-break sequence: close the current page with its footer, finish it, bump
                    // the number, open the next page and redraw the header. startPage requires the
                    // previous page to be finished first.
                    drawFooter(separatorPaint, bodyPaint, pageNumber, currentCanvas);
                    pdfDocument.finishPage(currentPage);
                    pageNumber.element++;
                    Pair<PdfDocument.Page, Canvas> nextPage = startPage(pageNumber, pdfDocument);
                    currentPage = nextPage.getFirst();
                    currentCanvas = nextPage.getSecond();
                    y = drawHeader(titlePaint, bodyPaint, this, selectedDeposits, headingPaint, dateTimeFormat, now, separatorPaint, currentCanvas);
                }

                // Uppercasing with Locale.ROOT avoids locale-specific case rules such as the
                // Turkish dotted i.
                String depositName = deposit.name.toUpperCase(Locale.ROOT);
                currentCanvas.drawText("DEPÓSITO: " + depositName, margin, y, headingPaint);
                y += sectionSpacing;

                List<Product> depositExpired = new ArrayList<>();
                for (Product product : depositProducts) {
                    if (product.expiryDate.before(now)) {
                        depositExpired.add(product);
                    }
                }

                List<Product> depositNearExpiry = new ArrayList<>();
                for (Product product : depositProducts) {
                    int daysUntilExpiry = (int) ((product.expiryDate.getTime() - now.getTime()) / 86400000);
                    if (1 <= daysUntilExpiry && daysUntilExpiry < 61) {
                        depositNearExpiry.add(product);
                    }
                }

                // The per-deposit totals use the same expired and near-expiry rules as the
                // summary.
                currentCanvas.drawText("Produtos: " + depositProducts.size() + " | Vencidos: " + depositExpired.size()
                        + " | A vencer: " + depositNearExpiry.size(), 70.0F, y, bodyPaint);
                y += 25.0F;

                // Groups by Category objects as keys, so this grouping follows Category equality,
                // while the summary counted distinct names.
                Map<Category, List<Product>> productsByCategory = new LinkedHashMap<>();
                for (Product product : depositProducts) {
                    Category category = product.category;
                    List<Product> group = productsByCategory.get(category);
                    if (group == null) {
                        group = new ArrayList<>();
                        productsByCategory.put(category, group);
                    }
                    group.add(product);
                }

                for (Map.Entry<Category, List<Product>> entry : productsByCategory.entrySet()) {
                    Category category = entry.getKey();
                    List<Product> categoryProducts = entry.getValue();
                    // The lower threshold of 495 leaves room for a category line before the
                    // product loop's own check at 515.
                    if (y > 495.0F) {
                        drawFooter(separatorPaint, bodyPaint, pageNumber, currentCanvas);
                        pdfDocument.finishPage(currentPage);
                        pageNumber.element++;
                        Pair<PdfDocument.Page, Canvas> nextPage = startPage(pageNumber, pdfDocument);
                        currentPage = nextPage.getFirst();
                        currentCanvas = nextPage.getSecond();
                        y = drawHeader(titlePaint, bodyPaint, this, selectedDeposits, headingPaint, dateTimeFormat, now, separatorPaint, currentCanvas);
                    }

                    String categoryText = "• " + category.name + " (" + categoryProducts.size() + " produtos)";
                    currentCanvas.drawText(categoryText, 90.0F, y, categoryPaint);
                    y += 18.0F;

                    for (Product product : categoryProducts) {
                        // With the footer line at y=555, breaking above 515 keeps product lines
                        // clear of it.
                        if (y > 515.0F) {
                            drawFooter(separatorPaint, bodyPaint, pageNumber, currentCanvas);
                            pdfDocument.finishPage(currentPage);
                            pageNumber.element++;
                            Pair<PdfDocument.Page, Canvas> nextPage = startPage(pageNumber, pdfDocument);
                            currentPage = nextPage.getFirst();
                            currentCanvas = nextPage.getSecond();
                            y = drawHeader(titlePaint, bodyPaint, this, selectedDeposits, headingPaint, dateTimeFormat, now, separatorPaint, currentCanvas);
                        }

                        // Red follows the totals' before(now); the same truncation gives the
                        // yellow range.
                        int daysUntilExpiry = (int) ((product.expiryDate.getTime() - now.getTime()) / 86400000);
                        // Vermelho para vencidos, amarelo para até 30 dias
                        bodyPaint.setColor(product.expiryDate.before(now) ? this.expiredColor
                                : daysUntilExpiry <= 30 ? this.soonToExpireColor : this.bodyColor);
                        String unitName = product.unit.name;
                        String expiryText = dateFormat.format(product.expiryDate);
                        // Each line is code | description | quantity and unit | expiry date,
                        // starting at x=110, indented below the category text at x=90.
                        String completeLine = product.code + " | " + product.description + " | "
                                + product.quantity + " " + unitName + " | " + expiryText;
                        currentCanvas.drawText(completeLine, 110.0F, y, bodyPaint);
                        // The color goes back to default because the same paint later draws the
                        // footer and other lines. For example, 12 hours left gives 0 days and
                        // yellow, 40 days gives the default color, and a past date gives red
                        // whatever the day count.
                        bodyPaint.setColor(this.bodyColor);
                        y += 14.0F;
                    }

                    y += 10.0F;
                }

                y += 15.0F;
            }

            // The last page gets its footer here. Earlier pages got theirs at each break.
            drawFooter(separatorPaint, bodyPaint, pageNumber, currentCanvas);
            // Every page must be finished before writeTo. The document and the stream are closed
            // once the bytes are written, or when writing fails.
            pdfDocument.finishPage(currentPage);
            FileOutputStream pdfOutputStream = new FileOutputStream(file);
            try {
                pdfDocument.writeTo(pdfOutputStream);
            } finally {
                pdfDocument.close();
                pdfOutputStream.close();
            }
            Log.d(LOG_TAG, "PDF profissional gerado: " + file.getAbsolutePath());
        } catch (Throwable thrown) {
            // The generic rethrow lets checked exceptions such as IOException pass through without
            // wrapping or declaring them.
            throw rethrow(thrown);
        }
    }

    public static final Pair<PdfDocument.Page, Canvas> startPage(Ref.IntRef pageNumber, PdfDocument document) {
        // Above page 1 it requires at least one finished page and throws NoSuchElementException
        // otherwise.
        if (pageNumber.element > 1) {
            List<PdfDocument.PageInfo> pages = document.getPages();
            if (pages.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }

            PdfDocument.PageInfo lastPage = pages.get(pages.size() - 1);
        }

        // PdfDocument allows only one open page, so the caller must have finished the previous
        // one.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(842, 595, pageNumber.element).create());
        return new Pair<>(page, page.getCanvas());
    }

    // Desenha o cabeçalho do relatório
    public static final float drawHeader(Paint titlePaint, Paint headingPaint, ProfessionalReportFragment fragment,
            List<Location> selectedDeposits, Paint subtitlePaint, SimpleDateFormat dateFormatter, Date currentDate,
            Paint dividerPaint, Canvas canvas) {
        float margin = 50.0F;
        float lineSpacing = 25.0F;
        canvas.drawText("CalteVan", margin, margin + lineSpacing, titlePaint);
        float y = 35.0F + margin;
        canvas.drawText("Be Ready. Stay Safe.", margin, y, headingPaint);
        y += 30.0F;
        String title;
        // The title follows the checkbox, not the list size. With the box unchecked, an empty
        // selectedDeposits makes first() throw NoSuchElementException.
        if (fragment.allDepositsCheckBox.isChecked()) {
            title = "RELATÓRIO COMPLETO DO INVENTÁRIO";
        } else {
            title = "RELATÓRIO DO INVENTÁRIO - " + CollectionsKt.first(selectedDeposits).name.toUpperCase(Locale.ROOT);
        }

        canvas.drawText(title, margin, y, subtitlePaint);
        y += lineSpacing;
        canvas.drawText("Gerado em: " + dateFormatter.format(currentDate), margin, y, headingPaint);
        y = y + 10.0F + 15.0F;
        // Ends at 792, which is the 842 width minus the same 50 margin used on the left.
        canvas.drawLine(margin, y, 792.0F, y, dividerPaint);
        return y + 20.0F;
    }

    // Desenha o rodapé do relatório
    public static final void drawFooter(Paint dividerPaint, Paint paint, Ref.IntRef pageNumber, Canvas canvas) {
        // The footer text baseline sits 30 above the 595 bottom edge, at 565, with its rule 10
        // above at 555. The page number starts at x=742.
        float footerY = 595.0F - 30.0F;
        float margin = 50.0F;
        float lineY = footerY - 10.0F;
        canvas.drawLine(margin, lineY, 792.0F, lineY, dividerPaint);
        canvas.drawText("CalteVan • Be Ready. Stay Safe.", margin, footerY, paint);
        canvas.drawText("Página " + pageNumber.element, 742.0F, footerY, paint);
    }

    public final void updateStatistics() {
        // Counts every loaded product and deposit whatever the current selection. Any failure is
        // logged and not propagated.
        try {
            int totalItems = this.products.size();
            int totalDeposits = this.deposits.size();
            this.statisticsText.setText("Total: " + totalItems + " produtos • Locais: " + totalDeposits + " depósitos");
        } catch (Exception exception) {
            String errorMessage = "Erro ao atualizar estatísticas: " + exception.getMessage();
            Log.e(LOG_TAG, errorMessage);
        }
    }

    public final void updateDepositState() {
        if (this.allDepositsCheckBox.isChecked()) {
            // Only dims and disables the dropdown. Its text stays and is simply ignored while the
            // box is checked.
            this.depositLayout.setAlpha(0.5F);
            this.depositSpinner.setEnabled(false);
        } else {
            this.depositLayout.setAlpha(1.0F);
            this.depositSpinner.setEnabled(true);
        }
    }

    // Atualiza informações sobre depósitos
    public final void updateInfo() {
        // Expiry counts cover all products and use the same before(now) and 1–60 whole-day rules
        // as the report.
        if (this.allDepositsCheckBox.isChecked()) {
            int totalProdutos = this.products.size();
            Date now = new Date();
            List<Product> produtosVencidos = new ArrayList<>();
            for (Product product : this.products) {
                if (product.expiryDate.before(now)) {
                    produtosVencidos.add(product);
                }
            }

            List<Product> produtosAVencer = new ArrayList<>();
            for (Product product : this.products) {
                int daysUntilExpiry = (int) ((product.expiryDate.getTime() - now.getTime()) / 86400000);
                if (1 <= daysUntilExpiry && daysUntilExpiry < 61) {
                    produtosAVencer.add(product);
                }
            }

            this.infoText.setText("TODOS: " + totalProdutos + " produtos • " + produtosVencidos.size() + " vencidos • "
                    + produtosAVencer.size() + " a vencer • " + this.deposits.size() + " depósitos");
        } else {
            this.infoText.setText("Marque 'Todos' para relatório completo ou selecione um depósito específico");
        }
    }

    // Recarrega depósitos e produtos dos gerenciadores
    public final void reloadData() {
        // Clear-then-addAll keeps both list instances, so references already handed out see the
        // new contents.
        this.deposits.clear();
        this.deposits.addAll(LocalManager.getLocals());
        this.products.clear();
        this.products.addAll(ProductManager.getProducts());
    }

    // Infla o layout do fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_relatorios_professional, container, false);
    }

    public final void sharePdf(File filename) {
        try {
            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared for the app. A file outside that provider's configured paths makes
            // getUriForFile throw, which the catch below reports.
            Uri pdfUri = FileProvider.getUriForFile(this.requireContext(), this.requireContext().getPackageName() + ".fileprovider", filename);
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("application/pdf");
            sendIntent.putExtra("android.intent.extra.STREAM", pdfUri);
            sendIntent.putExtra("android.intent.extra.SUBJECT", "Relatório de Inventário - CalteVan");
            sendIntent.putExtra("android.intent.extra.TEXT", "Relatório profissional de inventário gerado pelo CalteVan.\n\nBe Ready. Stay Safe.");
            // Grants the receiving app read access to the content URI for this share.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivity(Intent.createChooser(sendIntent, "Compartilhar Relatório PDF"));
            // Shown after the chooser is launched, not after anything is actually sent.
            Toast.makeText(this.requireContext(), "PDF gerado: " + filename.getName(), Toast.LENGTH_LONG).show();
        } catch (Exception exception) {
            String alertLines = "Erro ao compartilhar PDF: " + exception.getMessage();
            Log.e(LOG_TAG, alertLines);
            Toast.makeText(this.requireContext(), "Erro ao compartilhar: " + exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Repassa exceções verificadas sem declará-las na assinatura
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
