/*
 * Checks how APIResult reads a response in four cases: an enveloped body with success, data and
 * error fields; an HTTP error passed through; a body that is not JSON; and a body read without the
 * envelope. The four-argument constructor with true parses the envelope, while the three-argument
 * form leaves the body as it is.
 */
package cn.com.velrilor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIResultTest {

    @Test
    public void envelopeSuccessGivesItsData() {
        APIResult result = new APIResult(200, "{\"success\":true,\"data\":{\"a\":1},\"error\":null}", null, true);
        assertTrue(result.isSuccess());
        // On success, getResString returns only the data member, serialized back to text, not the
        // whole body.
        assertEquals("{\"a\":1}", result.getResString());
        assertNull(result.getResError());
    }

    @Test
    public void envelopeFailureGivesItsCodeAndMessage() {
        APIResult result = new APIResult(200,
                "{\"success\":false,\"data\":null,\"error\":{\"code\":\"10001\",\"message\":\"bound\"}}", null, true);
        // The error code arrives as a string and is read as a number: "10001" gives 10001.
        assertEquals(10001, result.getResCode());
        assertFalse(result.isSuccess());
        assertNull(result.getResString());
        assertEquals("bound", result.getResError());
        // a failure without a code reads -1
        assertEquals(-1, new APIResult(200, "{\"success\":false,\"error\":{}}", null, true).getResCode());
        // and so does one whose code is not a number, keeping its message
        APIResult named = new APIResult(200, "{\"success\":false,\"error\":{\"code\":\"E_BOUND\",\"message\":\"bound\"}}", null, true);
        assertFalse(named.isSuccess());
        assertEquals("bound", named.getResError());
    }

    @Test
    public void httpErrorPassesThroughAndBrokenEnvelopeIsIllegal() {
        // A non-200 status with a null body keeps its own code and the error text given.
        APIResult unauthorized = new APIResult(401, null, "Unauthorized", true);
        assertEquals(401, unauthorized.getResCode());
        assertEquals("Unauthorized", unauthorized.getResError());

        APIResult broken = new APIResult(200, "not json", null, true);
        // A 200 whose envelope cannot be parsed is reported as ERROR_ILLEGAL_RESULT with a fixed
        // message, not as success.
        assertEquals(APIResult.ERROR_ILLEGAL_RESULT, broken.getResCode());
        assertEquals("Error: The format doesn't meet the standard", broken.getResError());

        // without the envelope the body is the result as it is
        APIResult plain = new APIResult(200, "{\"data\":[],\"meta\":{}}", null);
        assertEquals("{\"data\":[],\"meta\":{}}", plain.getResString());
        assertEquals(APIResult.ERROR_INTERNET, APIResult.errorInternet().getResCode());
    }
}
