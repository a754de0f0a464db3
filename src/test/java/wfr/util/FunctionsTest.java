package wfr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A command line split into the argument list that WebrunShell hands to ProcessBuilder. */
class FunctionsTest {

    @Test
    void splitsACommandLineIntoItsArguments() {
        assertEquals(List.of("ls", "-l", "/tmp"), Functions.commandToList("ls -l /tmp"));
        assertEquals(List.of("echo", "a b", "c"), Functions.commandToList("echo \"a b\" c"));
    }
}
