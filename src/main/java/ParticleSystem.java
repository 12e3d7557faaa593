public class ParticleSystem {
    // Constants
    private final int SLOT_COUNT = 81;

    // Game reference and configuration
    private GameView game;
    private int[] digitFrames;

    // Particle slots
    private int[] xs;
    private int[] ys;
    private int[] lifetimes;
    private int[] handles;
    private float[] angles;
    private float[] scales;
    private BitmapText[] sprites;

    public ParticleSystem(GameView view, int[] digitFrames)
    {
        // Initialize arrays
        this.xs = new int[SLOT_COUNT];
        this.ys = new int[SLOT_COUNT];
        this.lifetimes = new int[SLOT_COUNT];
        this.handles = new int[SLOT_COUNT];
        this.angles = new float[SLOT_COUNT];
        this.scales = new float[SLOT_COUNT];
        this.sprites = new BitmapText[SLOT_COUNT];

        this.game = view;
        this.digitFrames = digitFrames;

        // Pre-allocate sprites
        for(int i = 0; i < SLOT_COUNT; i++)
        {
            this.lifetimes[i] = 0;
            this.sprites[i] = view.createText("", "0", 0, 0, true);
        }
    }

    public void spawn(int x, int y, long score)
    {
        // Find first available slot
        for(int i = 0; i < SLOT_COUNT; i++)
        {
            BitmapText sprite;

            if(lifetimes[i] != 0)
                continue;

            // Configure the pre-allocated sprite
            sprite = sprites[i];
            sprite.setDigits(score, digitFrames);
            sprite.setPosition(x, y);

            // Initialize particle state
            xs[i] = x;
            ys[i] = y;
            angles[i] = 0.0F;
            scales[i] = 1.0F;
            lifetimes[i] = 100;

            // Add to game display
            handles[i] = game.addText("", sprite, 75000);
            break;
        }
    }

    public void update()
    {
        for(int i = 0; i < SLOT_COUNT; i++)
        {
            // Skip inactive slots
            if(lifetimes[i] == 0)
                continue;

            // Decrement lifetime and check for expiry
            lifetimes[i]--;
            if(lifetimes[i] == 0)
            {
                game.removeSprite(handles[i]);
                continue;
            }

            // Update vertical position (drift upward)
            ys[i]--;

            // Update horizontal position with sine wave sway
            sprites[i].setPosition(
                    (int)(xs[i] + Math.sin(angles[i]) * scales[i]),
                    ys[i]
            );

            // Increase sway amplitude
            scales[i] = (float)(scales[i] + 0.2);

            // Advance the angle for next sway cycle
            angles[i] += 0.05F;
        }
    }
}
