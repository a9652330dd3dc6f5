package com.zalnobex.sess;

import com.zalnobex.sess.addonchooser.AddonChoiceRequest;
import com.zalnobex.sess.gui.Skin.Style;
import com.zalnobex.sess.gui.StarMap2;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Holds the stars, ships, encounters, score and game clock for one game. Star positions come from
 * the seed passed to the constructor.
 */
public class Universe {
	public static final String STAR_NAMES[] = {"The Serpens Wormhole", "Egan","Pleurotus","Arex Alpha","Arex Beta",
			"Phiolas", "Ashkelon", "Veris", "Taceti", "Plinius",
			"Metatron", "Adhara", "Spica", "Yothoth", "Piscis",  "Ellipsis", "Onda", "Causabon", "Diotallevi"};
	/**
	 * The tutorial's stars, in the order its encounters address them: home, then Arex Alpha (1),
	 * Arex Beta (2), Phiolas (3) and Ellipsis (4). As the tutorial tells it, Arex Beta lies in the
	 * bottom left corner and Phiolas at the top of the map, with a nebula of the tutorial's
	 * universe (seed 0) between them; Arex Alpha is near home, clear of nebulas, eight days and 46
	 * litres of fuel away for the tutorial's ship.
	 */
	public static final String TUTORIAL_STAR_NAMES[] = {"The Serpens Wormhole", "Arex Alpha", "Arex Beta", "Phiolas", "Ellipsis"};
	private static final Point TUTORIAL_STAR_POINTS[] = {new Point(0, 0), new Point(160, 120), new Point(-330, 330), new Point(-100, -340), new Point(260, 200)};
	
	public static final double STOP = 0;
	public static final double SLOW = 0.3;
	public static final double NORMAL = 1;
	public static final double FAST = 3;

	public static final double TIME_LIMIT = 800;
	public static final double TICKS_PER_DAY = 4;
	public static final double TIME_LIMIT_WARNING_WEEKS = 5;
	/**
	 * 5 weeks * 7 days * 4 ticks per day = 140 ticks.
	 */
	public static final double TIME_LIMIT_WARNING = TIME_LIMIT_WARNING_WEEKS*7*TICKS_PER_DAY;
	
	/**
	 * One tick is a quarter of a day: TICKS_PER_DAY ticks make a day.
	 */
	public static final long MILLIS_PER_TICK = (long) (24L * 60 * 60 * 1000 / TICKS_PER_DAY);
	/**
	 * The date the mission starts on.
	 */
	public static final long START_DATE = startDate();
	private static final SimpleDateFormat DATE_FORMAT = dateFormat("d MMMM yyyy");

	private static long startDate() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(2200, Calendar.JANUARY, 1);
		return c.getTimeInMillis();
	}

	private static SimpleDateFormat dateFormat(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	private String playerName;
	private MediaProvider media;
	private SEGame game;
	private HelpSystem help;

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	
	public MediaProvider getMedia() {
		return media;
	}

	public SEGame getGame() {
		return game;
	}
	
	public HelpSystem getHelpSystem() {
		return help;
	}

	public List<Star> getStars() {
		// Returns a copy, so callers cannot change the star list itself.
		return new ArrayList<Star>(stars);
	}
	private ArrayList<Star> stars = new ArrayList<Star>();

	public List<Spaceship> getSpaceships() {
		return new ArrayList<Spaceship>(ships);
	}
	private ArrayList<Spaceship> ships = new ArrayList<Spaceship>();
	/**
	 * Ships and time-sensitive objects are not added to or removed from the live lists straight
	 * away. They are queued in these lists and applied by resolveAddedAndRemovedElements at the
	 * end of each tick.
	 */
	private ArrayList<Spaceship> addedShips = new ArrayList<Spaceship>();
	private ArrayList<Spaceship> removedShips = new ArrayList<Spaceship>();
	private ArrayList<TimeSensitive> timeSensitives = new ArrayList<TimeSensitive>();
	private ArrayList<TimeSensitive> addedTimeSensitives = new ArrayList<TimeSensitive>();
	private ArrayList<TimeSensitive> removedTimeSensitives = new ArrayList<TimeSensitive>();

	private Nebulas nebulas;
	private final Scores scores = new Scores();
	private final EncounterManager encounters = new EncounterManager(this);
	private final EncounterStack eStack = new EncounterStack(this);
	private final Navigation navigation = new Navigation(this);
	private final MissionLength missionLength;
	public final DifficultyLevel difficultyLevel;
	private final boolean tutorial;
	private Encounter lastTutorialEncounter;
	private long currentDate = START_DATE;
	private boolean timeRunning = false;
	private boolean endGameQueued = false;
	private int goodness = 0;
	private final Stack<String> messages = new Stack<String>();
	private final Stack<Style> messageStyles = new Stack<Style>();
	private AddonChoiceRequest currentAddonChoiceRequest;
	private List<ShipAddon> currentChoice;
	private TradeSession currentTradeSession;
	private CrewMember currentInfoCrewMember;

	public Scores getScores() {
		return scores;
	}

	public EncounterManager getEncounters() {
		return encounters;
	}

	public EncounterStack getEStack() {
		return eStack;
	}

	public Navigation getNavigation() {
		return navigation;
	}

	public MissionLength getMissionLength() {
		return missionLength;
	}

	public boolean isTutorial() {
		return tutorial;
	}

	public Encounter getLastTutorialEncounter() {
		return lastTutorialEncounter;
	}

	public void setLastTutorialEncounter(Encounter lastTutorialEncounter) {
		this.lastTutorialEncounter = lastTutorialEncounter;
	}

	/**
	 * @return The game date in milliseconds since 1970, UTC.
	 */
	public long getCurrentDate() {
		return currentDate;
	}

	public String getCurrentDateString() {
		return getCurrentDate("d MMMM yyyy");
	}

	/**
	 * @param pattern A SimpleDateFormat pattern.
	 * @return The game date in that pattern.
	 */
	public String getCurrentDate(String pattern) {
		SimpleDateFormat f = pattern.equals("d MMMM yyyy") ? DATE_FORMAT : dateFormat(pattern);
		synchronized (f) {
			return f.format(new Date(currentDate));
		}
	}

	public boolean isTimeRunning() {
		return timeRunning;
	}

	/**
	 * Let time run: the ships fly and the days pass on each game tick.
	 */
	public void play() {
		timeRunning = true;
	}

	/**
	 * Stop time.
	 */
	public void stop() {
		timeRunning = false;
	}

	public boolean getEncountersAreRunning() {
		return eStack.isRunning();
	}

	/**
	 * Goodness adds up how well the game has gone for the player, as encounters report it.
	 */
	public void changeGoodness(int delta) {
		goodness += delta;
	}

	/**
	 * Show a message over the map, e.g. why an action was refused.
	 */
	public synchronized void pushMessage(String message, Style style) {
		messages.push(message);
		messageStyles.push(style);
	}

	public synchronized void popMessage() {
		if (messages.isEmpty()) return;
		messages.pop();
		messageStyles.pop();
	}

	public synchronized String getMessage() {
		return messages.isEmpty() ? null : messages.peek();
	}

	public synchronized Style getMessageStyle() {
		return messageStyles.isEmpty() ? null : messageStyles.peek();
	}

	public CrewMember getCurrentInfoCrewMember() {
		return currentInfoCrewMember;
	}

	public void setCurrentInfoCrewMember(CrewMember currentInfoCrewMember) {
		this.currentInfoCrewMember = currentInfoCrewMember;
	}

	public AddonChoiceRequest getCurrentAddonChoiceRequest() {
		return currentAddonChoiceRequest;
	}

	/**
	 * Let the player choose addons. Blocks the calling (encounter) thread until answerChoice is
	 * called.
	 * @return The chosen addons; empty when the choice was cancelled.
	 */
	public List<ShipAddon> choose(AddonChoiceRequest request) throws InterruptedException {
		currentChoice = null;
		currentAddonChoiceRequest = request;
		game.requestFullUpdateInFuture();
		while (currentChoice == null) {
			Thread.sleep(100);
		}
		currentAddonChoiceRequest = null;
		game.requestFullUpdateInFuture();
		return currentChoice;
	}

	public void answerChoice(List<ShipAddon> choice) {
		currentChoice = choice;
	}

	public TradeSession getCurrentTradeSession() {
		return currentTradeSession;
	}

	/**
	 * Open the trade screen. Blocks the calling (encounter) thread until endTrading is called.
	 */
	public void trade(TradeSession session) throws InterruptedException {
		currentTradeSession = session;
		game.requestFullUpdateInFuture();
		while (currentTradeSession == session) {
			Thread.sleep(100);
		}
		game.requestFullUpdateInFuture();
	}

	public void endTrading() {
		currentTradeSession = null;
	}
	public Nebulas getNebulas() {
		return nebulas;
	}
	
	private HashMap<Star, Double> minPathHomeAdjustedDistances = new HashMap<Star, Double>();

	public Encounter getEncounterToRun() {
		return encounterToRun;
	}

	public void setEncounterToRun(Encounter encounterToRun) {
		this.encounterToRun = encounterToRun;
	}

	private Encounter encounterToRun = null;
	private Spaceship currentSpaceShip;
	private Interaction currentInteraction;
	private String currentInteractionAnswer;
	public Spaceship getCurrentSpaceship() {
		return currentSpaceShip;
	}
	public void setCurrentSpaceship(Spaceship currentSpaceShip) {
		this.currentSpaceShip = currentSpaceShip;
		// The ship the mission begins with is the one the scores are counted on.
		scores.setShip(currentSpaceShip);
	}
	public Interaction getCurrentInteraction() {
		return currentInteraction;
	}
	public String getCurrentInteractionAnswer() {
		return currentInteractionAnswer;
	}
	public void setCurrentInteractionAnswer(String answer) {
		answerInteraction(answer);
	}

	private Spaceship encounterShip = null;
	private Interaction currentHelp;
	private String currentHelpAnswer;
	private boolean encounterRunning;
	
	public Spaceship getEncounterShip() {
		return encounterShip;
	}
	public Interaction getCurrentHelp() {
		return currentHelp;
	}
	
	public String getCurrentHelpAnswer() {
		return currentHelpAnswer;
	}
	public void setCurrentHelpAnswer(String currentHelpAnswer) {
		this.currentHelpAnswer = currentHelpAnswer;
	}
	
	public boolean isEncounterRunning() {
		return encounterRunning;
	}

	public void setEncounterRunning(boolean encounterRunning) {
		this.encounterRunning = encounterRunning;
	}

	private Random random;
	/**
	 * Seeded the same as random. It is drawn from only for in-flight encounter rolls in tick, so
	 * those rolls do not shift the sequence that random gives to star placement, encounter choice
	 * and battles.
	 */
	private Random untrackedRandom;
	
	public Random getRandom() {
		return random;
	}
	public Random getUntrackedRandom() {
		return untrackedRandom;
	}
	private Star spacedStar = null;
	private double timeSpeed = STOP;
	private double timeLeft;
	
	public double getTimeLeft() {
		return timeLeft;
	}
	
	public void setTimeLeft(double timeLeft){
		this.timeLeft = timeLeft;
	}

	private HashSet<String> unfinishedBusiness = new HashSet<String>();
	public void addUnfinishedBusiness(String task) {
		unfinishedBusiness.add(task);
	}
	public void removeUnfinishedBusiness(String task){
		unfinishedBusiness.remove(task);
	}
	public List<String> getUnfinishedBusiness() {
		return new ArrayList<String>(unfinishedBusiness);
	}
	
	public boolean isQuitting() {
		return quittingGame;
	}
	private boolean quittingGame = false;
	public boolean isMissionConcluded() {
		return missionConcluded;
	}
	private boolean missionConcluded = true;
	
	public HashMap<String, Object> getState() {
		return state;
	}

	private HashMap<String, Object> state = new HashMap<String, Object>();
	
	public static final int BASE_CREW = 27;
	public static final double SCORE_LOSS_PER_TIME_LIMIT_EXCEEDED = -0.2;
	public static final int MAX_TIME_LIMIT_SCORE_LOSS = -200;
	public static final String CHARTED_STARS_SCORE = "Space exploration";
	public static final int EXPLORED_STAR_SCORE = 5;
	public static final String MISSION_TIME_LIMIT_SCORE = "Mission time limit exceeded";
	public static final String DISOBEYED_ORDERS_SCORE = "Disobeyed orders";
	public static final String CARGO_SCORE = "Cargo";
	public static final String HURT_CREW_SCORE = "Hurt crew";
	public static final String LOST_CREW_SCORE = "Lost crew";
	public static final int SCORE_LOSS_PER_LOST_CREW = -5;
	public static final String LOST_SHIP_SCORE = "Lost ship";
	public static final String OTHER_SCORE = "Other";	
	public static final String ALIEN_RELATIONS_SCORE = "Alien relations";
	public static final int SHIP_LOSS_PENALTY = -400;
	
	public void addEncounterToStack(Encounter encounter){
		eStack.enqueueEncounter(encounter);
	}
	/**
	 * Starts the stacked encounters on the encounter thread, one after another. When the game is
	 * quitting, everything still pending is dropped instead.
	 */
	public void checkEncounterStack(){
		eStack.tick();
	}
	public static final String[] SCORE_HEADINGS = {CHARTED_STARS_SCORE, CARGO_SCORE, ALIEN_RELATIONS_SCORE, OTHER_SCORE, MISSION_TIME_LIMIT_SCORE, HURT_CREW_SCORE, LOST_CREW_SCORE, DISOBEYED_ORDERS_SCORE, LOST_SHIP_SCORE};

	/**
	 * Make the tutorial's universe: its five stars stand at fixed places, and no encounter pack is
	 * loaded.
	 */
	public Universe(SEGame game, MediaProvider media) {
		random = new Random(0);
		untrackedRandom = new Random(0);
		this.game = game;
		this.media = media;
		this.missionLength = MissionLength.SHORT;
		this.difficultyLevel = DifficultyLevel.EASY;
		this.tutorial = true;
		help = new HelpSystem(this);
		nebulas = new Nebulas(this, media);
		stars.add(Star.getWormhole(TUTORIAL_STAR_NAMES[0], TUTORIAL_STAR_POINTS[0]));
		for (int i = 1; i < TUTORIAL_STAR_NAMES.length; i++) {
			stars.add(Star.getStar(TUTORIAL_STAR_NAMES[i], TUTORIAL_STAR_POINTS[i], random, media));
		}
		state.put(Fleet.FLEET_HQ, new Fleet());
		timeLeft = TIME_LIMIT;
		calculateAllMinPathHomeAdjustedDistances();
	}

	/**
	 * Generate a new universe.
	 * @param seed The random seed for this universe.
	 * @param missionLength Sets the size of the map.
	 * @param difficultyLevel The game's difficulty.
	 */
	public Universe(SEGame game, long seed, MissionLength missionLength, DifficultyLevel difficultyLevel, MediaProvider media) {
		random = new Random(seed);
		untrackedRandom = new Random(seed);
		this.game = game;
		this.media = media;
		this.missionLength = missionLength;
		this.difficultyLevel = difficultyLevel;
		this.tutorial = false;
		help = new HelpSystem(this);
		
		nebulas = new Nebulas(this, media);
		int mapSize = missionLength.mapSize;
		
		for(String starName: STAR_NAMES){
			boolean done = false;
			int tries = 0;
			while(!done){
				// Both coordinates fall in -mapSize..mapSize-1, less the map's insets, so names and
				// buttons beside a star stay on the map.
				int rx = -mapSize + StarMap2.MAP_STAR_INSET_LEFT + random.nextInt(2 * mapSize - StarMap2.MAP_STAR_INSET_LEFT - StarMap2.MAP_STAR_INSET_RIGHT);
				int ry = -mapSize + StarMap2.MAP_STAR_INSET_TOP + random.nextInt(2 * mapSize - StarMap2.MAP_STAR_INSET_TOP - StarMap2.MAP_STAR_INSET_BOTTOM);
				boolean nearby = false;
				for(Star s: stars){
					// Compares squared distances, so no square root is needed. A spot closer than
					// 140 units to any star already placed is rejected.
					if((s.getX()-rx)*(s.getX()-rx)+(s.getY()-ry)*(s.getY()-ry)<140*140){
						nearby = true;
						break;
					}
				}
				tries++;
				// After 100 tries the spot is taken even if it is crowded, so the loop always
				// ends.
				if(nearby && tries<100) continue;
				else{
					// STAR_NAMES[0] is placed first. home() reads index 0, so that star is the
					// wormhole and holds Fleet HQ.
					if (stars.isEmpty()) stars.add(Star.getWormhole(starName, new Point(rx, ry)));
					else stars.add(Star.getStar(starName, new Point(rx, ry), random, media));
					break;
				}
			}
		}
		state.put(Fleet.FLEET_HQ, new Fleet());
		home().addEncounter(new Fleet.FleetHQEncounter(this));

		timeLeft = missionLength.timeLimit;
		
		// Needs every star and the nebulas in place, so it must stay the last step.
		calculateAllMinPathHomeAdjustedDistances();
	}
	
	public int getTotalScore(){
		int score = 0;
		for(String scoreHeading: getScoreHeadings()){
			score += getScore(scoreHeading);
		}
		return score;
	}
	
	public int getTimeLimitScorePenalty(){
		if(getScore(LOST_SHIP_SCORE)!=0) return 0;		
		// Example: timeLeft -50 gives 50 * -0.2 = -10. Math.max limits the loss to -200. No
		// penalty applies once the ship is lost.
		if(timeLeft<0) return Math.max((int)(-timeLeft*SCORE_LOSS_PER_TIME_LIMIT_EXCEEDED), MAX_TIME_LIMIT_SCORE_LOSS);
		else return 0;
	}
	
	public int getLostCrewPenalty(){
		if(getScore(LOST_SHIP_SCORE)!=0) return 0;
		return scores.getLostCrewPenalty();
	}
	
	public List<String> getScoreHeadings(){
		ArrayList<String> result = new ArrayList<String>();
		for(String key: SCORE_HEADINGS){
			// Only headings with a non-zero score are listed.
			if(getScore(key)!=0) result.add(key);
		}
		return result;
	}
	
	public int getScore(String heading){
		// The time-limit heading is worked out on the fly once the time is spent, and falls back to
		// the stored scores while timeLeft >= 0.
		if(heading.equals(MISSION_TIME_LIMIT_SCORE)&&timeLeft<0) return getTimeLimitScorePenalty();
		return scores.getScore(heading);
	}
	
	public void changeScore(String heading, int change){
		// Adds to the current value of the heading.
		scores.change(heading, change);
	}


	/**
	 * Load an encounter pack into this universe.
	 * @param pack The encounter pack
	 */
	public void loadEncounterPack(EncounterPack pack) {
		encounters.loadEncounterPack(pack);
	}
	
	public Encounter getShipEncounter(Spaceship spaceship){
		return encounters.getShipEncounter(spaceship);
	}
	
	/**
	 * Get a random encounter according to the probability distribution of currently loaded encounter packs. 
	 * @return The initialized encounter object to run.
	 */
	public Encounter getRandomEncounter(){
		return encounters.getRandomEncounter();
	}
	
	/**
	 * Answer a pending interaction.
	 * @param answer The answer to the interaction.
	 */
	public void answerInteraction(String answer){
		game.getLogger().log("Answer: "+answer);
		currentInteractionAnswer = answer;
		
	}
	/**
	 * Answer a pending help message.
	 * @param answer The answer to the help message.
	 */
	public void answerHelp(String answer){
		currentHelpAnswer = answer;
		
	}
	
	/**
	 * Get the current speed of time.
	 * @return The speed of time as a number between Universe.STOP and Universe.FAST
	 */
	public double timeSpeed(){
		return timeSpeed;
	}

	/**
	 * Set the speed of time.
	 * @param speed Universe.STOP, Universe.SLOW, Universe.NORMAL or Universe.FAST
	 */
	public void setSpeed(double speed) {
		this.timeSpeed = speed;
 
		game.update();
	}
	
	/**
	 * Wait for a specified amount of time.
	 * @param ticks The amount of time to wait (in ticks).
	 */
	public void spendTime(double ticks){
		// Time is split into whole ticks plus one remainder. Example: 2.5 runs tick(1), tick(1),
		// tick(0.5). A remainder of 0.01 or less is dropped.
		while(ticks>1){
			tick(1);
			ticks--;
		}
		if(ticks>0.01) tick(ticks);
	}

	/**
	 * Wait for a specified amount of time.
	 * @param days The amount of time to wait (in days).
	 */
	public void spendDays(double days){
		spendTime(days*TICKS_PER_DAY);
	}

	/**
	 * Advance simulated time by the specified amount.
	 * @param ticks The amount of time to advance by (in ticks).
	 */
	public void tick(double ticks){
		timeLeft -= ticks;
		
		currentDate += (long) (ticks * MILLIS_PER_TICK);
		
		// Ships and time-sensitives tick over copies of the lists, so they can queue adds and
		// removes while ticking. A ship moves one tick's distance per call.
		for(Spaceship ship: new ArrayList<Spaceship>(ships)){
			ship.tick();
		}

		for(TimeSensitive timeSensitive: new ArrayList<TimeSensitive>(timeSensitives)){
			timeSensitive.tick();
		}

		// Once the mission's time is spent, the end-game encounter ends the game.
		if (!tutorial && timeLeft <= 0 && !endGameQueued) {
			endGameQueued = true;
			eStack.enqueueEncounter(new EndGameEncounter(this));
		}

		// Only rolls when no encounter is queued or running. At most one in-flight encounter is
		// queued per tick; it runs on the encounter thread, with time stopped.
		if(encounterToRun==null && !encounterRunning && !eStack.isRunning()) {
			Encounter encounter = encounters.checkForInFlightEncounter();
			if (encounter != null) eStack.enqueueEncounter(encounter);
		}

		// Must run last, so that ships and time-sensitives queued during this tick only take part
		// from the next one.
		resolveAddedAndRemovedElements();
	}
	
	/**
	 * One tick of the game timer. Waiting encounters are started; a ship whose flight the player
	 * ordered departs; while time runs and no encounter does, a quarter of a day passes.
	 */
	public void tick(){
		eStack.tick();
		if (eStack.isRunning()) return;
		for(Spaceship ship: new ArrayList<Spaceship>(ships)){
			ship.checkEngage();
		}
		if (timeRunning) tick(1);
		else resolveAddedAndRemovedElements();
	}

	/**
	 * The mission is ending when its time is spent, when every star is explored, or when the fuel
	 * of the ship and the fuel Fleet HQ holds for it no longer take the ship to any unexplored star
	 * and back home.
	 */
	public boolean isGameEnding(){
		if (timeLeft <= 0 || isAllExplored()) return true;
		Spaceship ship = myShip();
		Star from = ship.getState() == Spaceship.TRAVELLING ? ship.getTo() : ship.getStar();
		Object fleet = state.get(Fleet.FLEET_HQ);
		double fuel = ship.getFuel() + (fleet instanceof Fleet ? ((Fleet) fleet).getAvailableFuel() : 0);
		for (Star star : stars) {
			if (star.isExplored() || star == from) continue;
			double there = ship.getFuelNeeded(from, star);
			double back = navigation.getMinPathHomeAdjustedDistance(star) / ship.getSpeed() * ship.getFuelUse();
			if (there + back <= fuel) return false;
		}
		return true;
	}

	public synchronized void resolveAddedAndRemovedElements(){
		// Adds are applied before removes. An object that is both added and removed in the same
		// tick therefore ends up removed.
		ships.addAll(addedShips);
		addedShips.clear();
		ships.removeAll(removedShips);
		removedShips.clear();

		timeSensitives.addAll(addedTimeSensitives);
		addedTimeSensitives.clear();
		timeSensitives.removeAll(removedTimeSensitives);
		removedTimeSensitives.clear();
	}

	
	/**
	 * Display a simple message.
	 * @param message The message to display.
	 */
	public void message(String message) throws InterruptedException {
		interact(message, new String[]{"OK"});
	}

	/**
	 * Display a simple message with an image.
	 * @param message The message to display.
	 * @param image The image to display.
	 */
	public void message(String message, String image) throws InterruptedException {
		interact(message, image, new String[]{"OK"});
	}

	/**
	 * Display a question.
	 * @param message The question to display.
	 * @param answers The allowed answers to the question.
	 * @return The player's answer.
	 */
	public String interact(String message, String[] answers) throws InterruptedException {
		return interact(message, null, answers);
	}


	/**
	 * Display a question with an image.
	 * @param message The question to display.
	 * @param image The image to display.
	 * @param answers The allowed answers to the question.
	 * @return The player's answer.
	 */
	public String interact(String message, String image, String[] answers) throws InterruptedException {
		String msg = "Interaction:\n"+message;
		for(String answer: answers){
			msg = msg+"\n - "+answer;
		}
		game.getLogger().log(msg);
		BufferedImage img = null;
		if(image!=null) img = media.getImage(image);
		Interaction interaction = new Interaction(message, img, answers);
		// The old answer is cleared before the new interaction is published, so a stale answer
		// cannot end the wait early.
		currentInteractionAnswer = null;
		currentInteraction = interaction;
		game.requestFullUpdateInFuture();
		Thread.sleep(100);
		game.requestFullUpdateInFuture();
		// Blocks the calling thread, polling every 100 ms, until answerInteraction is called from
		// another thread. An interrupt (the game ending) ends the wait.
		try {
			while(currentInteractionAnswer==null) {
				Thread.sleep(100);
			}
		} finally {
			currentInteraction = null;
		}
		currentInteraction = null;
		game.requestFullUpdateInFuture();
		return currentInteractionAnswer;
	}

	/**
	 * Play a sound
	 * @param sound The name of the sound
	 */
	public void play(String sound) {
		media.playSound(sound);
	}

	/**
	 * Display the help system.
	 */
	public void help(){
		help.help("Index");
	}

	/**
	 * Show a help message (only for Encounters that run in GUI mode).
	 * @param message The help message.
	 * @param image An image accompanying the help message (can be null).
	 * @param answers Possible answers (generally just a "Done" button).
	 */
	public void displayHelp(String message, String image, String[] answers){
		BufferedImage img = null;
		if(image!=null) img = media.getImage(image);
		Interaction interaction = new Interaction(message, img, answers);
		currentHelpAnswer = null;
		currentHelp = interaction;
		game.requestFullUpdateInFuture();
	}

	/**
	 * Clear help messages from the display (only for Encounters that run in GUI mode).
	 */
	public void clearHelp(){
		currentHelp = null;
		game.requestFullUpdateInFuture();
	}	
	
	/**
	 * Quit the game immediately.
	 */
	public void quitGame(){
		quitGame(true);
	}

	/**
	 * Quit the game: time stops, and the game timer sees isQuitting() and ends the game, showing
	 * the score if the mission is concluded. This may be called on the encounter thread, which the game's end interrupts.
	 * @param missionConcluded true when the mission ends (concluded, lost or ended by an
	 * encounter), false when the player quits from the menu; either way the game ends.
	 */
	public void quitGame(boolean missionConcluded){
		this.missionConcluded = missionConcluded;
		quittingGame = true;
		stop();
	}
	
	/**
	 * Get the home star
	 * @return The home star
	 */
	public Star home(){
		return stars.get(0);
	}

	public Spaceship myShip(){
		return currentSpaceShip;
	}
	
	public String myShipName(){
		return myShip().getName();
	}
	
	/**
	 * Find out which star system the current spaceship is in.
	 * @return The star system object for the current location.
	 */
	public Star myStar(){
		return myShip().getStar();
	}

	/**
	 * Find out which star system the current spaceship is in.
	 * @return The name of the player's current star system. Can be used in interacions.
	 */
	public String myStarName(){
		return myStar().getName();
	}
	
	public void setEncounterShip(Spaceship ship) {
		encounterShip = ship;
	}

	public Spaceship encounterShip() {
		return encounterShip;
	}
	/**
	 * Add a new spaceship to this universe.
	 * @param spaceship The spaceship to add.
	 */
	public synchronized void addShip(Spaceship spaceship){
		this.addedShips.add(spaceship);
	}
	
	public void setShipEncounter(Spaceship ship, Encounter encounter){
		encounters.setShipEncounter(ship, encounter);
	}
	
	/**
	 * Remove a spaceship from this universe.
	 * @param spaceship The spaceship to remove.
	 */
	public synchronized void removeShip(Spaceship spaceship){
		this.removedShips.add(spaceship);
	}

	/**
	 * Permanently remove an encounter from this universe.
	 * @param encounter The class of the encounter to remove.
	 */
	public void removeEncounter(Class<? extends Encounter> encounter){
		encounters.removeEncounter(encounter);
	}

	/**
	 * Set the relative weight for a random encounter.
	 * @param encounter The class of the encounter to adjust.
	 * @param weight The new relative weight.
	 */
	public void setEncounterWeight(Class<? extends Encounter> encounter, int weight){
		encounters.setEncounterWeight(encounter, weight);
	}	
	
	/**
	 * Change the relative weight for a random encounter.
	 * @param encounter The class of the encounter to adjust.
	 * @param change The amount to change the weight by.
	 */
	public void changeEncounterWeight(Class<? extends Encounter> encounter, int change){
		encounters.changeEncounterWeight(encounter, change);
	}

	/**
	 * Add a time sensitive object to this universe.
	 * @param ts The time sensitive object to add.
	 */
	public synchronized void addTimeSensitive(TimeSensitive ts){
		this.addedTimeSensitives.add(ts);
	}

	/**
	 * Remove a time sensitive object from this universe.
	 * @param ts The time sensitive object to remove.
	 */
	public synchronized void removeTimeSensitive(TimeSensitive ts){
		this.removedTimeSensitives.add(ts);
	}

	public boolean isAllExplored(){
		// Any task still in unfinished business counts as unexplored.
		if(this.unfinishedBusiness.size()>0) return false;
		for(Star star: stars){
			if(!star.isExplored()) return false;
		}
		return true;
	}
	
	public Star getNextSpacedStar(){
		if(isAllExplored()) return home();
		Star currentStar = this.currentSpaceShip.getStar();
		if(currentStar==null) return home();
		// The first call starts from the current star, with distance 0.
		if(this.spacedStar==null) spacedStar = this.currentSpaceShip.getStar();
		int spacedDist = currentStar.distanceTo(spacedStar);
		int minDist = Integer.MAX_VALUE;
		Star closestStar = null;
		for(Star candidate: this.stars){
			if(candidate.isExplored()) continue;
			int distToCandidate = currentStar.distanceTo(candidate);
			// Chooses the nearest unexplored star that is strictly farther away than the previous
			// pick, so repeated calls step outward. Gives null when no unexplored star is farther.
			if(distToCandidate>spacedDist && distToCandidate<minDist){
				minDist = distToCandidate;
				closestStar = candidate;
			}
		}
		spacedStar = closestStar;
		
		return spacedStar;
	}	
	
	public Star getClosestStar(Star sourceStar){
		if(sourceStar==null) return null;
		int minDist = Integer.MAX_VALUE;
		Star closestStar = null;
		for(Star candidate: this.stars){
			if(candidate == sourceStar) continue;
			// Ranks stars by nebula-adjusted distance rather than straight-line distance.
			int nebulaDist = nebulas.getAdjustedDistance(sourceStar, candidate);
			if(nebulaDist < minDist){
				closestStar = candidate;			
				minDist = nebulaDist;
			}
		}
		return closestStar;
	}
	
	public Star getFleeStar(Star sourceStar){
		if(sourceStar==null) return null;
		int minDist = Integer.MAX_VALUE;
		Star closestStar = null;
		for(Star candidate: this.stars){
			if(candidate == sourceStar) continue;
			// Only explored stars count as places to flee to.
			if(!candidate.isExplored()) continue;
			int nebulaDist = nebulas.getAdjustedDistance(sourceStar, candidate);
			if(nebulaDist < minDist){
				closestStar = candidate;			
				minDist = nebulaDist;
			}
		}
		return closestStar;
	}
	
	public double getMinPathHomeAdjustedDistance(Star star) {
        // Unboxing a missing entry throws NullPointerException. Only stars that existed when the
        // constructor ran have entries.
        return minPathHomeAdjustedDistances.get(star);
    }
	
	private void calculateAllMinPathHomeAdjustedDistances(){
		double distances[][] = new double[stars.size()][stars.size()];	
		
		for(int i=0; i<stars.size(); i++){
			for(int j=0; j<stars.size(); j++){
				if(j==i) distances[i][j]=0; // hopping to yourself costs nothing
				else if(distances[j][i]>0) distances[i][j]=distances[j][i]; // reuse the distance if it was already computed the other way round
				else distances[j][i] = nebulas.getAdjustedDistance(stars.get(j), stars.get(i)); // distances[a][b] is from star a to star b
			}
		}
		
		// Index 0 is home, since home() is stars.get(0). This row starts as the direct distance
		// from home to each star.
		double minDistances[] = distances[0];
		
		double minimized[] = new double[minDistances.length];
		for(int source=1; source<minDistances.length; source++){
			for(int i=0; i<minimized.length; i++){
				minimized[i] = distances[source][i];
			}
			boolean changed = true;
			// Shortens paths through any intermediate star and repeats until a full pass changes
			// nothing. minimized[0] then holds the shortest route from source to home.
			while(changed){
				changed = false;
				for(int i=0; i<minimized.length; i++){
					for(int j=0; j<minimized.length; j++){
						double possibleNewDistance = minimized[i] + distances[i][j];
						if(possibleNewDistance<minimized[j]){
							minimized[j] = possibleNewDistance;
							changed = true;
						}
					}
				}
			}
			minDistances[source] = minimized[0];
		}
		
		for(int i=0; i<minDistances.length; i++){
			minPathHomeAdjustedDistances.put(stars.get(i), minDistances[i]);
		}
	}

	private double calculateMinPathHomeAdjustedDistance(Star sourceStar){
		if(sourceStar==home()) return 0;
		Star home = home();
		double minDist = nebulas.getAdjustedDistance(sourceStar, home);
		ArrayList<Candidate> previousFringe = new ArrayList<Candidate>();
		ArrayList<Candidate> nextFringe = new ArrayList<Candidate>();
		for(Star candidateStar: this.stars){
			if(candidateStar==sourceStar || candidateStar==home) continue;
			Candidate candidate = new Candidate();
			candidate.star = candidateStar;
			candidate.distance = nebulas.getAdjustedDistance(sourceStar, candidateStar);			
			previousFringe.add(candidate);			
		}
		while(previousFringe.size()>0){			
			Iterator<Candidate> itr;
			
			itr = previousFringe.iterator();
			while(itr.hasNext()){
				Candidate candidate = itr.next();
				// A route that reaches home and beats the best so far becomes the new best.
				if(candidate.star==home && candidate.distance<minDist) {
					minDist = candidate.distance;
					itr.remove();
				}
			}
			
			itr = previousFringe.iterator();
			while(itr.hasNext()){
				Candidate candidate = itr.next();
				// Drops partial routes that can no longer beat the best. This is what empties the
				// fringe and ends the loop.
				if(candidate.distance>=minDist) itr.remove();			
			}
			for(Candidate candidate: previousFringe){
				for(Star candidateStar: this.stars){
					if(candidateStar==sourceStar || candidateStar==candidate.star) continue;
					Candidate nextCandidate = new Candidate();
					nextCandidate.star = candidateStar;
					nextCandidate.distance = candidate.distance + nebulas.getAdjustedDistance(candidate.star, nextCandidate.star);			
					nextFringe.add(nextCandidate);			
				}
			}
			ArrayList<Candidate> tmp = previousFringe;
			previousFringe = nextFringe;
			nextFringe = tmp;
			nextFringe.clear();
		}
		return minDist;
	}
	
	private static class Candidate{
		public Star star;
		public double distance;
	}
	
	/**
	 * Send a distress call into the void.
	 */
	public void sendDistressCall() {
		eStack.enqueueEncounter(new DistressCallEncounter(this));
	}
	
	public boolean battle(Spaceship spaceship) {
		double myStrength = myShip().getCombatStrength();
		double enemyStrength = spaceship.getCombatStrength();
		// The ratio of strengths is the win chance. Example: 5 against 10 wins half the time. A
		// ratio of 1 or more always wins.
		double winChance = myStrength / enemyStrength;
		return getRandom().nextDouble()<winChance;
	}


}
