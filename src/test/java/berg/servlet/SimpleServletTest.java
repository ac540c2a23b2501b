/*
 * Starts one embedded Tomcat for the whole class on a free port, serves the webapp directory at
 * the root context, and checks the servlet over real HTTP. Standard output is redirected into a
 * memory buffer before startup, so the logging test can search what was printed. Both tests depend
 * on the server that start launches and stop shuts down.
 */
package berg.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 *  Runs the web application in an embedded Tomcat 9, as the engine joins it.
 **/
public class SimpleServletTest {

  static final String webapp = new File("src/main/webapp").getAbsolutePath();

  static final ByteArrayOutputStream console = new ByteArrayOutputStream();

  static Tomcat tomcat = new Tomcat();

  @BeforeClass
  public static void start() throws Exception {
    // This is redirected before Tomcat starts, and console is never cleared, so assertions see all
    // output from earlier tests as well.
    System.setOut(new PrintStream(console, true));
    tomcat.setBaseDir("target/tomcat");
    // Port 0 lets the OS choose a free port; send reads the real port from the connector.
    tomcat.setPort(0);
    tomcat.getConnector();
    tomcat.addWebapp("", webapp);
    tomcat.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    tomcat.stop();
  }

  static String send(String method) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:"
      + tomcat.getConnector().getLocalPort() + "/").openConnection();
    c.setRequestMethod(method);
    if (method.equals("POST")) {
      c.setDoOutput(true);
      c.getOutputStream().write("a=1".getBytes());
    }
    assertEquals(200, c.getResponseCode());
    // The "\\A" delimiter makes next() return the whole body as one token.
    return new Scanner(c.getInputStream()).useDelimiter("\\A").next();
  }

  @Test
  public void getAndPostAnswerHelloWorldPage() throws Exception {
    for (String method : new String[] {"GET", "POST"}) {
      String page = send(method);
      assertEquals(method, "<html><head><title>Simple Servlet</title></head>\n"
        + "<body><h4>Hello World</h4></body></html>\n"
        + "Location: " + webapp + File.separator + "\n", page);
    }
  }

  @Test
  public void logsEachHitAtWarnAndErrorButNotInfo() throws Exception {
    send("GET");
    String hit = " berg.servlet.SimpleServlet - Simple Servlet hit";
    assertTrue(console.toString().contains("WARN" + hit));
    assertTrue(console.toString().contains("ERROR" + hit));
    assertFalse(console.toString().contains("INFO" + hit));
  }
}
