/*
 * Unit tests for LicenseManager.AccountInfo: merging, the same-account check, JSON parsing and the
 * current-product lookup. The account helper sets the account name and its tokens only when a name
 * is given. It sets the cid, its tokens and an empty product config only when a cid is given, so
 * each test can leave either half null.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AccountInfoTest {
    static LicenseManager.AccountInfo account(String name, String cid) {
        LicenseManager.AccountInfo a = new LicenseManager.AccountInfo();
        if (name != null) {
            a.account = name;
            a.accountAccessToken = "aa";
            a.accountRefreshToken = "ar";
        }
        if (cid != null) {
            a.cid = cid;
            // The cid tokens embed the cid, so a test can tell whose tokens survived a merge.
            a.cidAccessToken = "ca-" + cid;
            a.cidRefreshToken = "cr-" + cid;
            a.productConfig = new JSONObject();
        }
        return a;
    }

    @Test
    public void mergeKeepsAccountsApartAndReplacesCidTokensWhole() {
        LicenseManager.AccountInfo a = account("ann", "c1");
        a.serverTime = 100;
        // A merge from a different account is refused and changes nothing; the cid is still c1.
        assertFalse(a.mergeFrom(account("bob", "c2")));
        assertEquals("c1", a.cid);

        // An update with no account name, only a new cid and its access token, is accepted. The
        // whole cid half is replaced, so fields it lacks become null, while the account tokens and
        // serverTime 100 keep their values.
        LicenseManager.AccountInfo next = new LicenseManager.AccountInfo();
        next.cid = "c2";
        next.cidAccessToken = "new";
        assertTrue(a.mergeFrom(next));
        assertEquals("c2", a.cid);
        assertEquals("new", a.cidAccessToken);
        assertNull(a.cidRefreshToken);
        assertNull(a.productConfig);
        assertEquals("ar", a.accountRefreshToken);
        assertEquals(100, a.serverTime);
    }

    @Test
    public void sameAccountComparesNamesAndCids() {
        assertFalse(account("ann", "c1").sameAccountAs(null));
        assertTrue(account("ann", "c1").sameAccountAs(account("ann", "c1")));
        assertFalse(account("ann", "c1").sameAccountAs(account("bob", "c1")));
        assertFalse(account("ann", "c1").sameAccountAs(account("ann", "c2")));
        // An info with only a name and one with only a cid do not match, while two with only the
        // same cid do.
        assertFalse(account("ann", null).sameAccountAs(account(null, "c1")));
        assertTrue(account(null, "c1").sameAccountAs(account(null, "c1")));
    }

    @Test
    public void currentProductNeedsCidConfigAndMatchingProduct() throws Exception {
        // Flags arrive both as numbers and as booleans: trial 1 and enabled 0 in the first
        // product, false and true in the second. product_config arrives as a JSON string.
        JSONObject reply = new JSONObject().put("code", "OK").put("cid", "c1").put("access_token", "t")
                .put("refresh_token", "r").put("product_config", "{\"vms_host\":\"h\"}")
                .put("products", new JSONArray()
                        .put(new JSONObject().put("cid", "c0").put("create_time", 1).put("expire", 2).put("trial", 1)
                                .put("left_time", 3).put("enabled", 0).put("pid", "p0").put("product_name", "Old"))
                        .put(new JSONObject().put("cid", "c1").put("create_time", 1).put("expire", 2).put("trial", false)
                                .put("left_time", 3).put("enabled", true).put("pid", "p1").put("product_name", "Live")));
        // With true, the reply's access_token is read as the cid's token and the account token
        // stays null.
        LicenseManager.AccountInfo a = LicenseManager.AccountInfo.fromJson(reply, true);
        assertEquals("t", a.cidAccessToken);
        assertNull(a.accountAccessToken);
        // trial given as 1 parses as true.
        assertTrue(a.products[0].trial);
        // The current product is the one whose cid equals a.cid, and a productConfig is also
        // required: an unknown cid or a null config both give null.
        assertEquals("Live", a.findCurrentProduct().productName);
        a.cid = "c9";
        assertNull(a.findCurrentProduct());
        a.cid = "c1";
        a.productConfig = null;
        assertNull(a.findCurrentProduct());
    }
}
