package seo.spider.google.searchconsole;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * The following API operators are allowed for a dimension filter:
 * API name     Description
 * contains     Matches if the property (the dimension) contains the expression and is case-insensitive.
 * equals       Matches if the property (the dimension) exactly matches the expression and is case-sensitive.
 * notContains  Inverts the 'contains' match type.
 * notEquals    Inverts the 'equals' match type.
 */
public enum FilterOperator implements Translatable{

    /**
     * NONE carries the API name "None", which is not one of the listed API operators.
     */
    NONE(UiStrings.googleSearchConsoleSearchQueryFilterNone(), "None"),
    CONTAINS(UiStrings.googleSearchConsoleSearchQueryFilterContains(), "contains"), 
    DOESNOTCONTAIN(UiStrings.googleSearchConsoleSearchQueryFilterDoesNotContain(), "notContains");
    
    private final String mLocalizedName;        
    private final String mApiName;


    /**
     * The localized name is evaluated once, when the enum class initializes, so it keeps the
     * language active at that moment.
     */
    private FilterOperator(final String localizedName, final String apiName) {
        mLocalizedName = localizedName;
        mApiName = apiName;        
    }
    
    /**
     * Get the API name. Used in the API request.
     */
    public String getApiName() {
        return mApiName;
    }

    @Override
    public String getLocalizedName() {
        return mLocalizedName;
    }   
}
