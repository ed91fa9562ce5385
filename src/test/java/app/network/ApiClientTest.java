package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.android.volley.TimeoutError;

import org.junit.Test;

/** The requests of one client share its retry policy, which Volley calls at every timeout. */
public class ApiClientTest {

    @Test
    public void timeoutLeavesTheNextRequestItsTenSeconds() {
        ApiClient client = new ApiClient();
        assertThrows(TimeoutError.class, () -> client.retryPolicy.retry(new TimeoutError()));
        assertEquals(10000, client.retryPolicy.getCurrentTimeout());
    }
}
