/*
 * Checks that the match key joins cause and ids with "|" around the markers A and B, writing an
 * empty cause and 0 for each null id.
 */
package kd.mmc.pom.business.delay.consts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NotifyMatchKeyUtilTest {

    @Test
    void buildsTheKeyWithEmptyCauseAndZeroIdsForNulls() {
        assertEquals("X|5|A|0|B|7", NotifyMatchKeyUtil.build("X", 5L, null, 7L));
        assertEquals("|0|A|2|B|0", NotifyMatchKeyUtil.buildFromNotify(null, null, 2L, null));
    }
}
