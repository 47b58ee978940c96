/*
 * Checks QueryBuilder's output: pairs joined with "&" after a leading "?", a pair whose key and
 * value are both null dropped, and a null value on its own written as the text "null".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QueryBuilderTest {

    @Test
    public void joinsPairsAndSkipsOnlyAWhollyNullPair() {
        String query = new QueryBuilder().addParam("lang", "en").addParam(null, null)
                .addParam("skin", "3").addParam("token", null).toString();
        assertEquals("?lang=en&skin=3&token=null", query);
    }
}
