/*
 * Checks that a logger passes a record to its listener only at or above its level, and that
 * notices reach only a logger that has been set. DEVELOPMENT and the notice logger hold static
 * state, so it is captured when the test object is built and restored after each test.
 */
package jp.obnotia.sscore.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSCoreLoggerTest {
    /**
     * Saved so that restoreLoggers can put DEVELOPMENT back after a test replaces its level and
     * listener.
     */
    private final SSCoreLogger.LogLevel developmentLevel = SSCoreLogger.DEVELOPMENT.level;
    private final SSCoreLogger.OnLogListener developmentListener = SSCoreLogger.DEVELOPMENT.listener;

    @After
    public void restoreLoggers() {
        SSCoreNoticeLogger.setLogger(null);
        SSCoreLogger.DEVELOPMENT.level = developmentLevel;
        SSCoreLogger.DEVELOPMENT.listener = developmentListener;
    }

    @Test
    public void loggerPassesRecordsAtOrAboveItsLevel() {
        List<Map> records = new ArrayList<>();
        SSCoreLogger logger = new SSCoreLogger("T");
        logger.listener = (level, tag, message, exception, record) -> records.add(record);

        // A new logger drops even an error until a level is set.
        logger.error("off by default");
        logger.level = SSCoreLogger.LogLevel.WARN;
        // At level WARN, debug falls below and is dropped, while warn is kept along with its
        // exception.
        logger.debug("below");
        logger.warn("kept", new IllegalStateException("x"));
        SSCoreLogger.DEVELOPMENT.listener = logger.listener;
        SSCoreLogger.DEVELOPMENT.level = SSCoreLogger.LogLevel.DEBUG;
        // DEVELOPMENT stays silent even with a DEBUG level and the same listener, which is why one
        // record, not two, is counted.
        SSCoreLogger.DEVELOPMENT.error("silent");

        assertEquals(1, records.size());
        Map record = records.get(0);
        assertEquals("WARN", record.get("level"));
        assertEquals("T", record.get("tag"));
        assertEquals("kept", record.get("message"));
        // The exception reaches the record as a string that names its class.
        assertTrue(((String) record.get("exception")).contains("IllegalStateException"));
    }

    @Test
    public void noticeReachesTheLoggerSet() {
        List<Object> notices = new ArrayList<>();
        // With no logger set, the notice is dropped rather than held for a later logger.
        SSCoreNoticeLogger.notice("dropped");
        SSCoreNoticeLogger.setLogger((message, exception) -> notices.add(message));
        SSCoreNoticeLogger.notice("heard");
        assertEquals(1, notices.size());
        assertEquals("heard", notices.get(0));
    }
}
