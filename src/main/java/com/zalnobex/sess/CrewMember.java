/*
 * Models one crew member as a ship addon, with name and title, skills, morale, shore-leave timing
 * and named skill checks. Happiness and respect are clamped to -100..100 whenever changed, each
 * change is scaled by a per-member multiplier, and the latest scaled change is recorded per
 * reason. Morale combines both minus a penalty for time since shore leave, measured against the
 * universe's current date, and it scales each base skill level into the effective level used by
 * skill checks, ship stat bonuses and findMostSkilled. Badges come from base skill tiers, the
 * captain and passenger flags and a morale emoticon. Setting a pilot, gunner or sensor skill can
 * install a default combat consultation.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.combat.DefaultGunnerConsultation;
import com.zalnobex.sess.combat.DefaultPilotConsultation;
import com.zalnobex.sess.combat.DefaultSensorConsultation;
import com.zalnobex.sess.combat.ShipStat;
import com.zalnobex.sess.combat.effect.ChangeIntShipStatEffect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.TreeSet;

public class CrewMember extends ShipAddon implements Person {

    /**
     * Thirty days in milliseconds, matching the millisecond dates from the universe.
     */
    private static final long MONTH = 1000L * 60 * 60 * 24 * 30;
    /**
     * Tier limits for getLevelNumber; a value below a limit falls into the lower tier.
     */
    public static final int TRAINEE_TOP_BOUNDARY = 15,
            NORMAL_TOP_BOUNDARY = 45,
            EXPERIENCED_TOP_BOUNDARY = 65,
            EXPERT_TOP_BOUNDARY = 90;
    /**
     * Example: pilot level 12 gives 12 / 2.4 = 5, so evade gets 1 + 5 = 6.
     */
    private static final double SKILL_TO_MOD_DIVIDER = 2.4;
    /**
     * Example: computers level 12 gives 12 / 1.87 = 6.4, truncated to a hacking bonus of 6.
     */
    private static final double SKILL_TO_HACKING_MOD_DIVIDER = 1.87;
    /**
     * Morale limits for getEmoticon, each checked with a strict less-than.
     */
    public static final int UNHAPPY_BOUNDARY = -40,
            NEUTRAL_BOUNDARY = -20,
            HAPPY_BOUNDARY = -2,
            VERY_HAPPY_BOUNDARY = 35;
    public static final String IS_CAPTAIN = "isCaptain",
            IS_CHIEF_ENGINEER = "isChiefEngineer",
            IS_PASSENGER = "isPassenger",
            CAN_CHOOSE_TO_LEAVE = "canChooseToLeave",
            SPECIESIST = "speciesist";
    private HashMap<Skill, Integer> skills = new HashMap<>();
    /**
     * Results of named skill checks, kept so each name is rolled only once.
     */
    private HashMap<String, Boolean> skillChecksDone = new HashMap<>();
    private final Gender gender;
    private boolean dead = false;
    private final String title;
    private final String firstName, lastName;
    /**
     * String flags such as IS_CAPTAIN and IS_PASSENGER, which change the badges shown.
     */
    public final HashSet<String> properties = new HashSet();
    private int violence;
    private int happiness;
    private int respect;
    /**
     * Latest scaled delta per reason; a repeated reason overwrites the earlier value.
     */
    private HashMap<String, Integer> happinessModifiers = new HashMap<>(),
            respectModifiers = new HashMap<>();
    private double respectChangeMultiplier, happinessChangeMultiplier;
    private final HashSet<ChangeIntShipStatEffect> shipStatMods = new HashSet<>();
    private CrewMemberPlot combatPlot, consultation;
    private long lastShoreLeave = -1L;
    private final Universe u;

    public Gender getGender() {
        return gender;
    }

    public boolean male() {
        return gender == Gender.MALE;
    }

    public boolean isDead() {
        return dead;
    }

    public void kill() {
        this.dead = true;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFormalName() {
        return title + " " + lastName;
    }

    public String getFullName() {
        return title + " " + firstName + " " + lastName;
    }

    /**
     * Returns a crew member's propensity towards violence.
     */
    public int getViolence() {
        return violence;
    }

    public void changeViolence(int delta) {
        violence += delta;
    }

    public int getMorale() {
        // Respect counts half; e.g. happiness 20, respect 30 and a penalty of 2 give 20 + 15 - 2 =
        // 33. The sum is not clamped.
        return happiness + respect / 2 - unhappinessFromLackOfShoreLeave();
    }
    
    public void changeHappiness(int delta, String reason) {
        // Scaling truncates toward zero, so delta 3 at 0.5 becomes 1, and delta 1 at 0.5 becomes 0
        // and is dropped without being recorded.
        delta =(int) (delta * happinessChangeMultiplier);
        if (delta == 0)
            return;
        happiness += delta;
        if (reason != null) {
            // Records the scaled delta even when the clamp below cuts the actual change.
            happinessModifiers.put(reason, delta);
        }
        if (happiness < -100) {
            happiness = -100;
        }
        if (happiness > 100) {
            happiness = 100;
        }
    }

    /**
     * Morale follows happiness, so a change of morale is a change of happiness.
     */
    public void changeMorale(int delta, String reason) {
        changeHappiness(delta, reason);
    }

    public void changeRespect(int delta, String reason) {
        delta =(int) (delta * respectChangeMultiplier);
        if (delta == 0)
            return;
        respect += delta;
        if (reason != null) {
            respectModifiers.put(reason, delta);
        }
        if (respect < -100) {
            respect = -100;
        }
        if (respect > 100) {
            respect = 100;
        }
    }

    public int getHappiness() {
        return happiness;
    }

    public int getRespect() {
        return respect;
    }

    public Map<String, Integer> getMoraleModifiers() {
        Map<String, Integer> ms = new HashMap<>();
        // Respect entries are put last, so a reason used for both keeps the raw respect delta,
        // which is not halved as in getMorale.
        ms.putAll(happinessModifiers);
        ms.putAll(respectModifiers);
        return Collections.unmodifiableMap(ms);
    }

    public Map<String, Integer> getHappinessModifiers() {
        // A read-only view that still reflects later changes to the member.
        return Collections.unmodifiableMap(happinessModifiers);
    }

    public Map<String, Integer> getRespectModifiers() {
        return Collections.unmodifiableMap(respectModifiers);
    }

    public Collection<ChangeIntShipStatEffect> getShipStatMods() {
        ArrayList<ChangeIntShipStatEffect> ssms;
        // Copies the stored effects under their lock, then adds bonuses built fresh from the
        // effective, morale-scaled skill levels on each call.
        synchronized (this.shipStatMods) {
            ssms = new ArrayList(shipStatMods);
            if (this.hasSkill(Skill.PILOT)) {
                ssms.add(new ChangeIntShipStatEffect(getLastName() + ": Pilot", SkillBadgeType.PILOT.getImagePath(),
                        ShipStat.EVADE, 1 + (int) (this.getSkillLevel(Skill.PILOT) / SKILL_TO_MOD_DIVIDER)));
            }
            if (this.hasSkill(Skill.GUNNER)) {
                ssms.add(new ChangeIntShipStatEffect(getLastName() + ": Gunner", SkillBadgeType.GUNNER.getImagePath(),
                        ShipStat.AIM, 1 + (int) (this.getSkillLevel(Skill.GUNNER) / SKILL_TO_MOD_DIVIDER)));
            }
            if (this.hasSkill(Skill.COMPUTERS)) {
                ssms.add(new ChangeIntShipStatEffect(getLastName() + ": Computer Security", SkillBadgeType.COMPUTERS.getImagePath(),
                        ShipStat.COMPUTER_SECURITY, (int) (this.getSkillLevel(Skill.COMPUTERS) / SKILL_TO_MOD_DIVIDER)));
                ssms.add(new ChangeIntShipStatEffect(getLastName() + ": Hacking", SkillBadgeType.COMPUTERS.getImagePath(),
                        ShipStat.HACKING, (int) (this.getSkillLevel(Skill.COMPUTERS) / SKILL_TO_HACKING_MOD_DIVIDER)));
            }
        }
        return ssms;
    }

    public CrewMemberPlot getCombatPlot() {
        return combatPlot;
    }

    public void setCombatPlot(CrewMemberPlot combatPlot) {
        this.combatPlot = combatPlot;
    }

    public CrewMemberPlot getConsultation() {
        return consultation;
    }

    public void setConsultation(CrewMemberPlot consultation) {
        this.consultation = consultation;
    }

    public long getLastShoreLeave() {
        return lastShoreLeave;
    }

    public void setLastShoreLeave(long lastShoreLeave) {
        this.lastShoreLeave = lastShoreLeave;
    }

    public long timeSinceShoreLeave() {
        // Milliseconds since the last shore leave.
        return (u.getCurrentDate() - lastShoreLeave);
    }

    public int monthsSinceShoreLeave() {
        return (int) (timeSinceShoreLeave() / MONTH);
    }

    public int unhappinessFromLackOfShoreLeave() {
        // No penalty for the first six months, then one point per full 15 days; e.g. 210 days
        // gives (210 - 180) / 15 = 2.
        if (timeSinceShoreLeave() < 6 * MONTH)
            return 0;
        return (int) ((timeSinceShoreLeave() - 6 * MONTH) / (15 * 24 * 60 * 60 * 1000L));
    }

    public Universe getUniverse() {
        return u;
    }

    public CrewMember(Universe u, String firstName, String lastName, Gender gender, int happiness,
            double happinessChangeMultiplier, int respect, double respectChangeMultiplier, String description) {
        super(firstName + " " + lastName, description);
        this.u = u;
        // Shore leave starts at the creation date, so new members begin without a penalty.
        this.lastShoreLeave = u.getCurrentDate();
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        // Derives the title from the gender, while the addon name uses only first and last name.
        this.title = gender.sel("Mr", "Ms", "M", "M");
        this.happiness = happiness;
        this.happinessChangeMultiplier = happinessChangeMultiplier;
        this.respect = respect;
        this.respectChangeMultiplier = respectChangeMultiplier;
        setBoardingStrength(1);
    }

    public CrewMember(Universe u, String title, String firstName, String lastName, Gender gender, 
            int happiness, double happinessChangeMultiplier, 
            int respect, double respectChangeMultiplier, String description) {
        // Uses the given title, which is also included in the addon name.
        super(title + " " + firstName + " " + lastName, description);
        this.u = u;
        this.lastShoreLeave = u.getCurrentDate();
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.title = title;
        this.happiness = happiness;
        this.happinessChangeMultiplier = happinessChangeMultiplier;
        this.respect = respect;
        this.respectChangeMultiplier = respectChangeMultiplier;
        setBoardingStrength(1);
    }

    @Override
    public Collection<SkillBadge> getBadges() {
        TreeSet<SkillBadge> badges = getBadgesNoEmoticon();
        // Only non-captains get a morale emoticon.
        if (!properties.contains(IS_CAPTAIN))
            badges.add(getEmoticon());
        return badges;
    }

    public TreeSet<SkillBadge> getBadgesNoEmoticon() {
        TreeSet<SkillBadge> badges = new TreeSet<>();
        for (Entry<Skill, Integer> sk : skills.entrySet()) {
            // Tiers come from the base level, so morale never changes the badges.
            badges.add(new SkillBadge(sk.getKey().getBadgeType(), getLevelNumber(sk.getValue())));
        }
        if (properties.contains(IS_CAPTAIN))
            badges.add(new SkillBadge(SkillBadgeType.CAPTAIN));
        if (properties.contains(IS_PASSENGER))
            badges.add(new SkillBadge(SkillBadgeType.PASSENGER));
        return badges;
    }

    public List<Skill> getSkills() {
        // Sorted by base level, highest first, with ties in the natural order of Skill.
        ArrayList<Entry<Skill, Integer>> sks = new ArrayList(skills.entrySet());
        Collections.sort(sks, new SkillLevelComparator());
        ArrayList<Skill> skillL = new ArrayList<Skill>();
        for (Entry<Skill, Integer> e : sks) {
            skillL.add(e.getKey());
        }
        return skillL;
    }

    public int getSkillLevel(Skill s) {
        int lvl = getBaseSkillLevel(s);
        if (lvl == 0) {
            return 0;
        }
        // "base" is a third of the base level; "extend" is scaled by morale
        int base = (lvl - 1) / 3;
        int extend = lvl * 2 / 3 + 1;
        int morale = getMorale();
        if (morale < 0) {
            return base + extend * (100 + morale) / 100;
        }
        return base + extend + extend * morale / 200;
    }

    public int getBaseSkillLevel(Skill s) {
        // 0 when the skill is absent; setting level 0 makes hasSkill true while the level stays 0.
        return skills.containsKey(s) ? skills.get(s) : 0;
    }

    public boolean hasSkill(Skill s) {
        return skills.containsKey(s);
    }

    public void setSkill(Skill s, int level) {
        skills.put(s, level);
        // Pilots, gunners and sensor specialists give advice when consulted in combat.
        if (consultation == null) {
            // Only fills an empty consultation, so the first of these skills wins and a
            // consultation set earlier is kept.
            if (s == Skill.PILOT) consultation = new DefaultPilotConsultation(this);
            if (s == Skill.GUNNER) consultation = new DefaultGunnerConsultation(this);
            if (s == Skill.SENSORS) consultation = new DefaultSensorConsultation(this);
        }
    }

    public int getSkillLevelNumber(Skill sk) {
        return getLevelNumber(getBaseSkillLevel(sk));
    }

    private static int getLevelNumber(int skillValue) {
        // Example: 50 is not below 15 or 45 but is below 65, so it is tier 2.
        if (skillValue < TRAINEE_TOP_BOUNDARY)
            return 0;
        if (skillValue < NORMAL_TOP_BOUNDARY)
            return 1;
        if (skillValue < EXPERIENCED_TOP_BOUNDARY)
            return 2;
        if (skillValue < EXPERT_TOP_BOUNDARY)
            return 3;
        return 4;
    }

    public SkillBadge getEmoticon() {
        // Death takes precedence over morale.
        if (dead)
            return new SkillBadge(SkillBadgeType.DEAD);
        int morale = getMorale();
        // Example: morale -30 is not below -40 but is below -20, so it shows UNHAPPY.
        if (morale < UNHAPPY_BOUNDARY)
            return new SkillBadge(SkillBadgeType.VERY_UNHAPPY);
        if (morale < NEUTRAL_BOUNDARY)
            return new SkillBadge(SkillBadgeType.UNHAPPY);
        if (morale < HAPPY_BOUNDARY)
            return new SkillBadge(SkillBadgeType.NEUTRAL);
        if (morale < VERY_HAPPY_BOUNDARY)
            return new SkillBadge(SkillBadgeType.HAPPY);
        return new SkillBadge(SkillBadgeType.VERY_HAPPY);
    }

    public boolean skillCheck(Skill s, int requiredLevel, String checkName, Random r) {
        // An effective level of 0 or less always fails, whatever the roll.
        if (getSkillLevel(s) <= 0)
            return false;
        if (checkName == null) {
            // Succeeds with (level - required) percent chance; e.g. level 40 against 10 passes
            // when the roll is below 30.
            return (r.nextInt(100) < getSkillLevel(s) - requiredLevel);
        }
        if (!skillChecksDone.containsKey(checkName)) {
            // A named check rolls once; later calls return the stored result and do not draw from
            // r.
            skillChecksDone.put(checkName, r.nextInt(100) < getSkillLevel(s) - requiredLevel);
        }
        return skillChecksDone.get(checkName).booleanValue();
    }

    public static CrewMember skillCheck(Collection<CrewMember> cms, Skill s, int requiredLevel, String checkName, Random r) {
        // Returns the first member in iteration order who passes; members tried before it keep
        // their stored failures for a named check.
        for (CrewMember cm : cms) {
            if (cm.skillCheck(s, requiredLevel, checkName, r))
                return cm;
        }
        return null;
    }

    public static CrewMember findMostSkilled(Collection<CrewMember> cms, Skill s) {
        int v = 0;
        CrewMember candidate = null;
        for (CrewMember cm : cms) {
            // Strictly greater than a start of 0, so members at effective level 0 are never
            // picked, ties keep the earlier member, and null means nobody qualifies.
            if (cm.getSkillLevel(s) > v) {
                candidate = cm;
                v = cm.getSkillLevel(s);
            }
        }
        return candidate;
    }

    public boolean hasDoneCheck(String name) {
        // Unnamed checks are never stored, so null counts as not done.
        return (name == null ? false : skillChecksDone.containsKey(name));
    }

    public static class SkillCheckComparator implements Comparator<CrewMember> {

        protected String checkName;
        protected Skill skill;

        public SkillCheckComparator(Skill skill, String checkName) {
            this.checkName = checkName;
            this.skill = skill;
        }

        @Override
        public int compare(CrewMember a, CrewMember b) {
            // Members who already made the named check sort first; within each group higher
            // effective levels come first.
            if (a.hasDoneCheck(checkName)) {
                if (b.hasDoneCheck(checkName)) {
                    return b.getSkillLevel(skill) - a.getSkillLevel(skill);
                }
                return -1000;
            }
            if (b.hasDoneCheck(checkName)) {
                return 1000;
            }
            return b.getSkillLevel(skill) - a.getSkillLevel(skill);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SkillCheckComparator))
                return false;
            String otherCheckName = ((SkillCheckComparator) o).checkName;
            // Matches on check name and skill, the same fields used by hashCode.
            return (otherCheckName == null ? checkName == null : otherCheckName.equals(checkName))
                    && ((SkillCheckComparator) o).skill == skill;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 83 * hash + (this.checkName != null ? this.checkName.hashCode() : 0);
            hash = 83 * hash + (this.skill != null ? this.skill.hashCode() : 0);
            return hash;
        }
    }

    private static class SkillLevelComparator implements Comparator<Entry<Skill, Integer>> {

        public int compare(Entry<Skill, Integer> o1, Entry<Skill, Integer> o2) {
            // Orders by level, highest first; equal levels fall back to the natural order of
            // Skill.
            if (o1.getValue().equals(o2.getValue())) {
                return o1.getKey().compareTo(o2.getKey());
            }
            return o2.getValue() - o1.getValue();
        }
    }
}
