/*
 * Builds the string ids given to JavaFX controls, so a control can be found again by its id. Ids
 * for named views start with the display name passed through JavaFxIds.fromUserFacingString and
 * end with a fixed suffix. Ids for the numbered custom extraction and search rows join a fixed
 * prefix to the row index.
 */
package uk.co.mivotor.ui;

import uk.co.mivotor.utils.ui.JavaFxIds;

public class ControlIds {

    /**
     * The suffix is appended with no separator, as in the next two methods; only
     * filterDropdownId's suffix starts with its own underscore.
     */
    public static String masterViewFilterTotalLabelId ( final String displayName ) {
        return JavaFxIds.fromUserFacingString ( displayName ) +
                       "master_view_filter_total_label";
    }

    public static String masterListTableViewId ( final String displayName ) {

        return JavaFxIds.fromUserFacingString ( displayName ) +
                       "master_list_table_view";
    }

    public static final String detailTableId ( final String displayName ) {
        return JavaFxIds.fromUserFacingString ( displayName ) +
                       "detail_table";
    }

    public static String filterDropdownId ( final String displayName ) {

        return JavaFxIds.fromUserFacingString ( displayName ) +
                       "_filter_dropdown";
    }

    /**
     * For index 3 this gives "custom_extraction_type_3". The other index-based ids below follow
     * the same pattern, so all the controls in one row share one number.
     */
    public static String customExtractionTypeId ( final int index ) {
        return "custom_extraction_type_" + index;
    }

    public static String customExtractionExpressionId ( final int index ) {
        return "custom_extraction_expression_" + index;
    }

    public static String customSearchFieldId ( final int index ) {
        return "custom_search_field_" + index;
    }

    public static String customExtractionModeId ( final int index ) {
        return "custom_extraction_mode_" + index;
    }

    public static String customAttributeFieldId ( final int index ) {
        return "custom_attribute_field_" + index;
    }

}
