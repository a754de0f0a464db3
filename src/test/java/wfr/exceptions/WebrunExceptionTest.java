package wfr.exceptions;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class WebrunExceptionTest {

  @Test
  void showsTheMessageFoundAlongTheCauses() {
    // without a message key no resource is read: the text comes from the exception or its causes
    assertEquals("disk full", new WFRException(new IOException("disk full")).getShowMessage(null, false, true));
    assertEquals("disk full", new WFRException(new WFRException(new IOException("disk full"))).getShowMessage(null, false, true));
    assertEquals("", new WFRException(new IOException()).getShowMessage(null, false, true));
    WebrunException own = new WFRRuleException("stop here");
    assertEquals("stop here", own.getMessage());
    assertEquals("stop here", new WFRException(own).getShowMessage(null, false, true));
  }
}
