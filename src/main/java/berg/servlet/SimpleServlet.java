package berg.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 *  A simple servlet that can be used to test install a servlet
 *  engine into your web server.
 **/
public class SimpleServlet extends HttpServlet {

  private static final long serialVersionUID = -6786477391963225434L;

  /**  Declare the log4j Logger
   */
  static Logger logger =
    Logger.getLogger(berg.servlet.SimpleServlet.class.getName());

  /**
   * prefix will actually contain the path to the root folder of
   * our deployed web application
   */
  private String prefix;

  /**
   * The init method establishes the real filesystem path of the
   * web application root and tells Log4J to load configuration
   * settings from the logger.properties file in the
   * <myfolder>/WEB-INF/classes/ folder.
   */
  public void init() throws ServletException {

    System.out.println("Starting SimpleServlet");

    // getRealPath returns the path with a trailing separator for "/", so the properties path below
    // is built by plain concatenation; it can be null when the application is not deployed as an
    // unpacked directory.
    prefix = getServletContext().getRealPath("/");

    PropertyConfigurator.configure(
      prefix + "WEB-INF/classes/logger.properties");
  }

  public void destroy() {
    super.destroy();
  }

  /**
   *  Handles GET requests the same way as POST requests
   */
  public void doGet(HttpServletRequest request,
    HttpServletResponse response)
        throws ServletException, IOException {

    // GET takes the same path as POST, so both produce the same page and log lines.
    this.doPost(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    // The content type is set before getWriter so the writer's encoding follows it; set afterwards
    // it would not change the encoding of the writer.
    response.setContentType("text/html");

    PrintWriter out = response.getWriter();

    out.println("<html><head><title>Simple Servlet</title></head>");
    out.println("<body><h4>Hello World</h4></body></html>");

    // Each level is logged once so the configured threshold can be checked by which lines appear.
    logger.warn("Simple Servlet hit");
    logger.info("Simple Servlet hit");
    logger.error("Simple Servlet hit");

    out.println("Location: " + this.prefix);

    out.flush();
    out.close();
  }
}
