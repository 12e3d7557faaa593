/*
 * Builds a WordMojo under proxy-made stub and context objects, then drives it with synthetic mouse
 * events. The drag and wait helpers poll the applet's move state because the game answers input
 * while it runs, not at the moment an event is dispatched.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The tests' own host: WordMojo initialised with an AppletStub and an AppletContext that records
 * the documents the applet asks for, and mouse events sent to it as a user's would be.
 */
class TestHost {
    final ArrayList<URL> documents = new ArrayList<>();
    final WordMojo applet = new WordMojo();

    TestHost() throws Exception {
        URL base = new File("codebase").toURI().toURL();
        // The proxy records only showDocument URLs and returns null for every other method.
        AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { AppletContext.class }, (proxy, method, args) -> {
                if (method.getName().equals("showDocument"))
                    documents.add((URL) args[0]);
                return null;
            });
        // The stub answers getAppletContext with the recording context and any other method with
        // the codebase URL.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { AppletStub.class },
            (proxy, method, args) -> method.getName().equals("getAppletContext") ? context : base));
        applet.setSize(480, 400);
        // init runs only after the stub is set, so the applet can reach its code base and context
        // during init.
        applet.init();
    }

    void mouse(int id, int x, int y, int button) {
        // Each event has click count 1, no modifier keys and no popup trigger.
        applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), 0, x, y, 1, false, button));
    }

    void click(int x, int y) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
    }

    /**
     * drags the tile at (x0, y0) to (x1, y1) while the game runs
     */
    void drag(int x0, int y0, int x1, int y1) {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1);
        // Waits for the press to register as a selection before sending the drag, so the drop
        // lands on a picked-up tile.
        waitFor(() -> applet.move.hasSelection());
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1);
        waitFor(() -> !applet.move.hasSelection());
    }

    /**
     * Checks the condition every 5 ms and fails the test after 5 seconds; a condition that is
     * already true returns at once.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            LockSupport.parkNanos(5_000_000);
        }
    }
}
