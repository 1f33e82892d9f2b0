/*
 * Checks three ToolsUtils helpers. IsIPValid accepts only four dot-separated parts of 0 to 255,
 * and rejects null, a fourth or trailing dot, an empty part, four digits and letters. length
 * counts each Chinese character as two. getMoneyDisplay turns fen into yuan with two decimals and
 * keeps the sign.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolsUtilsTest {

    @Test
    public void ipAddressesNeedFourPartsOfZeroTo255() {
        assertTrue(ToolsUtils.IsIPValid("127.0.0.1"));
        assertTrue(ToolsUtils.IsIPValid("255.255.255.0"));
        for (String bad : new String[] {"256.0.0.1", "127.0.0", "127.0.0.1.1", "127..0.1", "1270.0.0.1", "a.b.c.d", "127.0.0.1.", null}) {
            assertFalse(bad, ToolsUtils.IsIPValid(bad));
        }
        String local = ToolsUtils.getlocalip();
        // getlocalip may give null when the host has no usable address; any address it does give
        // must pass the same check.
        assertTrue(local, local == null || ToolsUtils.IsIPValid(local));
    }

    @Test
    public void chineseCharactersCountTwice() {
        // "ab中" counts 1 + 1 + 2 = 4, and null counts 0 like an empty string.
        assertEquals(4, ToolsUtils.length("ab中"));
        assertEquals(4, ToolsUtils.length("叫号"));
        assertEquals(0, ToolsUtils.length(""));
        assertEquals(0, ToolsUtils.length(null));
    }

    @Test
    public void moneyIsShownInYuanFromFen() {
        assertEquals("12.34", ToolsUtils.getMoneyDisplay(1234));
        assertEquals("0.05", ToolsUtils.getMoneyDisplay(5));
        // -100 fen is shown as "-1.00", with the sign kept in front.
        assertEquals("-1.00", ToolsUtils.getMoneyDisplay(-100));
    }
}
