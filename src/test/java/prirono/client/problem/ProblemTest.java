package prirono.client.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import prirono.util.xml.XmlNode;

public class ProblemTest {

    @Test
    public void problemTravelsInACloseNode() {
        XmlNode close = new XmlNode("e").setAttribute("cmd", "close");
        Problem.appendTo(close, ProblemFactory.connectIoError("broken"));
        Problem back = Problem.fromNode(close, false);
        assertEquals(2400, back.errno);
        assertTrue(back.hasItem("connect") && back.hasItem("ioerr"));
        assertEquals("broken", back.getDebug());
        assertEquals(503, back.getCount());
    }

    @Test
    public void missingProblemIsRetryableOnlyWhenAsked() {
        XmlNode close = new XmlNode("e").setAttribute("cmd", "close");
        assertNull(Problem.fromNode(close, false));
        assertTrue(Problem.fromNode(close, true).hasItem("retry"));
        Problem.appendTo(close, ProblemFactory.defaultProblem);
        assertNull(close.getChild("problem", (XmlNode) null));
        assertNull(Problem.fromSession(null));
    }

    @Test
    public void describeAndHttpStatusFollowTheItems() {
        assertNull(ProblemFactory.describe(ProblemFactory.userStopped()));
        assertTrue(ProblemFactory.describe(ProblemFactory.versionMismatch()).contains("2401"));
        Problem notFound = ProblemFactory.playByOsa(new String[] {"x"}).addItem("link").addItem("notfound");
        assertEquals(404, ProblemFactory.httpStatusFor(notFound));
    }
}
