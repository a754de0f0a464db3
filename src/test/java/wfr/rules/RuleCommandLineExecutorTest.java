package wfr.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The command-line rule runner's argument handling, through its main. */
class RuleCommandLineExecutorTest {

    @Test
    void refusesMissingArguments() {
        // validate() lists each required argument (hidden names, so blank), one per line, before connecting
        Exception missing = assertThrows(Exception.class, () -> RuleCommandLineExecutor.main(new String[0]));
        assertEquals("\n\n\n\n", missing.getMessage());
    }
}
