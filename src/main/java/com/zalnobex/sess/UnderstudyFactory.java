/*
 * Makes replacement crew members with a random name, random starting figures, one given skill at a
 * random level, and a talk encounter attached.
 */
package com.zalnobex.sess;

import java.util.Random;

public class UnderstudyFactory
{
   String[] LAST_NAMES = { "Hardin", "Gage", "Walker", "Siragusa", "Karunakaran", "Tyumenbaev", "Haagner" };
   String[] FIRST_NAMES = { "Margaret", "Edward", "Jaroslav", "Abdullah", "Nina", "Ruth", "Chandra" };
   Gender[] GENDERS = { Gender.FEMALE, Gender.MALE, Gender.MALE, Gender.MALE, Gender.FEMALE, Gender.FEMALE,
         Gender.NEITHER };

   public CrewMember get(Skill skillNeeded, Universe u)
   {
      Random r = u.getRandom();
      String ln = LAST_NAMES[r.nextInt(LAST_NAMES.length)];
      int fni = r.nextInt(FIRST_NAMES.length);
      String fn = FIRST_NAMES[fni];
      // The gender is picked with the first-name index. FIRST_NAMES and GENDERS must keep the same
      // length and order, or this throws or pairs them wrongly.
      Gender g = GENDERS[fni];

      // The four random figures fall in -5..6, 0.7 to under 1.3, -3..8 and 0.8 to under 1.3.
      CrewMember cm = new CrewMember(
            u,
            fn,
            ln,
            g,
            -5 + r.nextInt(12),
            .7 + r.nextDouble() * .6,
            -3 + r.nextInt(12),
            .8 + r.nextDouble() * .5,
            "A fresh academy gradate eager for this first assignment.");
      // The skill level is 0 to 8.
      cm.setSkill(skillNeeded, r.nextInt(9));
      cm.setEncounter(new CrewRoster.TalkEncounter(u, cm));
      return cm;
   }
}
