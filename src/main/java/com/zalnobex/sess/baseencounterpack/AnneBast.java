/*
 * Creates the archeologist crew member Anne Bast and keeps one instance per Universe in its state
 * map, keyed by her full name. make sets her traits, archeologist skill 40 and the
 * canChooseToLeave property, and attaches a conversation encounter whose reply depends on her
 * morale. Callers go through get to share that single instance.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;

public class AnneBast {
  public static final String TITLE = "Dr";
  public static final String FIRST_NAME = "Anne";
  public static final String LAST_NAME = "Bast";
  public static final String NAME = TITLE + " " + FIRST_NAME + " " + LAST_NAME;
  public static final String FOUND = "found " + NAME;

  protected static CrewMember make(Universe u) {
    CrewMember ab = new CrewMember(
        u, TITLE, FIRST_NAME, LAST_NAME, Gender.FEMALE, 9, 1.4, 2, 1.4,
        "An archeologist commissioned by the Universitron to study ruins in the Serpens sector.");
    ab.changeViolence(1);
    ab.setSkill(Skill.ARCHEOLOGIST, 40);
    ab.properties.add("canChooseToLeave");
    ab.setEncounter(new Encounter(u, "Talking to Anne Bast", 0) {
      @Override public void r() throws InterruptedException {
        // Morale below -20 gets an angry refusal listing her grievances, morale from -20 up to
        // below -8 gets an intercom brush-off, and -8 or above gets a friendly chat. For example,
        // morale -10 gives the intercom reply.
        if (ab.getMorale() < -20) {
          message("You visit Anne Bast in her quarters. You have barely pressed the door chime "
              + "when she opens the door, scowling, and says:\n"
              + "\"Come on in then. But I'm really not in the mood to talk. In fact, I'm pretty "
              + "mad at you about " + listGrievances(ab) + ".\"\n"
              + "You decide to retreat.");
        } else if (ab.getMorale() < -8) {
          message("You try visit Anne in her quarters, but as you press the door chime "
              + "she says through the intercom:\n"
              + "\"Look, I don't really want to talk to you right now. Come back later.\".");
        } else {
          message("You visit Anne in her quarters. You have a beer and discuss the mission.",
              "Anne Bast");
        }
      }
    });
    return ab;
  }

  /**
   * The first call creates her and stores her under NAME; later calls return the stored object.
   */
  public static CrewMember get(Universe u) {
    if (!u.getState().containsKey(NAME)) {
      u.getState().put(NAME, make(u));
    }
    return (CrewMember) u.getState().get(NAME);
  }
}
