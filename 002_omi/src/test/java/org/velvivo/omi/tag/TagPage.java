/*
 * Implements PageContext over plain maps so a tag can run without a container. Request, response
 * and session are dynamic proxies that share one handler. The handler answers a fixed set of
 * method names from the parameter map, the session map and the body, and returns 0, false or null
 * for every other method. Output goes straight to a StringWriter through an unbuffered JspWriter.
 * A test fills the parameters or calls multipart, runs a tag, then reads text, session and
 * redirect.
 */
package org.velvivo.omi.tag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.ReadListener;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/** A page to run a tag on outside a container: parameters or a multipart body, a session, the output and the redirect. */
class TagPage extends PageContext {

    /**
     * attributes backs the page's unscoped getAttribute and setAttribute. session backs
     * getAttribute and setAttribute on every proxy, so request and session attributes share this
     * one map.
     */
    final Map<String, Object> attributes = new HashMap<>(), session = new HashMap<>();
    /**
     * One value per name; getParameterValues falls to the handler's default and returns null.
     */
    final Map<String, String> parameters = new HashMap<>();
    final StringWriter text = new StringWriter();
    String contentType, redirect;
    /**
     * Empty until multipart runs or a test assigns it, so getContentLength reports 0 by default.
     */
    byte[] body = new byte[0];

    /** A multipart body of files: field name, resource name, field name, ... */
    void multipart(String... fields) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            b.write(("--=_part_\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"; filename=\"" + fields[i + 1]
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
            b.write(getClass().getResourceAsStream("/" + fields[i + 1]).readAllBytes());
            b.write("\r\n".getBytes());
        }
        b.write("--=_part_--\r\n".getBytes());
        body = b.toByteArray();
        contentType = "multipart/form-data; boundary==_part_";
    }

    private Object proxy(Class<?> type) {
        // A new proxy is built on every call, but all of them read and write the same maps, so
        // separate getSession calls see the same data.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            switch (m.getName()) {
                case "getParameter": return parameters.get(a[0]);
                case "getContentType": return contentType;
                case "getContentLength": return body.length;
                case "getMethod": return "POST";
                case "getInputStream": return input();
                case "sendRedirect": redirect = (String) a[0]; return null;
                case "getValue": case "getAttribute": return session.get(a[0]);
                case "setAttribute": session.put((String) a[0], a[1]); return null;
                // A proxy cannot return null where int or boolean is expected, so those two types
                // get 0 and false; every other return type gets null.
                default: return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
            }
        });
    }

    /**
     * Each call wraps the body in a new stream, so every getInputStream reads it from the first
     * byte.
     */
    private ServletInputStream input() {
        final ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            public int read() { return in.read(); }
            public boolean isFinished() { return in.available() == 0; }
            public boolean isReady() { return true; }
            public void setReadListener(ReadListener listener) { }
        };
    }

    public HttpSession getSession() { return (HttpSession) proxy(HttpSession.class); }
    /**
     * Proxied as HttpServletRequest so tags that cast the request to it succeed.
     */
    public ServletRequest getRequest() { return (ServletRequest) proxy(HttpServletRequest.class); }
    public ServletResponse getResponse() { return (ServletResponse) proxy(HttpServletResponse.class); }
    /**
     * Only these unscoped methods use the attributes map; the scoped versions below do nothing.
     */
    public void setAttribute(String name, Object value) { attributes.put(name, value); }
    public Object getAttribute(String name) { return attributes.get(name); }

    /**
     * Each call makes a new writer, but all of them append to the same text, so output from
     * several tags on one page accumulates.
     */
    public JspWriter getOut() {
        return new JspWriter(0, false) {
            public void write(char[] c, int off, int len) { text.write(c, off, len); }
            // String.valueOf turns null into "null" instead of letting the write throw.
            public void print(String s) { text.write(String.valueOf(s)); }
            // Appends "\n" rather than the platform separator, so expected output containing "\n"
            // matches on every OS.
            public void println(String s) { print(s + "\n"); }
            public void newLine() { print("\n"); }
            public void print(boolean b) { print("" + b); }
            public void print(char c) { print("" + c); }
            public void print(int i) { print("" + i); }
            public void print(long l) { print("" + l); }
            public void print(float f) { print("" + f); }
            public void print(double d) { print("" + d); }
            public void print(char[] c) { print(new String(c)); }
            public void print(Object o) { print("" + o); }
            public void println() { newLine(); }
            public void println(boolean b) { println("" + b); }
            public void println(char c) { println("" + c); }
            public void println(int i) { println("" + i); }
            public void println(long l) { println("" + l); }
            public void println(float f) { println("" + f); }
            public void println(double d) { println("" + d); }
            public void println(char[] c) { println(new String(c)); }
            public void println(Object o) { println("" + o); }
            // Nothing is buffered, so clearing, flushing and closing have nothing to do.
            public void clear() { }
            public void clearBuffer() { }
            public void flush() { }
            public void close() { }
            public int getRemaining() { return 0; }
        };
    }

    // not used by the tags
    public void initialize(Servlet s, ServletRequest q, ServletResponse r, String e, boolean n, int b, boolean f) { }
    public void release() { }
    public Object getPage() { return null; }
    public Exception getException() { return null; }
    public ServletConfig getServletConfig() { return null; }
    public ServletContext getServletContext() { return null; }
    public void forward(String url) { }
    public void include(String url) { }
    public void include(String url, boolean flush) { }
    public void handlePageException(Exception e) { }
    public void handlePageException(Throwable t) { }
    public void setAttribute(String name, Object value, int scope) { }
    public Object getAttribute(String name, int scope) { return null; }
    public Object findAttribute(String name) { return null; }
    public void removeAttribute(String name) { }
    public void removeAttribute(String name, int scope) { }
    public int getAttributesScope(String name) { return 0; }
    public Enumeration<String> getAttributeNamesInScope(int scope) { return null; }
    public ExpressionEvaluator getExpressionEvaluator() { return null; }
    public VariableResolver getVariableResolver() { return null; }
    public ELContext getELContext() { return null; }
}
