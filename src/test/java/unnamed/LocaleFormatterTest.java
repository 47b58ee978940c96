/*
 * Checks how LocaleFormatter builds money text from a LocaleInfo that Gson parses from short JSON
 * strings. setLocaleInfo sets one shared format, so each test sets its own first, and a refused
 * setting must leave the previous format in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.zaltanor.androidnative.model.api.connection.LocaleInfo;

import org.junit.Test;

public class LocaleFormatterTest {

    private static LocaleInfo localeInfo(String json) {
        // Gson's fromJson reads leniently, which accepts the unquoted names and single-quoted
        // values used below.
        return new Gson().fromJson(json, LocaleInfo.class);
    }

    @Test
    public void formatsMoneyWithTheSkinsSeparatorsAndSymbol() {
        LocaleFormatter.setLocaleInfo(localeInfo("{ThousandsSeparator:'.', DecimalSeparator:',', CurrencySymbol:'EUR',"
                + " DigitGrouping:3, FractionLength:2, CurrencySymbolPrecedes:false, CurrencySeparatedBySpaces:true}"));
        // 1234567.5 is grouped by three with '.', gets ',' and two fraction digits, and has the
        // symbol after a space.
        assertEquals("1.234.567,50 EUR", LocaleFormatter.formatNumber(1234567.5));

        LocaleFormatter.setLocaleInfo(localeInfo("{ThousandsSeparator:',', DecimalSeparator:'.', CurrencySymbol:'$',"
                + " DigitGrouping:3, FractionLength:0, CurrencySymbolPrecedes:true, CurrencySeparatedBySpaces:false}"));
        // FractionLength 0 rounds 1234.9 up to 1235, and the symbol comes first with no space.
        assertEquals("$1,235", LocaleFormatter.formatNumber(1234.9));
    }

    @Test
    public void aSymbolWithADotIsShownAsIs() {
        // The apostrophe separator is written in double quotes because single quotes delimit the
        // other values.
        LocaleFormatter.setLocaleInfo(localeInfo("{ThousandsSeparator:\"'\", DecimalSeparator:'.', CurrencySymbol:'Fr.',"
                + " DigitGrouping:3, FractionLength:2, CurrencySymbolPrecedes:false, CurrencySeparatedBySpaces:true}"));
        assertEquals("1'234.50 Fr.", LocaleFormatter.formatNumber(1234.5));
    }

    @Test
    public void rejectsABadSeparatorAndKeepsTheFormerFormat() {
        LocaleFormatter.setLocaleInfo(localeInfo("{ThousandsSeparator:',', DecimalSeparator:'.', CurrencySymbol:'$',"
                + " DigitGrouping:3, FractionLength:2, CurrencySymbolPrecedes:true, CurrencySeparatedBySpaces:true}"));
        try {
            LocaleFormatter.setLocaleInfo(localeInfo("{ThousandsSeparator:', ', DecimalSeparator:'.', CurrencySymbol:'$',"
                    + " DigitGrouping:3, FractionLength:2, CurrencySymbolPrecedes:true}"));
            fail("a two-character separator must be refused");
        } catch (IllegalStateException expected) {
            assertEquals("Invalid Thousand separator", expected.getMessage());
        }
        // The earlier format still applies: the symbol first, a space, ',' grouping and two
        // decimals.
        assertEquals("$ 1,000.00", LocaleFormatter.formatNumber(1000));
    }
}
