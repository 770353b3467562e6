/*
 * Gives tree-table cells an icon for the path each row shows: a grey clock for empty rows, a
 * closed or open folder for text ending in "/", and otherwise a file icon picked by the content
 * type guessed from the path. Subclasses decide what counts as empty, which path to use and how
 * many children a row has. updateTableCell sets the icon when the row has a tree item, and the
 * listener added in init recolours or rebuilds it when selection changes. Every icon made here is
 * a Glyph, which the selection code relies on when it casts the graphic.
 */
package uk.co.mivotor.utils.ui.table;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

import uk.co.mivotor.utils.ui.FontAwesomeUtils;
import uk.co.mivotor.utils.utils.ContentTypeGuessingUtils;

public abstract class AbstractPathWithIconCellBehaviour<S, T> implements TableCellBehaviour<S, T> {

    /**
     * Colour components are fractions from 0 to 1 of red, green and blue.
     */
    private static final Color FOLDER_COLOR = Color.color(0.45, 0.68, 0.85);
    private static final Color GREY = Color.color(0.45, 0.45, 0.45);
    private static final Color DARK_BLUE = Color.color(0.15, 0.25, 0.53);
    private static final Color AUDIO_COLOR = Color.color(0.08, 0.56, 0.78);
    private static final Color VIDEO_COLOR = Color.color(0.88, 0.26, 0.14);
    private static final Color ZIP_COLOR = Color.color(0.96, 0.65, 0.11);
    private static final Color IMAGE_COLOR = Color.color(0.86, 0, 0.39);
    private static final Color PDF_COLOR = Color.color(0.8, 0.05, 0.09);
    private static final Color HTML_COLOR = Color.color(0.08, 0.4, 0.98);

    /**
     * Keyed by exact MIME type string; a type not listed falls back to a grey generic file glyph
     * in fileIcon. Filled once when the class loads and only read afterwards.
     */
    private static final Map<String, IconStyle> ICON_STYLES = new HashMap<>();

    static {
        ICON_STYLES.put("text/html", new IconStyle(FontAwesome.Glyph.FILE_CODE_ALT, HTML_COLOR));
        ICON_STYLES.put("application/xml", new IconStyle(FontAwesome.Glyph.FILE_CODE_ALT, HTML_COLOR));
        ICON_STYLES.put("application/javascript", new IconStyle(FontAwesome.Glyph.FILE_CODE_ALT, HTML_COLOR));
        ICON_STYLES.put("text/css", new IconStyle(FontAwesome.Glyph.FILE_CODE_ALT, HTML_COLOR));
        ICON_STYLES.put("application/rss+xml", new IconStyle(FontAwesome.Glyph.FILE_CODE_ALT, HTML_COLOR));
        ICON_STYLES.put("text/csv", new IconStyle(FontAwesome.Glyph.FILE_CODE_ALT, HTML_COLOR));
        ICON_STYLES.put("application/json", new IconStyle(FontAwesome.Glyph.FILE_CODE_ALT, HTML_COLOR));
        ICON_STYLES.put("application/x-sql", new IconStyle(FontAwesome.Glyph.FILE_CODE_ALT, HTML_COLOR));

        ICON_STYLES.put("application/pdf", new IconStyle(FontAwesome.Glyph.FILE_PDF_ALT, PDF_COLOR));

        ICON_STYLES.put("text/plain", new IconStyle(FontAwesome.Glyph.FILE_TEXT_ALT, HTML_COLOR));
        ICON_STYLES.put("application/msword", new IconStyle(FontAwesome.Glyph.FILE_WORD_ALT, HTML_COLOR));
        ICON_STYLES.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", new IconStyle(FontAwesome.Glyph.FILE_WORD_ALT, DARK_BLUE));

        ICON_STYLES.put("image/bmp", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/gif", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/jpeg", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/jpeg", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/png", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/tiff", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/tiff", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/svg+xml", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/vnd.adobe.photoshop", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));
        ICON_STYLES.put("image/x-icon", new IconStyle(FontAwesome.Glyph.FILE_IMAGE_ALT, IMAGE_COLOR));

        ICON_STYLES.put("application/zip", new IconStyle(FontAwesome.Glyph.FILE_ZIP_ALT, ZIP_COLOR));
        ICON_STYLES.put("application/x-gzip", new IconStyle(FontAwesome.Glyph.FILE_ZIP_ALT, ZIP_COLOR));

        ICON_STYLES.put("audio/mpeg", new IconStyle(FontAwesome.Glyph.FILE_AUDIO_ALT, AUDIO_COLOR));
        ICON_STYLES.put("audio/x-wav", new IconStyle(FontAwesome.Glyph.FILE_AUDIO_ALT, AUDIO_COLOR));

        ICON_STYLES.put("application/x-shockwave-flash", new IconStyle(FontAwesome.Glyph.FILE_VIDEO_ALT, VIDEO_COLOR));

        // The only entry whose colour is not one of the named constants.
        ICON_STYLES.put("application/vnd.ms-powerpoint", new IconStyle(FontAwesome.Glyph.FILE_POWERPOINT_ALT, Color.color(0.76, 0.18, 0.11)));
    }

    @Override
    public void init(IndexedCell<T> cell, TableSelectionModel<S> selectionModel, Supplier<TableColumnBase<?, ?>> tableColumnBaseSupplier) {
        // Does nothing for cells without an item. The cell must be a TreeTableCell, because the
        // deselection branch casts it to one.
        cell.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (cell.getItem() != null) {
                // On deselection the icon is rebuilt; on selection it is recoloured black
                if (!newValue) {
                    updateGraphic((TreeTableCell<S, T>) cell);
                } else {
                    // Selecting a cell only recolours the existing glyph to black, while
                    // deselecting rebuilds the icon so that its type colour comes back.
                    final Glyph icon = (Glyph) cell.getGraphic();
                    icon.setColor(Color.BLACK);
                }
            }

        });
    }

    @Override
    public void updateTableCell(IndexedCell<T> cell) {
        final TreeTableCell<S, T> treeTableCell = (TreeTableCell<S, T>) cell;
        final TreeItem<S> treeItem = treeTableCell.getTreeTableRow().getTreeItem();
        // Rows with no tree item are skipped, so their graphic is left as it was.
        if (treeItem != null) {
            updateGraphic(treeTableCell);
        }
    }

    protected abstract boolean isEmpty(S data);

    protected abstract String getPath(S data);

    protected abstract int getChildCount(TreeItem<S> item);

    private void updateGraphic(TreeTableCell<S, T> treeTableCell) {
        final TreeItem<S> treeItem = treeTableCell.getTreeTableRow().getTreeItem();
        // The empty check runs before the folder check, so an empty row shows the clock even if
        // its text ends with "/".
        if (isEmpty(treeItem.getValue())) {
            treeTableCell.setGraphic(emptyIcon());
        } else {
            final String path = treeTableCell.getText();

            // The folder test uses the cell's displayed text, while the file type comes from
            // getPath on the row's value. For example, text "docs/" on an expanded row with 3
            // children gives the open folder; if the row is collapsed, or has 0 children, it gives
            // the closed folder.
            if (path.endsWith("/")) {
                int childCount = getChildCount(treeItem);
                if (treeItem.isExpanded() && childCount > 0) {
                    treeTableCell.setGraphic(openFolderIcon());
                } else {
                    treeTableCell.setGraphic(folderIcon());
                }
            } else {
                // For example, if the path is guessed as "application/pdf", the icon is the PDF
                // glyph in PDF_COLOR.
                treeTableCell.setGraphic(fileIcon(getPath(treeItem.getValue())));
            }
        }
        // A selected cell gets a white icon after it is rebuilt, so the new graphic stays visible
        // while selected.
        if (treeTableCell.isSelected()) {
            final Glyph icon = (Glyph) treeTableCell.getGraphic();
            icon.setColor(Color.WHITE);
        }
    }

    private static Node folderIcon() {
        final Glyph folderIcon = FontAwesomeUtils.create(FontAwesome.Glyph.FOLDER, FontAwesomeUtils.Size.SMALL);
        folderIcon.setColor(FOLDER_COLOR);
        return folderIcon;
    }

    private static Node openFolderIcon() {
        final Glyph folderIcon = FontAwesomeUtils.create(FontAwesome.Glyph.FOLDER_OPEN, FontAwesomeUtils.Size.SMALL);
        folderIcon.setColor(FOLDER_COLOR);
        return folderIcon;
    }

    private static Node emptyIcon() {
        final Glyph folderIcon = FontAwesomeUtils.create(FontAwesome.Glyph.CLOCK_ALT, FontAwesomeUtils.Size.SMALL);
        folderIcon.setColor(GREY);
        return folderIcon;
    }

    private static Node fileIcon(String path) {
        final String contentType = ContentTypeGuessingUtils.guessContentType(path);
        // The default style is created on every lookup, even when the type is found.
        final IconStyle iconStyle = ICON_STYLES.getOrDefault(contentType, new IconStyle(FontAwesome.Glyph.FILE_ALT, GREY));
        final Glyph fileIcon = FontAwesomeUtils.create(iconStyle.getGlyph(), FontAwesomeUtils.Size.SMALL);
        fileIcon.setColor(iconStyle.getColor());
        return fileIcon;
    }

    /**
     * A fixed pairing of glyph and colour used for one group of content types.
     */
    private static final class IconStyle {

        private final FontAwesome.Glyph glyph;
        private final Color color;

        IconStyle(FontAwesome.Glyph glyph, Color color) {
            this.glyph = glyph;
            this.color = color;
        }

        public final FontAwesome.Glyph getGlyph() { return glyph; }

        public final Color getColor() {
            return color;
        }
    }
}
