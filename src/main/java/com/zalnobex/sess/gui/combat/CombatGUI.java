package com.zalnobex.sess.gui.combat;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Interaction;
import com.zalnobex.sess.MediaProvider;
import com.zalnobex.sess.SEGame;
import com.zalnobex.sess.ThreadUtils;
import com.zalnobex.sess.combat.Combat;
import com.zalnobex.sess.combat.CombatShip;
import com.zalnobex.sess.combat.CombatView;
import com.zalnobex.sess.combat.Question;
import com.zalnobex.sess.combat.Side;
import com.zalnobex.sess.combat.action.Action;
import com.zalnobex.sess.combat.direction.Directions;
import com.zalnobex.sess.gui.GameView;
import com.zalnobex.sess.gui.InteractionRenderer;
import com.zalnobex.sess.gui.Skin;
import com.zalnobex.sess.gui.combat.animation.Interpreter;
import com.zalnobex.sess.gui.combat.animation.ScrollAnimation;
import com.zalnobex.sess.gui.combat.input.Click;
import com.zalnobex.sess.gui.combat.input.Drag;
import com.zalnobex.sess.gui.combat.input.Input;
import com.zalnobex.sess.gui.combat.input.KeyPressed;
import com.zalnobex.sess.gui.combat.input.KeyReleased;
import com.zalnobex.sess.gui.combat.input.MouseMoved;
import com.zalnobex.sess.gui.combat.input.MouseReleased;
import com.zalnobex.sess.gui.combat.spriteengine.ShipButtonSprite;
import com.zalnobex.sess.gui.combat.spriteengine.ShipSprite;
import com.zalnobex.sess.gui.combat.spriteengine.SpriteEngine;
import com.zalnobex.sess.gui.widget.ZWidget;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The combat screen. Three threads meet here: the input thread only queues what the player does;
 * the render thread (the game timer) handles that input, turns directions into animations, ticks
 * and draws the sprite engine; the encounter thread runs the combat, hands its directions over in
 * processDirections and waits until they have been shown, and runs the player's orders in
 * dispatch().
 */
public class CombatGUI implements GameView, CombatView {
    /**
     * The player's side in every combat shown here. Its name makes the turn notice read "Your
     * Turn".
     */
    public static final Side MY_SIDE = new Side("Me");

    private final SEGame game;
    private final MediaProvider media;
    private final Skin skin;
    private final int width, height;
    private final SpriteEngine se;
    private final GUICommander commander;
    private final ScrollAnimation scroll;
    private volatile Interpreter interpreter;
    private Combat combat;

    private final ConcurrentLinkedQueue<Input> inputs = new ConcurrentLinkedQueue<Input>();
    private final ConcurrentLinkedQueue<Directions> directions = new ConcurrentLinkedQueue<Directions>();
    private final ConcurrentLinkedQueue<Action> actions = new ConcurrentLinkedQueue<Action>();
    /**
     * Directions handed over but not yet started by the render thread, counted down only after the
     * tick that starts them, so changes without an animation have been applied by then.
     */
    private final AtomicInteger directionsPending = new AtomicInteger();

    private volatile boolean layoutDone = false;
    private volatile boolean forceUpdate = true;
    private volatile boolean fastCombatResolution = false;

    ////////// Windows over the combat: a question or the crew chooser //////////

    private final InteractionRenderer interactionRenderer;
    private volatile Interaction questionInteraction;
    private volatile String questionInteractionAnswer;
    private volatile SingleCrewMemberChooser crewChooser;
    /** The window shown last, so a change of window repaints the whole screen. */
    private ZWidget shownWindow;
    private Object dragOwner;

    public CombatGUI(SEGame game, int width, int height, MediaProvider media, Skin skin) {
        this.game = game;
        this.width = width;
        this.height = height;
        this.media = media;
        this.skin = skin;
        se = new SpriteEngine(media, skin, new Rectangle(0, 0, width, height));
        commander = new GUICommander(this, se);
        scroll = new ScrollAnimation(se);
        interactionRenderer = new InteractionRenderer(skin, Skin.Style.COMBAT_GUI);
        // The dialog is at most 550 px wide and at least 540 px tall, centred on the screen.
        int iw = Math.min(width, 550);
        int ih = Math.max(height - 100, 540);
        interactionRenderer.setBounds(new Rectangle((width - iw) / 2, (height - ih) / 2, iw, ih));
    }

    /**
     * The commander for the player's ships; give it the ships that the player controls.
     */
    public GUICommander getCommander() {
        return commander;
    }

    public CombatShip getSelectedShip() {
        ShipSprite s = commander.getSelectedShip();
        return s == null ? null : s.ship;
    }

    public boolean fastCombatResolution() {
        return fastCombatResolution;
    }

    public void setFastCombatResolution(boolean fastCombatResolution) {
        this.fastCombatResolution = fastCombatResolution;
    }

    ////////// CombatView: called on the encounter thread //////////

    public void setCombat(Combat combat) {
        this.combat = combat;
        se.setCombat(combat);
        Interpreter i = new Interpreter(se, combat, commander, media, skin, this);
        commander.setInterpreter(i);
        interpreter = i;
    }

    /**
     * The ships have their places: the render thread builds the sprites on its next update.
     */
    public void layoutComplete() {
        layoutDone = true;
    }

    public void updateInitial() {
        forceUpdate = true;
    }

    public void update() {
        // Redrawing happens incrementally in update(Graphics2D).
    }

    /**
     * Blocks until the render thread has shown the directions and applied their changes, so the
     * combat cannot move on before the player has seen what happened.
     */
    public void processDirections(Directions d) {
        enqueueDirections(d);
        waitForAnimations();
    }

    /**
     * The turn notice is shown by the StartOfTurn visual that comes with the turn's directions.
     */
    public void startOfTurn(Side side) {
    }

    /**
     * Waits until all animations have finished, so the last frames are seen before the turn or the
     * combat ends.
     */
    public void finish() {
        waitForAnimations();
    }

    private void waitForAnimations() {
        synchronized (se) {
            while (directionsPending.get() > 0 || se.isAnimating()) {
                try {
                    se.wait(100);
                } catch (InterruptedException e) {
                    // The game is being ended: stop the combat instead of waiting for a display
                    // that no longer runs.
                    combat.requestExit();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Queues directions for the render thread; from the encounter thread and from animations
     * (asteroid hits found during a move).
     */
    public void enqueueDirections(Directions d) {
        directionsPending.incrementAndGet();
        directions.add(d);
    }

    ////////// The player's orders //////////

    /**
     * Render thread: the order is carried out on the encounter thread, in dispatch().
     */
    public void enqueueAction(Action a) {
        actions.add(a);
        synchronized (se) {
            se.notifyAll();
        }
    }

    /**
     * Encounter thread, once per pass of the player's turn: waits until the player gives an order,
     * picks a crew member to consult, or ends the turn, and carries it out.
     */
    public void dispatch() {
        ThreadUtils.requireEncounterThread();
        Action a;
        SingleCrewMemberChooser chooser;
        synchronized (se) {
            while ((a = actions.poll()) == null && !((chooser = crewChooser) != null && chooser.isSelectionMade())
                    && commander.myTurn) {
                try {
                    se.wait();
                } catch (InterruptedException e) {
                    combat.requestExit();
                    commander.myTurn = false;
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        if (a != null) {
            combat.showAction(a, a.run());
            return;
        }
        chooser = crewChooser;
        if (chooser != null && chooser.isSelectionMade()) {
            crewChooser = null;
            CrewMember cm = chooser.getSelectedCrewMember();
            // Cancelled when no crew member was chosen.
            if (cm != null) {
                cm.getConsultation().run(combat);
            }
        }
    }

    /**
     * Render thread: opens the crew chooser for the selected ship; the chosen crew member's
     * consultation runs on the encounter thread.
     */
    public void consult() {
        crewChooser = new SingleCrewMemberChooser(commander.getSelectedShip().ship.getConsultables(), width, height,
                skin, media, se);
    }

    /**
     * Encounter thread: shows the question and blocks until the player picks an answer by click or
     * by number key (Enter when there is only one answer).
     */
    public String ask(Question q) {
        Interaction i = new Interaction(q.getMessage(),
                q.getImageName() == null ? null : media.getImage(q.getImageName()), q.getAnswers());
        synchronized (se) {
            questionInteractionAnswer = null;
            questionInteraction = i;
            while (questionInteractionAnswer == null) {
                try {
                    se.wait(100);
                } catch (InterruptedException e) {
                    combat.requestExit();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            questionInteraction = null;
        }
        return questionInteractionAnswer;
    }

    private void answer(String answer) {
        synchronized (se) {
            questionInteractionAnswer = answer;
            se.notifyAll();
        }
    }

    ////////// GameView: input arrives on the input thread and is queued //////////

    public void click(Graphics2D g, Point p) {
        inputs.add(new Click(new Point(p)));
    }

    public void mouseReleased() {
        inputs.add(new MouseReleased());
    }

    public Object drag(Graphics2D g, Point p, Object dragOwner) {
        inputs.add(new Drag(new Point(p), dragOwner));
        return dragOwner;
    }

    public void mouseMoved(Graphics2D g, Point p) {
        inputs.add(new MouseMoved(new Point(p)));
    }

    public void keyPressed(KeyEvent ke) {
        inputs.add(new KeyPressed(ke));
    }

    public void keyReleased(KeyEvent ke) {
        inputs.add(new KeyReleased(ke));
    }

    public void forceUpdate() {
        forceUpdate = true;
    }

    /**
     * Tool tip thread: the sprite engine answers on the render thread's next tick.
     */
    public String getTooltipText(Graphics2D g, Point p) {
        if (questionInteraction != null) {
            return null;
        }
        SingleCrewMemberChooser chooser = crewChooser;
        if (chooser != null) {
            return chooser.getTooltipText(g, p);
        }
        Interpreter i = interpreter;
        if (i == null || !i.isInited()) {
            return null;
        }
        return se.getTooltipText(p);
    }

    ////////// Render thread //////////

    /**
     * Only the render thread draws: updates asked for from other threads are left to its next
     * tick. Returns the area drawn, or null when nothing changed.
     */
    public Rectangle update(Graphics2D g) {
        if (!Thread.currentThread().getName().equals(ThreadUtils.RENDER_THREAD)) {
            return null;
        }
        Interpreter interpreter = this.interpreter;
        if (interpreter == null || !layoutDone) {
            return null;
        }
        try {
            if (!interpreter.isInited()) {
                interpreter.initialise();
                se.add(scroll);
                // Starts centred on the player's ship.
                ShipSprite mine = interpreter.getShipSprite(commander.myShips.get(0));
                Rectangle b = mine.getBounds();
                se.setScroll(b.x + b.width / 2 - width / 2, b.y + b.height / 2 - height / 2);
                se.setEnabled(true);
            }
            if (forceUpdate) {
                forceUpdate = false;
                se.updateAll();
            }
            ZWidget window = crewChooser;
            Interaction qi = questionInteraction;
            if (qi != null) {
                interactionRenderer.setInteraction(qi);
                window = interactionRenderer;
            }
            if (window != shownWindow) {
                // The window's size depends on its text, so the whole screen is repainted when
                // it opens and when it closes.
                shownWindow = window;
                se.updateAll();
            }
            Input in;
            while ((in = inputs.poll()) != null) {
                handle(g, in, window);
            }
            int started = 0;
            Directions d;
            while ((d = directions.poll()) != null) {
                se.addAll(interpreter.interpret(d));
                started++;
            }
            commander.ensureSelectionAndTargeting();
            // New buttons only once the animations are over, so they offer what the ship can do
            // now.
            if (commander.requestUpdateActionButtons) {
                if (!commander.showActionButtons) {
                    commander.requestUpdateActionButtons = false;
                    interpreter.destroyActionButtons();
                } else if (!se.isAnimating() && directionsPending.get() == 0) {
                    commander.requestUpdateActionButtons = false;
                    interpreter.createActionButtons();
                }
            }
            se.tick();
            directionsPending.addAndGet(-started);
            Rectangle r = se.update(g);
            if (window != null) {
                boolean changed = window.tick(g);
                if (r != null || changed) {
                    window.draw(g);
                    r = r == null ? window.getBounds() : r.union(window.getBounds());
                }
            }
            return r;
        } catch (Exception e) {
            game.getLogger().log("\nEXCEPTION: " + e.toString());
            for (StackTraceElement el : e.getStackTrace()) {
                game.getLogger().log(el.toString());
            }
            e.printStackTrace();
            // After an exception the whole screen is reported dirty, so the caller repaints
            // everything rather than showing a half-drawn frame.
            return new Rectangle(0, 0, width, height);
        }
    }

    /**
     * An open window takes all input; otherwise the sprites get it.
     */
    private void handle(Graphics2D g, Input in, ZWidget window) {
        if (in instanceof Click) {
            Point p = ((Click) in).p;
            if (window == interactionRenderer) {
                String a = interactionRenderer.clickForResult(g, p);
                if (a != null) {
                    answer(a);
                }
            } else if (window != null) {
                window.click(g, p);
            } else {
                se.click(p);
            }
        } else if (in instanceof MouseMoved) {
            Point p = ((MouseMoved) in).p;
            // Near an edge of the screen the view scrolls that way.
            scroll.dx = p.x < ScrollAnimation.SCROLL_INSET ? -ScrollAnimation.SCROLL_SPEED
                    : p.x >= width - ScrollAnimation.SCROLL_INSET ? ScrollAnimation.SCROLL_SPEED : 0;
            scroll.dy = p.y < ScrollAnimation.SCROLL_INSET ? -ScrollAnimation.SCROLL_SPEED
                    : p.y >= height - ScrollAnimation.SCROLL_INSET ? ScrollAnimation.SCROLL_SPEED : 0;
            if (window == null) {
                se.hover(p);
            }
        } else if (in instanceof Drag) {
            if (window != null) {
                Object owner = window.drag(g, ((Drag) in).p, dragOwner);
                dragOwner = dragOwner == null ? owner : dragOwner;
            }
        } else if (in instanceof MouseReleased) {
            dragOwner = null;
            if (window != null) {
                window.mouseReleased();
            }
        } else if (in instanceof KeyPressed) {
            keyPressed(((KeyPressed) in).e, window);
        } else if (in instanceof KeyReleased) {
            int code = ((KeyReleased) in).e.getKeyCode();
            if (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) {
                scroll.keyDx = 0;
            }
            if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
                scroll.keyDy = 0;
            }
        }
    }

    private void keyPressed(KeyEvent e, ZWidget window) {
        Interaction qi = questionInteraction;
        if (window == interactionRenderer && qi != null) {
            // Keys 1 to 9 pick answer options 0 to 8. Keys beyond the number of options are
            // ignored.
            if (e.getKeyCode() >= KeyEvent.VK_1 && e.getKeyCode() <= KeyEvent.VK_9) {
                int choice = e.getKeyCode() - KeyEvent.VK_1;
                if (choice < qi.getOptions().length) {
                    answer(qi.getOptions()[choice]);
                }
            }
            // Enter accepts the answer only when there is a single option, so it cannot silently
            // pick the first of several.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && qi.getOptions().length == 1) {
                answer(qi.getOptions()[0]);
            }
            return;
        }
        if (window != null) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE && window == crewChooser) {
                crewChooser.cancel();
            }
            return;
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                scroll.keyDx = -ScrollAnimation.SCROLL_SPEED;
                return;
            case KeyEvent.VK_RIGHT:
                scroll.keyDx = ScrollAnimation.SCROLL_SPEED;
                return;
            case KeyEvent.VK_UP:
                scroll.keyDy = -ScrollAnimation.SCROLL_SPEED;
                return;
            case KeyEvent.VK_DOWN:
                scroll.keyDy = ScrollAnimation.SCROLL_SPEED;
                return;
        }
        // A button's underlined letter runs it, as a click would.
        String key = String.valueOf(Character.toLowerCase(e.getKeyChar()));
        for (ShipButtonSprite b : interpreter.getActionButtons()) {
            if (key.equals(b.shortcut)) {
                b.run();
                return;
            }
        }
    }
}
