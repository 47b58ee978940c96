/*
 * Formats numbers according to server-supplied LocaleInfo, and formats and parses ISO dates.
 * setLocaleInfo hands the info to DecimalFormatConfigurer, which checks the separators and
 * currency symbol, builds a DecimalFormat pattern and stores it in the shared static
 * decimalFormat. formatNumber only works once that call has succeeded. The ISO helpers are
 * independent of it and always use yyyy-MM-dd in Locale.US.
 */
package unnamed;

import com.zaltanor.androidnative.model.api.connection.LocaleInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class LocaleFormatter {

    /**
     * Null until configure first succeeds. A configure that throws leaves the earlier value in
     * place, because every check runs before the assignment.
     */
    private static DecimalFormat decimalFormat;

    private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Locale.US keeps the digits of ISO dates independent of the device locale.
     */
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static void setLocaleInfo(LocaleInfo localeInfo) {
        DecimalFormatConfigurer.configure(localeInfo);
    }

    public static String formatNumber(double number) {
        if (decimalFormat == null) {
            throw new IllegalStateException("LocaleInfo not set");
        }
        return decimalFormat.format(number);
    }

    public static String formatIsoDate(Date date) {
        return isoDateFormat.format(date);
    }

    public static Date parseIsoDate(String date) throws ParseException {
        // Throws ParseException when the start of the text does not match yyyy-MM-dd.
        return isoDateFormat.parse(date);
    }

    static class DecimalFormatConfigurer {

        /**
         * Checks run in order: thousands separator, decimal separator, then the currency symbol
         * inside applyCurrencyPattern. Each must be present and each separator exactly one
         * character, or IllegalStateException is thrown.
         */
        public static void configure(LocaleInfo info) {

            String thousandsSeparator = getThousandsSeparatorOrNull(info);
            if (thousandsSeparator == null || thousandsSeparator.length() != 1) {
                throw new IllegalStateException("Invalid Thousand separator");
            }

            String decimalSeparator = getDecimalSeparatorOrNull(info);
            if (decimalSeparator == null || decimalSeparator.length() != 1) {
                throw new IllegalStateException("Invalid Decimal separator");
            }

            StringBuilder patternBuilder = new StringBuilder();

            // A positive grouping g puts ',' and g-1 '#' in front of the mandatory '0', so
            // DecimalFormat reads a group size of g. Grouping 3 gives ",##0" and 1 gives ",0";
            // zero or a negative value disables grouping.
            int grouping = info.getDigitGrouping();
            if (grouping > 0) {
                char[] buffer = new char[grouping - 1];
                Arrays.fill(buffer, '#');
                patternBuilder.append(',').append(String.valueOf(buffer));
            }

            patternBuilder.append('0');

            // A fractionLength n adds '.' and n zeros, fixing exactly n decimals. With grouping 3
            // and n of 2 the pattern is ",##0.00", and 1234.5 formats as 1,234.50 with ',' and '.'
            // as separators.
            int fractionLength = info.getFractionLength();
            if (fractionLength > 0) {
                char[] buffer = new char[fractionLength];
                Arrays.fill(buffer, '0');
                patternBuilder.append('.').append(String.valueOf(buffer));
            }

            // One decimal character serves both plain and monetary formatting; the remaining
            // symbols come from the default locale.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator(decimalSeparator.charAt(0));
            symbols.setMonetaryDecimalSeparator(decimalSeparator.charAt(0));
            symbols.setGroupingSeparator(thousandsSeparator.charAt(0));

            String pattern = applyCurrencyPattern(info, patternBuilder.toString());

            decimalFormat = new DecimalFormat(pattern, symbols);
        }

        private static String getCurrencySymbolOrNull(LocaleInfo info) {
            // Quoted, so that a '.', '%' or an apostrophe in the symbol is not read as pattern syntax.
            return !StringUtils.isNullOrEmpty(info.getCurrencySymbol()) ? "'" + info.getCurrencySymbol().replace("'", "''") + "'" : null;
        }

        private static String getThousandsSeparatorOrNull(LocaleInfo info) {
            return !StringUtils.isNullOrEmpty(info.getThousandsSeparator()) ? info.getThousandsSeparator() : null;
        }

        private static String getDecimalSeparatorOrNull(LocaleInfo info) {
            return !StringUtils.isNullOrEmpty(info.getDecimalSeparator()) ? info.getDecimalSeparator() : null;
        }

        /**
         * The first lookup only checks that a symbol exists, throwing if it does not; the pattern
         * is then built with a freshly computed prefix or suffix.
         */
        private static String applyCurrencyPattern(LocaleInfo info, String pattern) {
            String result = null;
            if (info.isCurrencySymbolPrecedes()) {
                result = getCurrencyPrefix(info);
            } else {
                result = getCurrencySuffix(info);
            }

            if (result == null) {
                throw new IllegalStateException("Currency Symbol is not set");
            }

            if (info.isCurrencySymbolPrecedes()) {
                // e.g. "$", preceding and spaced, gives "'$' ,##0.00", which formats 1234.5 as "$
                // 1,234.50".
                result = getCurrencyPrefix(info) + pattern;
            } else {
                // For example "€", following and spaced, with '.' as thousands and ',' as decimal
                // separator, gives ",##0.00 '€'" and formats 1234.5 as "1.234,50 €".
                result = pattern + getCurrencySuffix(info);
            }
            return result;
        }

        /**
         * The optional space goes between symbol and number: after the symbol for a prefix, before
         * it for a suffix.
         */
        private static String getCurrencyPrefix(LocaleInfo info) {
            String result = getCurrencySymbolOrNull(info);
            if (result == null) {
                return null;
            }
            if (info.isCurrencySeparatedBySpaces()) {
                return result + " ";
            }
            return result;
        }

        private static String getCurrencySuffix(LocaleInfo info) {
            String result = getCurrencySymbolOrNull(info);
            if (result == null) {
                return null;
            }
            if (info.isCurrencySeparatedBySpaces()) {
                result = " " + result;
            }
            return result;
        }
    }
}
