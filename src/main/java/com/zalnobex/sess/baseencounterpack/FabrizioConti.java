package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Gender;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;

/**
 * The consulting engineer hired in the mining colony's spaceport bar.
 */
public class FabrizioConti {
  public static final String FIRST_NAME = "Fabrizio";
  public static final String LAST_NAME = "Conti";
  public static final String NAME = FIRST_NAME + " " + LAST_NAME;

  /**
   * Builds a new crew member on every call; get() stores one result, so callers going through
   * get() all share it.
   */
  protected static CrewMember make(Universe u) {
    CrewMember fc = new CrewMember(
        u, FIRST_NAME, LAST_NAME, Gender.MALE, 6, 1, 0, 1,
        "A consulting ship's engineer you hired at a mining colony.");
    fc.setSkill(Skill.ENGINEER, 35);
    fc.setEncounter(new Encounter(u, "Talking to Fabrizio Conti", 0) {
      @Override public void r() throws InterruptedException {
        message("You visit Fabrizio Conti in his room. He plays you a few songs on one of his "
            + "old guitars, and you talk about engines and the mining robots he used to fix.",
            "Fabrizio Conti");
      }
    });
    return fc;
  }

  /**
   * Creates him lazily and stores him in the universe state under NAME, so every call returns the
   * same instance.
   */
  public static CrewMember get(Universe u) {
    // containsKey is tested, so a key stored with a null value is returned as null rather than
    // rebuilt.
    if (!u.getState().containsKey(NAME)) {
      u.getState().put(NAME, make(u));
    }
    return (CrewMember) u.getState().get(NAME);
  }
}
