package jp.obnotia.sscore.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OptionalTest {
    @Test
    public void ofNullIsEmpty() throws Exception {
        Optional none = Optional.of(null);
        List<Object> seen = new ArrayList<>();
        none.ifPresent(seen::add);
        Optional.of("v").ifPresent(seen::add);

        assertTrue(none.isEmpty());
        assertEquals("d", none.orElse("d"));
        assertEquals("v", Optional.of("v").unwrap());
        assertEquals(1, seen.size());
        try {
            none.unwrap();
            throw new AssertionError("unwrap of an empty Optional returned");
        } catch (Optional.NotPresentException expected) {
        }
    }
}
