/*
 * Keeps a fixed table of sprites in parallel arrays indexed by handle. It draws them in depth
 * order into an off-screen RGB image, copies that image onto the applet, and turns the applet's
 * mouse events into fields the game loop polls. Images are loaded from the code base and cut into
 * frames, which sprites and bitmap-text glyphs refer to by index; fonts also register each glyph
 * under a name. Every change to a sprite marks the view dirty, and draw repaints only when the
 * view is dirty and no batch is open, so the game thread can call it once per frame. Sounds are
 * clips held by id; once no audio line is found, later loads make no clips.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.IntStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;

/**
 * GameView: the sprite engine the game draws through, double-buffered on the applet's component.
 * Sprites are placed by their centre; a handle is a sprite's slot.
 */
public class GameView implements MouseListener, MouseMotionListener {
    /**
     * Sizes of the fixed tables: frame indices run 0 to 511, sprite handles 0 to 1023 and sound
     * ids 0 to 31.
     */
    public static final int MAX_FRAMES = 512;
    public static final int MAX_SPRITES = 1024;
    public static final int MAX_SOUNDS = 32;

    public Component component;
    public boolean running = true, paused;

    // mouse: a button held (the right one blocks input), where it is and where it was released
    public boolean buttonDown, rightButtonDown, clickPending;
    /**
     * Set by a release and consumed by draw, which then clears both button flags. A new press
     * resets it, so a release not yet drawn cannot cancel the new press.
     */
    private boolean released;
    /**
     * cursorX/Y follow presses, moves and drags. pointerX/Y hold the point of the last release,
     * and -1 means none, which consumePointer restores.
     */
    public int cursorX, cursorY, pointerX = -1, pointerY = -1;
    /**
     * selectedHandle is the pickable sprite under the last press, and clickedSprite is the
     * clickable one under the last release that hit one; -1 means none.
     */
    public int selectedHandle = -1, clickedSprite = -1;

    // frames: images cut into equal frames, fonts naming each glyph prefix + character
    public int[] spriteWidths = new int[MAX_FRAMES];
    public int[] spriteHeights = new int[MAX_FRAMES];
    /**
     * All frames cut from one image share that image. frameX is each frame's left edge inside it,
     * and frameCount is the next free frame index.
     */
    private Image[] frameImages = new Image[MAX_FRAMES];
    private int[] frameX = new int[MAX_FRAMES];
    private int frameCount = 0;
    /**
     * Maps a glyph name to its frame index; filled by loadFont.
     */
    private HashMap<String, Integer> frameNames = new HashMap<>();

    /**
     * Per-sprite state indexed by handle. A slot is live only while used is true, and addSprite
     * rewrites its other entries when the slot is reused.
     */
    private boolean[] used = new boolean[MAX_SPRITES];
    private boolean[] visible = new boolean[MAX_SPRITES];
    private boolean[] pickable = new boolean[MAX_SPRITES];
    private boolean[] clickable = new boolean[MAX_SPRITES];
    private int[] frames = new int[MAX_SPRITES];
    private int[] hoverFrames = new int[MAX_SPRITES];
    private int[] xs = new int[MAX_SPRITES];
    private int[] ys = new int[MAX_SPRITES];
    private int[] depths = new int[MAX_SPRITES];
    /**
     * Only mode 1 applies the sprite's alpha; any other mode draws it fully opaque.
     */
    private int[] modes = new int[MAX_SPRITES];
    private float[] alphas = new float[MAX_SPRITES];
    /**
     * Non-null for a text sprite, whose glyphs are drawn in place of its frame.
     */
    private BitmapText[] texts = new BitmapText[MAX_SPRITES];

    private Clip[] clips = new Clip[MAX_SOUNDS];
    private int soundCount = 0;
    /**
     * silent stops later loads from creating clips. muted blocks starting sounds but not stopping
     * them.
     */
    private boolean silent, muted;

    private GameApplet applet;
    private BufferedImage buffer;
    /**
     * dirty asks the next draw to repaint; batching holds repaints back until endBatch.
     */
    private boolean dirty = true, batching;
    private int level;
    private boolean configLoaded;
    private String config;

    public GameView(GameApplet applet) {
        this.applet = applet;
        this.component = applet;
        this.buffer = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
        applet.addMouseListener(this);
        applet.addMouseMotionListener(this);
    }

    public URL getBaseUrl() {
        return applet.getCodeBase();
    }

    private byte[] readFile(String file) throws IOException {
        // Names are resolved against the code base, so a relative name such as box.gif is read
        // from beside the applet.
        try (InputStream input = new URL(getBaseUrl(), file).openStream()) {
            return input.readAllBytes();
        }
    }

    public void logError(Object source, String message, Exception e) {
        System.err.println(source.getClass().getName() + ": " + message + ": " + e);
    }

    /**
     * loads an image from the code base cut into count equal frames; returns the first frame's index
     */
    public int loadImage(String file, int count) {
        try {
            Image image = component.getToolkit().createImage(readFile(file));
            ImageWaiter waiter = new ImageWaiter();
            // prepareImage returns true only when the image is already complete. Otherwise the
            // waiter, registered as the image's observer, blocks until loading ends, so the sizes
            // read below are known.
            if (!component.prepareImage(image, waiter))
                waiter.acquire();
            for (int i = frameCount; i < frameCount + count; i++) {
                frameImages[i] = image;
                // Each frame is an equal vertical strip. A 280-pixel-wide image cut into 10 frames
                // gives width 28 and left edges 0, 28, ... 252; any remainder from the integer
                // division is dropped.
                spriteWidths[i] = image.getWidth(null) / count;
                spriteHeights[i] = image.getHeight(null);
                frameX[i] = (i - frameCount) * spriteWidths[i];
            }
            frameCount += count;
            // Returns the first of the new indices; callers add 0 to count-1 to reach each frame.
            return frameCount - count;
        } catch (IOException e) {
            logError(this, file, e);
            // On a read failure no frames are added and frameCount stays as it was.
            return -1;
        }
    }

    /**
     * loads a font, one frame a character, each named prefix + character
     */
    public int loadFont(String file, String prefix, String characters) {
        int first = loadImage(file, characters.length());
        // Skipped when the image failed, so no name points at -1. With prefix f and characters AB,
        // the frames are named fA and fB.
        for (int i = 0; first != -1 && i < characters.length(); i++)
            frameNames.put(prefix + characters.charAt(i), first + i);
        return first;
    }

    public int imageIndex(String name) {
        // -1 for an unknown name, and drawFrame skips -1.
        return frameNames.getOrDefault(name, -1);
    }

    public synchronized int addSprite(String type, int x, int y, int frame, boolean pickable, int depth) {
        // The lowest free slot is taken, so a removed sprite's handle is handed out again.
        int h = 0;
        while (used[h])
            h++;
        used[h] = visible[h] = true;
        this.pickable[h] = pickable;
        clickable[h] = false;
        frames[h] = frame;
        hoverFrames[h] = -1;
        xs[h] = x;
        ys[h] = y;
        depths[h] = depth;
        modes[h] = 0;
        alphas[h] = 1.0F;
        texts[h] = null;
        markDirty();
        return h;
    }

    public synchronized int addText(String type, BitmapText text, int depth) {
        // A text sprite has frame -1 and is not pickable; where it appears comes from its
        // BitmapText's glyph positions.
        int h = addSprite(type, 0, 0, -1, false, depth);
        texts[h] = text;
        return h;
    }

    public BitmapText createText(String prefix, String text, int x, int y, boolean upperCase) {
        BitmapText result = new BitmapText(this, prefix, "", false);
        result.setText(text, upperCase);
        result.setPosition(x, y);
        return result;
    }

    public synchronized void removeSprite(int h) {
        used[h] = false;
        // A removed sprite cannot stay selected, because its handle may be reused.
        if (h == selectedHandle)
            selectedHandle = -1;
        markDirty();
    }

    public synchronized void moveSprite(int h, int x, int y) {
        xs[h] = x;
        ys[h] = y;
        markDirty();
    }

    public synchronized void setSpriteVisible(int h, boolean visible) {
        this.visible[h] = visible;
        markDirty();
    }

    /**
     * mode 1 draws the sprite with its alpha
     */
    public synchronized void setSpriteMode(int h, int mode) {
        modes[h] = mode;
        markDirty();
    }

    public synchronized void setSpriteAlpha(int h, float alpha) {
        alphas[h] = alpha;
        markDirty();
    }

    /**
     * drawing order: the higher depth on top
     */
    public synchronized void setSpriteDepth(int h, int depth) {
        depths[h] = depth;
        markDirty();
    }

    public synchronized void setClickable(int h, boolean clickable) {
        // Clickability and hover frames do not mark the view dirty; a hover change shows on the
        // next repaint caused by something else, such as a mouse move.
        this.clickable[h] = clickable;
    }

    public synchronized void setHoverFrame(int h, int frame) {
        hoverFrames[h] = frame;
    }

    public void markDirty() {
        dirty = true;
    }

    public void beginBatch() {
        batching = true;
    }

    public void endBatch() {
        // Closing a batch forces one repaint that covers every change made while it was open.
        batching = false;
        markDirty();
    }

    private boolean contains(int h, int x, int y) {
        int f = frames[h];
        // Compares doubled distances with the full frame size instead of halving it. A 28-wide
        // frame centred at x 100 covers x 87 to 113 (13*2 = 26 < 28) but not 114. Sprites with
        // frame -1 never match.
        return f >= 0 && Math.abs(x - xs[h]) * 2 < spriteWidths[f] && Math.abs(y - ys[h]) * 2 < spriteHeights[f];
    }

    /**
     * the topmost visible sprite of the kind under (x, y), -1 if none
     */
    private synchronized int spriteAt(int x, int y, boolean[] kind) {
        int found = -1;
        // On equal depths the later handle wins. This matches draw, which paints equal depths in
        // handle order, so the later sprite lies on top.
        for (int h = 0; h < MAX_SPRITES; h++)
            if (used[h] && visible[h] && kind[h] && contains(h, x, y) && (found == -1 || depths[h] >= depths[found]))
                found = h;
        return found;
    }

    private void drawFrame(Graphics2D g, int f, int x, int y) {
        // Skips -1 and any index past the loaded frames. It copies the frame's strip of the shared
        // image, starting at frameX, to a rectangle of the same size at (x, y).
        if (f >= 0 && f < frameCount)
            g.drawImage(frameImages[f], x, y, x + spriteWidths[f], y + spriteHeights[f],
                        frameX[f], 0, frameX[f] + spriteWidths[f], spriteHeights[f], null);
    }

    /**
     * draws the sprites into the back buffer and onto the component, unless a batch is open
     */
    public synchronized void draw() {
        // a release takes effect once the frame that saw its press is drawn, so a quick click is not lost
        if (released)
            buttonDown = rightButtonDown = released = false;
        // The release is handled before this check, so even a skipped draw ends a held button.
        if (batching || !dirty)
            return;
        // Cleared before drawing, so a markDirty from another thread after this point triggers the
        // next repaint.
        dirty = false;
        Graphics2D g = buffer.createGraphics();
        g.setColor(Color.black);
        g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
        // Handles of live, visible sprites, ordered by depth. The sort is stable, so equal depths
        // keep handle order.
        int[] order = IntStream.range(0, MAX_SPRITES).filter(h -> used[h] && visible[h]).boxed()
                               .sorted(Comparator.comparingInt(h -> depths[h])).mapToInt(h -> h).toArray();
        for (int h : order) {
            // Set for each sprite, so a translucent sprite does not pass its alpha on to the next
            // one.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, modes[h] == 1 ? alphas[h] : 1.0F));
            if (texts[h] != null) {
                for (int i = 0; i < texts[h].length; i++)
                    drawFrame(g, texts[h].glyphs[i], texts[h].xPositions[i], texts[h].yPositions[i]);
            } else {
                // The hover frame replaces the frame while the cursor lies inside the bounds of
                // the sprite's normal frame. Sprites are centred, so the top-left corner is the
                // centre minus half the frame size.
                int f = hoverFrames[h] >= 0 && contains(h, cursorX, cursorY) ? hoverFrames[h] : frames[h];
                drawFrame(g, f, xs[h] - spriteWidths[f] / 2, ys[h] - spriteHeights[f] / 2);
            }
        }
        g.dispose();
        // getGraphics can be null while the component cannot be drawn on. The buffer is still up
        // to date, and dirty stays cleared.
        Graphics screen = component.getGraphics();
        if (screen != null) {
            screen.drawImage(buffer, 0, 0, null);
            screen.dispose();
        }
    }

    public void mousePressed(MouseEvent e) {
        cursorX = e.getX();
        cursorY = e.getY();
        buttonDown = true;
        // BUTTON3 is the right button; a press of any other button clears this flag.
        rightButtonDown = e.getButton() == MouseEvent.BUTTON3;
        released = false;
        // The pick is made at press time and looks only at pickable sprites.
        selectedHandle = spriteAt(cursorX, cursorY, pickable);
    }

    public void mouseReleased(MouseEvent e) {
        released = true;
        pointerX = e.getX();
        pointerY = e.getY();
        int h = spriteAt(pointerX, pointerY, clickable);
        // A release over no clickable sprite leaves an earlier pending click as it was.
        if (h != -1) {
            clickedSprite = h;
            clickPending = true;
        }
    }

    public void mouseDragged(MouseEvent e) {
        // Drags move the cursor just as plain moves do.
        mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e) {
        cursorX = e.getX();
        cursorY = e.getY();
        // Repaints on every move so hover frames follow the cursor.
        markDirty();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void consumePointer() {
        pointerX = -1;
        pointerY = -1;
    }

    public void clearClick() {
        clickPending = false;
        clickedSprite = -1;
    }

    /**
     * loads an .au file from the code base; where the machine has no audio line the game goes on silent
     */
    public int loadAudio(String file) {
        try {
            ByteArrayInputStream data = new ByteArrayInputStream(readFile(file));
            // Once silent, the file is still read but no clip is made, so this id's clip stays
            // null.
            if (!silent) {
                Clip clip = AudioSystem.getClip();
                clip.open(AudioSystem.getAudioInputStream(data));
                clips[soundCount] = clip;
            }
        } catch (LineUnavailableException | IllegalArgumentException e) {
            // Both exceptions mean there is no usable audio output, so later loads skip making
            // clips.
            logError(this, "no audio line, going on silent", e);
            silent = true;
        } catch (Exception e) {
            logError(this, file, e);
        }
        // Each call takes the next id, even when loading fails, so ids stay in step with the
        // calls. The play methods ignore ids whose clip is null.
        return soundCount++;
    }

    /**
     * plays a sound once
     */
    public void pressSound(int id) {
        if (clips[id] != null && !muted) {
            // Stopping and rewinding first makes a clip that is already playing restart from its
            // beginning.
            clips[id].stop();
            clips[id].setFramePosition(0);
            clips[id].start();
        }
    }

    public void toggleSound(int id, boolean loop) {
        if (clips[id] != null && !muted) {
            // With loop true the clip repeats until stopped; with false it stops. Both are skipped
            // while muted.
            if (loop)
                clips[id].loop(Clip.LOOP_CONTINUOUSLY);
            else
                clips[id].stop();
        }
    }

    public void releaseSound(int id) {
        // Stopping ignores muted, so setMuted can silence clips that are already playing.
        if (clips[id] != null)
            clips[id].stop();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // Muting stops each loaded clip. Unmuting restarts none of them, loops included.
        for (int id = 0; muted && id < soundCount; id++)
            releaseSound(id);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isValidKey(String key) {
        // The whole key must be one or more letters, digits or underscores, so an empty key fails.
        return key.matches("\\w+");
    }

    public void resourcesChanged() {
        markDirty();
    }

    public void setConfigLoaded(boolean loaded) {
        configLoaded = loaded;
    }

    public void applyConfig(String config) {
        this.config = config;
    }

    /**
     * the site licence holds when it names the host of the page the game is on
     */
    public boolean isConfigValid() {
        String host = applet.getDocumentBase().getHost();
        // An empty host, such as a page opened from a file, never passes. Otherwise the loaded
        // config must equal the whole host string exactly.
        return configLoaded && host.length() > 0 && host.equals(config);
    }

    public URL makeUrl(String path) {
        try {
            // A relative path resolves against the code base; null is returned when the URL cannot
            // be formed.
            return new URL(getBaseUrl(), path);
        } catch (MalformedURLException e) {
            logError(this, path, e);
            return null;
        }
    }

    public void openPage(URL url, String target) {
        // target goes to the applet context as given, for example a frame name.
        applet.getAppletContext().showDocument(url, target);
    }
}
