/*
 * Accumulates a URL query string that starts with '?'. addParam appends name=value pairs joined by
 * '&' and returns the builder for chaining, and toString yields the result, e.g. "?a=1&b=2".
 */
package unnamed;

public class QueryBuilder {

    private final StringBuilder query;

    public QueryBuilder() {
        query = new StringBuilder();
        query.append('?');
    }

    public QueryBuilder addParam(String paramName, String paramValue) {
        // A pair is skipped only when both parts are null; a single null is appended as the text
        // "null". Nothing is encoded.
        if (paramValue == null && paramName == null) {
            // ignoring null param
            return this;
        }
        if (query.length() > 1) {
            query.append("&");
        }
        query.append(paramName).append("=").append(paramValue);
        return this;
    }

    @Override
    public String toString() {
        return query.toString();
    }
}
