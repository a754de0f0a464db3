/*
 * Checks command-line splitting, running commands that produce large output, and numeric equality
 * in Functions.
 */
package wfr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Command lines and the commands that WebrunShell runs, and comparing numbers. */
class FunctionsTest {

    @Test
    void splitsACommandLineIntoItsArguments() {
        assertEquals(List.of("ls", "-l", "/tmp"), Functions.commandToList("ls -l /tmp"));
        // Double quotes keep a b together as one argument and are themselves removed.
        assertEquals(List.of("echo", "a b", "c"), Functions.commandToList("echo \"a b\" c"));
    }

    @Test
    void runsCommandsThatWriteMoreThanAPipeHolds() {
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            // Each command writes 200000 bytes, more than a pipe buffer holds, to stdout or
            // stderr. The process would block if that output were not read while it runs, so the
            // timeout fails the test instead of letting it hang. The expected empty strings are
            // stdout, which these commands leave empty.
            Functions.exec("head -c 200000 /dev/zero");
            assertEquals("", Functions.exec2("dd if=/dev/zero of=/dev/stderr bs=1000 count=200"));
            assertEquals("", Functions.execCommandAsList("dd if=/dev/zero of=/dev/stderr bs=1000 count=200"));
        });
    }

    @Test
    void comparesNumbersByTheirValue() {
        // 16777216 is 2 to the 24th, and 16777217 rounds to the same float, so the two must be
        // compared at full precision to differ.
        assertFalse(Functions.objectEquals(16777217L, 16777216L));
        assertTrue(Functions.objectEquals(1, 1.0));
    }
}
