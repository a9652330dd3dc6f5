package com.zalnobex.sess;

import com.zalnobex.logo.SplashScreen;
import com.zalnobex.sess.baseencounterpack.Armoury;
import com.zalnobex.sess.baseencounterpack.Cargos;
import com.zalnobex.sess.combat.AsteroidCalcs;
import com.zalnobex.sess.combat.BaseCombatRules;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.Planet;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.strategyai.AISettings;
import com.zalnobex.sess.combat.strategyai.FleetAI;
import com.zalnobex.sess.gui.combat.CombatGUI;
import com.zalnobex.sess.gui.combat.GUICommander;
import com.zalnobex.sess.gui.CrewIntro;
import com.zalnobex.sess.gui.GameSetup;
import com.zalnobex.sess.gui.GameView;
import com.zalnobex.sess.gui.LoadingScreen;
import com.zalnobex.sess.gui.MainGameView;
import com.zalnobex.sess.gui.MainMenu;
import com.zalnobex.sess.gui.RoundSkin;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.Slideshow;
import com.zalnobex.sess.gui.StarMap2;
import com.zalnobex.sess.tutorial.RailsPlayerShipController;
import com.zalnobex.sess.tutorial.StartTutorialEncounter;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

public class SEGame implements MouseListener, KeyListener, MouseMotionListener {
    public static final String VERSION = "dev 9";
    private long gameSeedOverride = 0; // 0 for random seed
    protected Logger logger = new Logger();
    public Logger getLogger() {
        return logger;
    }
    private int startingMainMenuMode = MainMenu.MAIN_MENU;
    private CombatGUI combatGUI;
    private CrewIntro crewIntro;
    private Object dragOwner = null; // For receiving subsequent drag events.
    private MainGameView mainGameView;
    private MainMenu mainMenu;
    private SplashScreen splashScreen;
    private Universe universe;
    private SoundEffects soundEffects;
    private Slideshow slideshow;
    private GameSetup setupScreen;
    private CrewChooser crewChooser;
    /** Settings of the new game being started, from the setup screen. */
    private GameSettings gameSettings;
    private boolean showGameMenu;

    private LoadingScreen loadingScreen;
    private PrefsSystem prefs;
    private HighScoresSystem highScoresSystem;
    private GameView currentView;
    private Skin skin;
    
    public Universe getUniverse() {
        return universe;
    }
    
    public boolean getShowGameMenu() {
        return showGameMenu;
    }

    public void setShowGameMenu(boolean showGameMenu) {
        this.showGameMenu = showGameMenu;
        requestFullUpdate();
    }

    public PrefsSystem getPrefs() {
        return prefs;
    }
    public HighScoresSystem getHighScoresSystem() {
        return highScoresSystem;
    }

    private boolean rendering = false;
    private Timer gameTimer;
    private Timer tooltipTimer;
    private JFrame mainFrame;
    private Canvas canvas;
    private BufferStrategy strategy;
    private BufferedImage backBuffer;
    private HashMap<Object, Object> renderingHints;
    private int width, height;
    private MediaProvider media;
    private Music music;
    public Music getMusic() {
        return music;
    }
    private synchronized boolean isRendering() {
        return rendering;
    }
    private synchronized void setRendering(boolean rendering) {
        this.rendering = rendering;
    }
    public Timer getGameTimer() {
        return gameTimer;
    }
    public int getScreenWidth() {
        return width;
    }
    public int getScreenHeight() {
        return height;
    }
    public int getInfoWidth() {
        // Capped at 350 px and dependent on the skin's spacing s, so skin must exist before this
        // is called. For example, 800 wide gives 800/4 + 50 - 2 = 248 - 4s; 1280 wide gives 368 -
        // 4s, which the cap then limits.
        return Math.min(width/4 + 50 - skin.getDefaultSpacing()*4 - 2, 350);
    }

    /** Number of ticks the cursor has been still */
    private int cursorStandstillTicks = 0;
    private static final int TOOLTIP_TICKS = 4;
    private String tooltipText;
    private Point cursorP;
    /** Owning thread of the game */
    private Thread gameThread;
    private boolean gameIsRunning = false;

    public boolean enterHighScore() {
        // The final score, as the score window shows it.
        int score = mainMenu.getAdjScore();
        String playerName = universe.getPlayerName();
        if (highScoresSystem.isHighScore(score)) {
            highScoresSystem.enterScore(playerName, score);
            return true;
        } else {
            return false;
        }
    }

    public void showLoadingScreen() {
        currentView = loadingScreen;
        requestFullUpdate();
    }

    public void flash(Color c, int quantity) {
        mainGameView.flash(c, quantity);
    }

    private Combat getCombat() {
        Combat combat = new Combat(universe.getRandom(), BaseCombatRules.GRID_X_START,
                BaseCombatRules.GRID_X_END, BaseCombatRules.GRID_Y_START, BaseCombatRules.GRID_Y_END);
        // The fight takes place among the asteroids and planets of the star the ship is at;
        // between stars, in empty space.
        Star star = universe.myShip().getStar();
        if (star != null) {
            AsteroidCalcs.fill(combat.getAsteroidGrid(), star.getAsteroids(), star.sharpenAsteroids(),
                    combat.getRandom());
            for (Pair<Integer, Point> p : star.getPlanets()) {
                combat.addSpaceObject(Planet.get(p.b, p.a, media));
            }
        }
        return combat;
    }

    /**
     * Run a combat in the calling thread.
     * Set the main game view to the combat GUI while it runs.
     * @param combat Combat to run.
     */
    public void runCombat(Combat combat) {
        // Show loading screen while the combat starts up and then show the GUI.
        showLoadingScreen();
        // The view is attached before the combat runs. run() blocks this thread until the combat
        // ends.
        combat.addView(combatGUI);
        currentView = combatGUI;
        combat.run();
        // Missiles fired and other items used up in the fight are gone from the ship.
        universe.myShip().removeItemsLostInCombat();
        // Show loading screen and reconstruct the combat GUI for the next combat.
        showLoadingScreen();
        // A fresh GUI is built for every combat. Any reference taken earlier from getCombatGUI()
        // then points to the old one.
        combatGUI = new CombatGUI(this, width, height, media, skin);
        currentView = mainGameView;
        requestFullUpdate();
    }

    /**
     * Run a one-player combat against enemies, with options.
     * Basically a convenience method for the full version below.
     * @param enemySideName Name for the side representing the enemies.
     * Recommended to be different from "Me".
     * @param preferredRange Range at which ships will attack.
     * @param shootToDisable Whether the enemies try to disable rather than destroy.
     * @param flee Whether the enemies will flee when losing.
     * @param enemyStarts Whether the enemies will go first.
     * @param enemies The enemies.
     */
    public void runCombat(String enemySideName, int preferredRange, boolean shootToDisable,
            boolean flee, boolean enemyStarts, CombatShip... enemies) {
        runCombat(enemySideName, preferredRange, shootToDisable, flee, enemyStarts, new CombatPlot[0],
                enemies);
    }

    /**
     * Run a one-player combat against enemies, with options.
     * @param enemySideName Name for the side representing the enemies.
     * Recommended to be different from "Me".
     * @param preferredRange Range at which ships will attack. The strategy AI chooses its own
     * range, so this is no longer used.
     * @param shootToDisable Whether the enemies try to disable rather than destroy (AISettings.disable).
     * @param flee Whether the enemies will flee when losing (AISettings.flee).
     * @param enemyStarts Whether the enemies will go first.
     * @param plots Plots to add to the combat.
     * @param enemies The enemies.
     */
    public void runCombat(String enemySideName, int preferredRange, boolean shootToDisable,
            boolean flee, boolean enemyStarts, CombatPlot[] plots, CombatShip[] enemies) {
        // All enemy ships share one strategy AI.
        AISettings enemySettings = new AISettings();
        enemySettings.disable = shootToDisable;
        enemySettings.flee = flee;
        runCombat(enemySideName, enemySettings, enemyStarts, null, plots, enemies);
    }

    /**
     * Run a one-player combat against enemies that are played by the strategy AI.
     * @param enemySideName Name for the side representing the enemies.
     * @param aiSettings How the enemies fight.
     * @param enemyStarts Whether the enemies will go first.
     * @param surrenderPlot Plot run when an enemy surrenders to the player; null if they can't.
     * @param enemies The enemies.
     */
    public void runCombat(String enemySideName, AISettings aiSettings, boolean enemyStarts,
            CombatPlot surrenderPlot, CombatShip... enemies) {
        runCombat(enemySideName, aiSettings, enemyStarts, surrenderPlot, new CombatPlot[0], enemies);
    }

    /**
     * As above, with plots added to the combat.
     */
    public void runCombat(String enemySideName, AISettings aiSettings, boolean enemyStarts,
            CombatPlot surrenderPlot, CombatPlot[] plots, CombatShip[] enemies) {
        runCombat(getCombat(), enemySideName, aiSettings, enemyStarts, surrenderPlot, plots, enemies,
                new AISettings(), new CombatShip[0]);
    }

    /**
     * As above, with allies on the player's side (played by the AI with allySettings) and the
     * distance at which the sides start.
     */
    public void runCombat(String enemySideName, AISettings enemySettings, boolean enemyStarts,
            CombatPlot surrenderPlot, CombatPlot[] plots, CombatShip[] enemies,
            AISettings allySettings, CombatShip[] allies, int overrideDistance) {
        Combat combat = getCombat();
        combat.setOptimalDistance(overrideDistance);
        runCombat(combat, enemySideName, enemySettings, enemyStarts, surrenderPlot, plots, enemies,
                allySettings, allies);
    }

    private void runCombat(Combat combat, String enemySideName, AISettings enemySettings,
            boolean enemyStarts, CombatPlot surrenderPlot, CombatPlot[] plots, CombatShip[] enemies,
            AISettings allySettings, CombatShip[] allies) {
        Side me = CombatGUI.MY_SIDE;
        Side enemy = new Side(enemySideName);
        combat.addSide(me);
        combat.addSide(enemy);
        combat.setStartingSide(enemyStarts ? enemy : me);
        // The player's ship is driven by the combat GUI's commander; allies and enemies each
        // share one AI.
        GUICommander commander = getCombatGUI().getCommander();
        combat.addShip(me, universe.myShip().getResetCombatShip(combat, me, commander, true), commander);
        FleetAI allyAI = new FleetAI(allySettings);
        for (CombatShip ally : allies) {
            combat.addShip(me, ally, allyAI);
        }
        FleetAI enemyAI = new FleetAI(enemySettings);
        for (CombatShip enemyShip : enemies) {
            combat.addShip(enemy, enemyShip, enemyAI);
        }
        for (CombatPlot plot : plots) {
            combat.addPlot(plot);
        }
        runCombat(combat, surrenderPlot);
    }

    /**
     * Run a combat whose player ships are commanded by getCombatGUI().getCommander().
     * @param surrenderPlot Plot run when an enemy surrenders to the player; null if they can't.
     */
    public void runCombat(Combat combat, CombatPlot surrenderPlot) {
        getCombatGUI().getCommander().setEnemySurrendersPlot(surrenderPlot);
        runCombat(combat);
    }

    /**
     * @return The only CombatGUI for the game instance.
     */
    public CombatGUI getCombatGUI() {
        return combatGUI;
    }

    /** 
     * Entry point; an optional first argument gives the universe seed.
     */
    public static void main(String[] args) {
        long seed = 0;
        // With no argument, or an explicit 0, the seed is chosen from the clock at game start. A
        // non-numeric argument prints a message and exits without starting.
        if (args.length > 0) {
            try {
                seed = Long.parseLong(args[0]); 
            } catch (Exception e) {
                System.out.println("Unknown seed: " + args[0]);
                return;
            }
        }
        new SEGame(seed);
    }

    /**
     * Construct and start the game.
     */
    public SEGame(long gameSeedOverride) { 
        this.gameSeedOverride = gameSeedOverride;
        NebulaGrids.init();
        // Prefs must be loaded before start(), which reads resolution, fullscreen and graphics
        // quality from them.
        prefs = new PrefsSystem();
        prefs.load();
        highScoresSystem = new HighScoresSystem();
        highScoresSystem.load();
        start();
    }

    private void setupGameTimer() {
        // Named so that the views can check which thread calls them (see ThreadUtils).
        gameTimer = new Timer(ThreadUtils.RENDER_THREAD);
    }

    private void setupTooltipTimer() {
        tooltipTimer = new Timer(ThreadUtils.TOOL_TIP_THREAD);
        tooltipTimer.schedule(new TimerTask() {
            public void run() {
                cursorStandstillTicks++;
                // Equality, not >=, so the tooltip is computed once per standstill, about 400 ms
                // at the 100 ms timer period. resetTooltip(true) parks the counter past 4, so
                // nothing shows until a mouse move resets it to 0.
                if (cursorStandstillTicks == TOOLTIP_TICKS) {
                    // These fields are written by the input and game threads, so they are copied
                    // once. The null check and the use then see the same values.
                    GameView view = currentView;
                    Point cp = cursorP;
                    if (view != null && cp != null) {
                        Graphics2D g = getDrawGraphics();
                        tooltipText = view.getTooltipText(g, cp);
                        g.dispose();
                        if (tooltipText != null) {
                            // Marks the view dirty so the tooltip overlay is redrawn. update()
                            // runs on this timer thread, and the rendering flag stops it from
                            // drawing over a frame in progress.
                            requestFullUpdateInFuture();
                            update();
                        }
                    }
                }
            }
        }, 100, 100);
    }

    private void start() {
        // Reads the low-quality preference, so it depends on prefs being loaded first.
        determineRenderingHints();

        // Initialise constructs
        mainFrame = new JFrame();
        // Disabled so that Tab reaches the key listeners instead of moving focus.
        mainFrame.setFocusTraversalKeysEnabled(false);
        mainFrame.setIgnoreRepaint(true);
        
        // Set window dimensions depending on the resolution preference
        switch (prefs.getResolution()) {
            case PrefsSystem.RES_800_X_600:
                width = 800;
                height = 600;
                break;
            case PrefsSystem.RES_1024_X_768:
                width = 1024;
                height = 768;
                break;
            case PrefsSystem.RES_FULL:
                // Use the current screen resolution
                DisplayMode displayMode = GraphicsEnvironment.getLocalGraphicsEnvironment()
                        .getDefaultScreenDevice().getDisplayMode();
                // The native screen size, so the fullscreen display mode change keeps the current
                // resolution.
                width = displayMode.getWidth();
                height = displayMode.getHeight();
                break;
        }

        mainFrame.setSize(width, height);
        mainFrame.setTitle("Space Exploration");
        // This must happen before the frame becomes displayable. displayGameInWindow() still
        // switches back to decorated, because pack() has not run yet.
        mainFrame.setUndecorated(true);
        mainFrame.setSize(width, height);
        canvas = new Canvas();
        canvas.setFocusTraversalKeysEnabled(false);
        mainFrame.getContentPane().setLayout(new BorderLayout());
        mainFrame.getContentPane().add(canvas, BorderLayout.CENTER);
        mainFrame.addKeyListener(this);
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.addKeyListener(this);
        canvas.setSize(width, height);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setupGameTimer();
        setupTooltipTimer();
        media = new MediaProvider(canvas.getGraphicsConfiguration());
        // The skin takes its button size and, above 800x600, its larger text from the screen size.
        skin = new RoundSkin(width, height, media);
        music = new Music(media, prefs);
        // The splash view is set before the window is shown, so the first update() in
        // displayGame() draws it.
        showSplashScreen();
        displayGame();
        // This loads data and takes a while, so it is done after the window is displayed.
        mainMenu = new MainMenu(this, width, height, startingMainMenuMode, media, skin);
        setupScreen = new GameSetup(this, skin, width, height);
        DataPreloader preloader = new DataPreloader(this, media);
        preloader.progressListeners.add(splashScreen);
        preloader.run();
        loadingScreen = new LoadingScreen(skin, width, height);
        showMainMenu();

        // Show a confirm dialog if needed
        if (prefs.isConfirmationRequired()) {
            media.playSound("Screen Warning");
            mainMenu.showConfirm();
        } else {
            prefs.applyRestartables();
        }

        // Runs every 40 ms, which is 25 ticks per second.
        gameTimer.schedule(new TimerTask() {
            public void run() {
                // False until a game or tutorial has built its universe and views, and false again
                // after endGame(). This keeps the tick from touching a half-built or finished
                // game.
                if (gameIsRunning) {
                    // Set game thread so that update() has this in the future.
                    gameThread = Thread.currentThread();
                    // Advance the universe
                    universe.tick();
                    // Now re-display the screen
                    update();
                    // Play sound
                    soundEffects.tick();
                    // Check if game is being quit, and then quit
                    if (universe.isQuitting()) {
                        // Runs endGame() on this timer thread, and that method joins the encounter
                        // thread.
                        endGame();
                    }
                }
                // The setup screen has no universe ticking behind it, so it is redrawn on every
                // tick, every 40 ms.
                if (currentView == setupScreen || currentView == crewChooser) update();
            }
        }, 40, 40);
    }

    private void displayGame() {
        if (prefs.getFullscreen()) {		
            forceDisplayGameFullscreen();
        } else {
            displayGameInWindow();
        }
    }

    private void displayGameInWindow() {
        mainFrame.setUndecorated(false);
        mainFrame.pack();
        mainFrame.setResizable(false);
        mainFrame.setVisible(true);
        update();
    }

    private static boolean isWindows = false, isWindowsKnown = false;
    public static boolean isWindows() {
        // The result is cached only when the property read succeeds; after a failure, later calls
        // try again.
        if (!isWindowsKnown) {
            try {
                isWindows = System.getProperty("os.name").toLowerCase().contains("windows");
                isWindowsKnown = true;
            } catch (Exception e) {}
        }
        return isWindows;
    }

    private static boolean isMac = false, isMacKnown = false;
    public static boolean isMac() {
        if (!isMacKnown) {
            try {
                isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
                isMacKnown = true;
            } catch (Exception e) {}
        }
        return isMac;
    }

    private static boolean isLinux = false, isLinuxKnown = false;
    public static boolean isLinux() {
        if (!isLinuxKnown) {
            try {
                isLinux = System.getProperty("os.name").toLowerCase()
                .matches(".*[iu]n[ui]x.*");
                isLinuxKnown = true;
            } catch (Exception e) {}
        }
        return isLinux;
    }

    @SuppressWarnings("deprecation")
    private void forceDisplayGameFullscreen() {
        if (isLinux()) {
            // On Linux, fullscreen is imitated by an undecorated frame covering the screen, and
            // only at native resolution. Other resolutions fall back to a window.
            if (prefs.getResolution() == PrefsSystem.RES_FULL) {
                mainFrame.setUndecorated(true);
                mainFrame.setBounds(new Rectangle(0, 0, width, height));
                mainFrame.pack();
                mainFrame.setResizable(false);
                mainFrame.setVisible(true);
            } else {
                displayGameInWindow();
            }
        } else {
            // The display mode can only be changed once the frame is the full-screen window, so
            // these two calls must stay in this order.
            GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .setFullScreenWindow(mainFrame);
            GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .setDisplayMode(new DisplayMode(width, height, 32, DisplayMode.REFRESH_RATE_UNKNOWN));
        }
        update();
    }

    /**
     * Start a new game after showing the intro slideshow.
     */
    public void startGame(final String firstName, final String lastName, final boolean male,
            final String shipName, final MissionLength missionLength) {
        slideshow = new Slideshow(this, width, height, Slideshow.NEW_GAME, new Runnable() {
            // Runs when the intro slideshow finishes.
            public void run() {
            reallyStartGame(firstName, lastName, male, shipName, missionLength);
        }}, media, skin);
        currentView = slideshow;
        slideshow.start();
    }

    /**
     * Start a new game with the setup screen's settings after showing the intro slideshow.
     */
    public void startGame(GameSettings settings) {
        gameSettings = settings;
        startGame(settings.firstName, settings.lastName, settings.gender == Gender.MALE,
                settings.shipName, settings.missionLength);
    }

    /**
     * The crew chooser's result: the game goes on with the chosen crew.
     */
    public void crewChosen(List<CrewMember> crew) {
        showLoadingScreen();
        update();
        gameSettings.crew = new ArrayList<CrewMember>();
        gameSettings.crew.add(CrewRoster.getCaptain(gameSettings.firstName, gameSettings.lastName,
                gameSettings.gender, universe));
        gameSettings.crew.addAll(crew);
        createShipAndViews(gameSettings.firstName, gameSettings.lastName,
                gameSettings.gender == Gender.MALE, gameSettings.shipName, gameSettings.missionLength);
    }

    /**
     * Start the game in tutorial mode.
     */
    public void startTutorial() {
        // Show loading screen
        showLoadingScreen();
        // showLoadingScreen() only draws when called from the game thread, so this draws it now
        // from the calling thread.
        update();
        // Log
        getLogger().log("Creating Tutorial Universe.");
        // Create new universe
        universe = new Universe(this, media);
        universe.getStars().get(0).setExplored(true);
        universe.setPlayerName("James Quine");
        universe.getEStack().enqueueEncounter(new StartTutorialEncounter(universe));

        // Set up sound effect system for this universe
        soundEffects = new SoundEffects(universe);

        // Create player ship. Construct a ShipBuilder object and pass parameters into it.
        Spaceship spaceship = new ShipBuilder(universe, "Muon", universe.getStars().get(0), 7)
        .scan(150).combat(20).fuelUse(1.6).fuel(1000).weaponSlots(2).build();
        for (CrewMember cm : CrewRoster.getTutorialCrew(universe)) {
            spaceship.give(cm);
        }
        spaceship.setCombatShip(Armoury.getPlayerShip("Muon", universe));
        spaceship.give(Cargos.getLaserTurret());
        spaceship.setController(new RailsPlayerShipController(universe));
        // Applied after all crew and addons have been given.
        spaceship.commitAddonChanges();
        universe.addShip(spaceship);
        universe.setCurrentSpaceship(spaceship);

        // Create game views
        combatGUI = new CombatGUI(this, width, height, media, skin);
        mainGameView = new MainGameView(this, universe, skin, media, width, height, getInfoWidth());
        crewIntro = new CrewIntro(this, spaceship, skin, media, width, height);
        setShowGameMenu(false);
        currentView = mainGameView;
        // Set last, so the game tick never sees views that are still null.
        gameIsRunning = true;
    }

    /**
     * Start the game proper.
     */
    private void reallyStartGame(String firstName, String lastName, boolean male,
            String shipName, MissionLength missionLength) {
        // Show loading screen
        showLoadingScreen();
        update();
        // Set preferences
        prefs.setFirstName(firstName);
        prefs.setLastName(lastName);
        prefs.setMale(male);
        prefs.setShipName(shipName);
        prefs.setMissionLength(missionLength);
        if (gameSettings != null) {
            prefs.setGender(gameSettings.gender);
            prefs.setDifficultyLevel(gameSettings.difficultyLevel);
            prefs.setChooseCrew(gameSettings.chooseCrew);
        }
        // Saved before the universe is built, so the choices persist even if creation fails.
        prefs.save();
        // Create seed
        long seed = gameSeedOverride == 0 ? System.currentTimeMillis() : gameSeedOverride;
        // Log
        getLogger().log("Creating new Universe with seed " + seed + ".");
        // Create new universe
        universe = new Universe(this, seed, missionLength,
                gameSettings != null ? gameSettings.difficultyLevel : prefs.getDifficultyLevel(), media);
        universe.getStars().get(0).setExplored(true);
        universe.setPlayerName(firstName + " " + lastName);
        universe.getEncounters().loadEncounterPack(new BaseEncounterPack());

        // Set up sound effect system for this universe
        soundEffects = new SoundEffects(universe);

        // Past Easy, the player may pick the crew; crewChosen() goes on from here.
        if (gameSettings != null && gameSettings.chooseCrew
                && gameSettings.difficultyLevel != DifficultyLevel.EASY) {
            crewChooser = new CrewChooser(this, CrewRoster.getCrewOptions(universe.getRandom(),
                    universe), skin, media, width, height);
            currentView = crewChooser;
            requestFullUpdateInFuture();
            return;
        }
        createShipAndViews(firstName, lastName, male, shipName, missionLength);
    }

    /**
     * Make the player's ship with its crew and the game's views, and show the crew intro.
     */
    private void createShipAndViews(String firstName, String lastName, boolean male,
            String shipName, MissionLength missionLength) {
        // Create player ship. Construct a ShipBuilder object and pass parameters into it.
        Spaceship spaceship = new ShipBuilder(universe, shipName, universe.getStars().get(0), 7)
            .scan(150).combat(20).fuelUse(1.6).fuel(missionLength.fuelQuantity).weaponSlots(2)
            .build();
        for (CrewMember cm : gameSettings != null && gameSettings.crew != null ? gameSettings.crew
                : CrewRoster.getCrew(firstName, lastName, gameSettings != null ? gameSettings.gender
                        : male ? Gender.MALE : Gender.FEMALE, universe.getRandom(), universe)) {
            spaceship.give(cm);
        }
        spaceship.setCombatShip(Armoury.getPlayerShip(shipName, universe));
        spaceship.give(Cargos.getLaserTurret());
        spaceship.setController(new PlayerShipController(universe));
        spaceship.commitAddonChanges();
        universe.addShip(spaceship);
        universe.setCurrentSpaceship(spaceship);

        // Create game views
        combatGUI = new CombatGUI(this, width, height, media, skin);
        mainGameView = new MainGameView(this, universe, skin, media, width, height, getInfoWidth());
        crewIntro = new CrewIntro(this, spaceship, skin, media, width, height);
        setShowGameMenu(false);
        // A new game starts on the crew intro; showGame() moves on to the main view.
        currentView = crewIntro;
        gameIsRunning = true;
    }

    /**
     * Proceed from the crew intro to the main game.
     */
    public void showGame() {
        currentView = mainGameView;
    }

    /**
     * End the game and return to the main menu.
     */
    public void endGame() {
        // Halt encounter thread
        Thread encounterThread = universe.getEStack().getEncounterThread();
        // The encounter thread is interrupted and waited for before the game stops, so no
        // encounter runs after the menu is shown.
        if (encounterThread != null) {
            encounterThread.interrupt();
            try {
                encounterThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Show main menu
        gameIsRunning = false;
        soundEffects.stopAll();
        if (universe.isTutorial() || !universe.isMissionConcluded()) {
            mainMenu.setMode(MainMenu.MAIN_MENU);
        } else {
            mainMenu.setMode(MainMenu.SCORE);
        }
        showMainMenu();
    }

    public void quit() {
        // Prefs and high scores are saved before the process exits.
        quitNoSystemExit();
        System.exit(0);
    }

    public void quitNoSystemExit() {
        gameTimer.cancel();
        // Counts this run as finished.
        prefs.setNumberOfTimesRun(prefs.getNumberOfTimesRun() + 1);
        prefs.save();
        highScoresSystem.save();
        mainFrame.dispose();
    }

    private void showSplashScreen() {
        splashScreen = new SplashScreen(this, media, width, height);
        currentView = splashScreen;
        update();
    }

    public void showMainMenu() {
        currentView = mainMenu;
        update();
    }

    /**
     * Show the settings panel of the main menu.
     */
    public void showSettings() {
        mainMenu.setMode(MainMenu.SETTINGS);
        showMainMenu();
    }

    /**
     * Show the game setup screen instead of the main menu.
     */
    public void showGameSetup() {
        currentView = setupScreen;
        update();
    }

    /**
     * Get the game's StarMap2 for convenience.
     */
    public StarMap2 getMap() {
        return mainGameView.getMap();
    }

    public void determineRenderingHints() {
        renderingHints = new HashMap<Object, Object>();
        if (!prefs.getLowGraphicsQuality()) {
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // On Windows and Linux, shapes stay antialiased while text antialiasing is switched
            // off.
            if (isWindows() || isLinux()) renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, 
                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        };
    }
    /**
     * Blit the whole back buffer to the screen.
     */
    public void blit(Rectangle updateRect) {
        if (strategy == null) {
            // Created lazily because a buffer strategy needs a displayable canvas, which exists
            // only after the frame is shown. A single buffer is used, and the back buffer image
            // does the double buffering.
            canvas.createBufferStrategy(1);
            strategy = canvas.getBufferStrategy();
        }
        Graphics g = strategy.getDrawGraphics();
        g.drawImage(backBuffer, 0, 0, null);
        g.dispose();
    }
    /**
     * Get a graphics instance for the back buffer to draw into.
     */
    public Graphics2D getDrawGraphics() {
        if (backBuffer == null) {
            // Created once at the starting width and height and never resized.
            backBuffer = media.createImage(width, height, false);
        }
        Graphics2D g = backBuffer.createGraphics();
        g.setRenderingHints(renderingHints);
        return g;
    }
    /**
     * Instruct the currently displayed GameView to recompute all image data in preparation
     * for blitting. If we are owning the game thread, update() now.
     */
    public void requestFullUpdate() {
    	if (currentView != null) currentView.forceUpdate();
    	// Only the game timer thread draws immediately. Calls from other threads just mark the
    	// view dirty, and the next tick draws it.
    	if (Thread.currentThread() == gameThread) update();
    }
    /**
     * @see requestFullUpdate
     * To be called from outside the game thread.
     */
    public void requestFullUpdateInFuture() {
        if (currentView != null) currentView.forceUpdate();
    }
    /**
     * Update the game view.
     * Should be called by callbacks to tasks e.g. timerTask or MouseEvent.
     */
    public void update() {
        if (!mainFrame.isVisible()) return;
        // A frame requested while another is being drawn is dropped, not queued. A hidden frame is
        // not drawn at all, so updates before displayGame() do nothing.
        if (isRendering()) return;
        setRendering(true);
        // Update and repaint as necessary
        Graphics2D g = getDrawGraphics();
        Rectangle updateRect = null;
        if (currentView != null) updateRect = currentView.update(g);
        if (tooltipText != null) skin.tooltip(g, cursorP, tooltipText);
        g.dispose();
        // The view returns null when nothing changed, which skips the blit. When it does blit, the
        // whole back buffer is copied regardless of the rectangle.
        if (updateRect != null) blit(updateRect);
        setRendering(false);
    }
    /**
     * All events are passed directly to the currently displayed GameView.
     */
    public void mousePressed(MouseEvent e) {
        Graphics2D g = getDrawGraphics();
        if (currentView != null) currentView.click(g, e.getPoint());
        g.dispose();
        resetTooltip(true);
    }
    public void mouseDragged(MouseEvent e) {
        Graphics2D g = getDrawGraphics();
        if (currentView != null) {
            Object newOwner = currentView.drag(g, e.getPoint(), dragOwner);
            // The first non-null owner returned during a drag keeps receiving the drag until the
            // mouse is released.
            dragOwner = dragOwner == null ? newOwner : dragOwner;
        }
        g.dispose();
    }
    public void mouseReleased(MouseEvent e) {
        if (currentView != null) currentView.mouseReleased();
        dragOwner = null;
    }
    public void mouseMoved(MouseEvent e) {
        Graphics2D g = getDrawGraphics();
        if (currentView != null) currentView.mouseMoved(g, e.getPoint());
        // Recorded after the view handles the move; the tooltip timer and update() read it.
        cursorP = e.getPoint();
        g.dispose();
        resetTooltip(false);
    }
    public void keyPressed(KeyEvent e) {
        if (currentView != null) currentView.keyPressed(e);
        resetTooltip(true);
    }
    public void keyReleased(KeyEvent e) {
        if (currentView != null) currentView.keyReleased(e);
    }
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void keyTyped(KeyEvent e) {}
    private void resetTooltip(boolean requireNewMove) {
        if (tooltipText != null) {
            tooltipText = null;
            requestFullUpdateInFuture();
            update();
        }
        // true sets the counter past TOOLTIP_TICKS so a click or key press hides the tooltip until
        // the mouse moves again. false restarts the count.
        cursorStandstillTicks = requireNewMove ? TOOLTIP_TICKS + 1 : 0;
    }
}
