/*
 * Builds the passenger crew member Alan Smithee with fixed name, gender, numeric traits and
 * description, raises his violence by 30 and adds the isPassenger property. His attached encounter
 * shows one of three conversation scenes, chosen with the untracked random source; two of them
 * name the given target star. make caches nothing, so each call creates a new crew member.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.Star;
import com.zalnobex.sess.Universe;

public class AlanSmithee {
  public static final String FIRST_NAME = "Alan";
  public static final String LAST_NAME = "Smithee";
  public static final String NAME = FIRST_NAME + " " + LAST_NAME;
  public static final String FOUND = "found " + NAME;

  /**
   * target is captured by the anonymous encounter to name the star in its messages.
   */
  protected static CrewMember make(Universe u, final Star target) {
    CrewMember as = new CrewMember(
        u, FIRST_NAME, LAST_NAME, Gender.MALE, 6, 0.3, -8, 0.7,
        "A somewhat shady individual you picked up on Nielsen's Asteroid.");
    as.changeViolence(30);
    as.properties.add("isPassenger");
    as.setEncounter(new Encounter(u, "Talking to Smithee", 0) {
      @Override public void r() throws InterruptedException {
        // nextInt(3) yields 0, 1 or 2, so exactly one case runs and no default is needed.
        switch (getUntrackedRandom().nextInt(3)) {
          case 0:
            message(
                "You decide to pay your guest a visit. " +
                    "After several door chimes, Alan appears at the door, looking tired.\n" +
                    "He invites you in, and you spend some time discussing the Zangrolian heist " +
                    "at " + target.getName() + ".", "Smithee");
            break;
          case 1:
            message(
                "You decide to pay a visit to Alan Smithee. You go to his room door " +
                    "and press the buzzer. Nothing happens. You try again. Eventually, you override " +
                    "the door controls. Smithee is fast asleep in his bed. You decide not to wake him.", "Smithee");
            break;
          case 2:
            message(
                "You find Alan sitting at the table with three members of your " +
                    "crew and a large array of bottles. You join the party, and Alan " +
                    "entertains you with wild (and clearly made-up) tales from his days " +
                    "serving on an ore freighter.\n" +
                    "The conversation then turns to speculating what you might find " +
                    "in the depot at " + target.getName() + ".", "Smithee");
            break;
        }
      }
    });
    return as;
  }
}
