/*
 * A ship addon for a crew specialist that holds skill levels, a gender flag, ship stat modifiers
 * and two plots, one for combat and one for consultation. Skill checks roll against the skill
 * level minus a difficulty. Named checks are stored, so a repeat of the same check gives the same
 * outcome. SkillCheckComparator sorts specialists by whether they have already done a named check
 * and then by skill level.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.combat.effect.ShipStatModifier;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class Specialist extends ShipAddon {

    /**
     * A missing skill reads as level 0 through getSkillLevel, and setSkill replaces any level
     * stored before.
     */
    protected HashMap<Skill, Integer> skills = new HashMap<>();
    /**
     * Holds the outcome of each named skill check, so repeating a check with the same name returns
     * its first roll and does not roll again.
     */
    protected HashMap<String, Boolean> skillChecksDone = new HashMap<>();

    protected boolean male = true;

    public HashSet<ShipStatModifier> getShipStatMods () {
        return shipStatMods;
    }

    protected HashSet<ShipStatModifier> shipStatMods = new HashSet<>();

    protected SpecialistPlot combatPlot;
    protected SpecialistPlot consultation;

    public SpecialistPlot getCombatPlot () {
        return combatPlot;
    }

    public void setCombatPlot (SpecialistPlot combatPlot) {
        this.combatPlot = combatPlot;
    }

    public SpecialistPlot getConsultation () {
        return consultation;
    }

    public void setConsultation (SpecialistPlot consultation) {
        this.consultation = consultation;
    }

    public enum Skill { BIOLOGY, ENGINEERING, ARCHEOLOGY }

    public Specialist (String name) {
        super(name, null);
    }

    public Specialist (String name, Skill skill, int skillLevel) {
        super(name, null);
        setSkill(skill, skillLevel);
    }

    public int getSkillLevel (Skill skill) {
        return skills.containsKey(skill) ? skills.get(skill) : 0;
    }

    public boolean hasSkill (Skill skill) {
        return skills.containsKey(skill);
    }

    public void setSkill (Skill skill, int skillLevel) {
        skills.put(skill, skillLevel);
    }

    public boolean male () {
        return male;
    }

    public void setMale (boolean male) {
        this.male = male;
    }

    /**
     * The check passes when a roll from 0 to 99 is below the skill level minus the difficulty. For
     * example, level 60 with difficulty 20 passes on rolls 0 to 39, a 40% chance. A difference of
     * 100 or more always passes, and one of 0 or less always fails.
     */
    public boolean skillCheck (Specialist.Skill skill, int difficulty, String checkName, Random random) {
        // A skill at level 0 or unset fails at once, with no roll and no record of a named check,
        // so hasDoneCheck stays false for that name.
        if (getSkillLevel(skill) <= 0)
            return false;
        else if (checkName == null)
            return random.nextInt(100) < (getSkillLevel(skill) - difficulty);
        else {
            // Only the first call for a name rolls; later calls ignore skill and difficulty and
            // return the stored result.
            if (!skillChecksDone.containsKey(checkName))
                skillChecksDone.put(checkName, random.nextInt(100) < (getSkillLevel(skill) - difficulty));
            return skillChecksDone.get(checkName);
        }
    }

    public boolean hasDoneCheck (String checkName) {
        if (checkName == null)
            return false;
        else
            return skillChecksDone.containsKey(checkName);
    }

    /**
     * An ascending sort with this comparator puts specialists who have not done the named check
     * first and those who have done it last. Within each group, lower skill levels come first.
     */
    public static class SkillCheckComparator implements Comparator<Specialist> {
        protected String checkName;
        protected Skill skill;

        public SkillCheckComparator (Skill skill, String checkName) {
            this.checkName = checkName;
            this.skill = skill;
        }

        @Override
        public int compare (Specialist s1, Specialist s2) {
            // The values 1000 and -1000 only mark which group comes first; their size carries no
            // further meaning.
            if (s1.hasDoneCheck(checkName)) {
                if (s2.hasDoneCheck(checkName))
                    return s1.getSkillLevel(skill) - s2.getSkillLevel(skill);
                else
                    return 1000;
            } else {
                if (s2.hasDoneCheck(checkName))
                    return -1000;
                else
                    return s1.getSkillLevel(skill) - s2.getSkillLevel(skill);
            }
        }

        /**
         * Two comparators are equal when they share the same check name and the same skill.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SkillCheckComparator)
                return (((SkillCheckComparator)obj).checkName.equals(checkName) && ((SkillCheckComparator)obj).skill == skill);
            else
                return false;
        }

    }

}
