// Stand-in for uttampanchasara's CreatePdf (com.uttampanchasara.pdfgenerator, not served here),
// with only what the app calls. create() turns the HTML content into text (Html.fromHtml; <style>,
// <script> and <title> left out), breaks it into lines with StaticLayout at the page width and
// writes those lines, 12 pt apart on pages of the page size, as a text PDF (Helvetica, Latin-1:
// other characters print as '?', images are left out) to <filePath>/<pdfName>.pdf. It writes the
// PDF itself because android.graphics.pdf.PdfDocument has no native side under Robolectric. It
// then opens the print dialog for the file when asked and calls onSuccess with the file's path
// (onFailure with the error message if the file cannot be written).
package com.uttampanchasara.pdfgenerator;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreatePdf {

    public interface PdfCallbackListener {
        void onSuccess(String filePath);

        void onFailure(String errorMessage);
    }

    private static final int MARGIN = 28;
    private static final int FONT_SIZE = 10;
    private static final int LEADING = 12;

    private final Context context;
    private String pdfName;
    private boolean openPrintDialog;
    private PrintAttributes.MediaSize pageSize = PrintAttributes.MediaSize.ISO_A4;
    private String content = "";
    private String filePath;
    private PdfCallbackListener listener;

    public CreatePdf(Context context) {
        this.context = context;
    }

    public CreatePdf setPdfName(String pdfName) {
        this.pdfName = pdfName;
        return this;
    }

    public CreatePdf openPrintDialog(boolean open) {
        openPrintDialog = open;
        return this;
    }

    /** The base URL only resolves the content's relative links and images, which a text PDF omits. */
    public CreatePdf setContentBaseUrl(String baseUrl) {
        return this;
    }

    public CreatePdf setPageSize(PrintAttributes.MediaSize pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CreatePdf setContent(String html) {
        content = html;
        return this;
    }

    public CreatePdf setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public CreatePdf setCallbackListener(PdfCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Everything here runs synchronously, so the listener is called before create() returns. The
     * library first loads the content in a WebView and calls back only after that finishes.
     */
    public void create() {
        File pdf = new File(filePath, pdfName + ".pdf");
        try {
            pdf.getParentFile().mkdirs();
            write(pdf);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(String.valueOf(e.getMessage()));
            }
            return;
        }
        if (openPrintDialog) {
            print(pdf);
        }
        if (listener != null) {
            listener.onSuccess(pdf.getAbsolutePath());
        }
    }

    /**
     * The library writes the WebView's rendering through the print framework. Here the page breaks
     * come only from the line count that fits between the margins. Fonts, colours, sizes and
     * page-break rules set in the HTML or its CSS have no effect.
     */
    private void write(File pdf) throws Exception {
        // Sizes are in mils (1/1000 inch); PDF pages are in points (1/72 inch).
        int width = pageSize.getWidthMils() * 72 / 1000;
        int height = pageSize.getHeightMils() * 72 / 1000;
        String html = content.replaceAll("(?is)<(style|script|title)\\b.*?</\\1\\s*>", "");
        Spanned text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                width - 2 * MARGIN).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        List<String> pages = new ArrayList<>();
        int perPage = (height - 2 * MARGIN) / LEADING;
        for (int first = 0; first == 0 || first < layout.getLineCount(); first += perPage) {
            StringBuilder page = new StringBuilder("BT /F1 " + FONT_SIZE + " Tf\n");
            for (int i = first; i < Math.min(first + perPage, layout.getLineCount()); i++) {
                page.append("1 0 0 1 ").append(MARGIN + Math.round(layout.getLineLeft(i))).append(' ')
                        .append(height - MARGIN - FONT_SIZE - (i - first) * LEADING).append(" Tm (")
                        .append(pdfText(text.subSequence(layout.getLineStart(i), layout.getLineEnd(i))))
                        .append(") Tj\n");
            }
            pages.add(page.append("ET").toString());
        }

        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        StringBuilder kids = new StringBuilder();
        for (String stream : pages) {
            int number = objects.size() + 1;
            kids.append(number).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (number + 1) + " 0 R >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xrefOffset = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(xrefOffset).append("\n%%EOF\n");
        try (OutputStream file = new FileOutputStream(pdf)) {
            file.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** A line as a PDF string in WinAnsi (Latin-1): other characters become '?', images drop. */
    private static String pdfText(CharSequence line) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\n' || c == '\uFFFC') {
                continue;
            }
            if (c == '\\' || c == '(' || c == ')') {
                s.append('\\');
            }
            s.append(c < ' ' || (c >= 0x7F && c < 0xA0) || c > 0xFF ? '?' : c);
        }
        return s.toString();
    }

    private void print(File pdf) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        printManager.print(pdfName, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback,
                                 Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(pdf.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                try (InputStream in = new FileInputStream(pdf);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, new PrintAttributes.Builder().setMediaSize(pageSize).build());
    }
}
