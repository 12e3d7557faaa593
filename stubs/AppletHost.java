import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * AppletHost: a stand-in for the browser or applet viewer that hosts the game, since none runs
 * on Java 17. It does the host's part and no more: a window of the applet's size (the width and
 * height parameters), the code base (the folder codebase/ with the art, sounds and texts), the
 * parameters given as NAME=VALUE arguments, and leaving the page as a browser does when the
 * applet asks for another document or the window is closed.
 */
public class AppletHost implements AppletStub, AppletContext {
    private final HashMap<String, String> parameters = new HashMap<>();
    private final Applet applet = new WordMojo();
    private final Frame frame = new Frame("Word Mojo");

    public static void main(String[] args) {
        new AppletHost(args);
    }

    private AppletHost(String[] args) {
        for (String arg : args)
            parameters.put(arg.substring(0, arg.indexOf('=')).toLowerCase(), arg.substring(arg.indexOf('=') + 1));
        applet.setPreferredSize(new Dimension(Integer.parseInt(getParameter("width", "480")),
                                              Integer.parseInt(getParameter("height", "400"))));
        applet.setStub(this);
        frame.add(applet);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                leave();
            }
        });
        frame.setVisible(true);
        applet.init();
        applet.start();
    }

    private String getParameter(String name, String otherwise) {
        return parameters.getOrDefault(name, otherwise);
    }

    private void leave() {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
    }

    public boolean isActive() {
        return frame.isDisplayable();
    }

    public URL getDocumentBase() {
        return getCodeBase();
    }

    public URL getCodeBase() {
        try {
            return new File("codebase").toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getParameter(String name) {
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
        frame.pack();
    }

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return applet.getToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(List.of(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /**
     * leaves the page for the document: prints its address, stops and destroys the applet, closes the window
     */
    public void showDocument(URL url, String target) {
        System.out.println("AppletHost: showDocument " + url);
        leave();
    }

    public void showStatus(String status) {
        System.out.println("AppletHost: " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return null;
    }
}
