/*
 * Runs the Abandoned Colony encounter on a star's second planet. The first visit costs nine days,
 * awards score, respect and goodness, puts a skull cargo on the ship and ends with the Fleet HQ
 * message carrying fuelGiven litres. Later visits cost two days and replay only the crew
 * examination. expertOpinion builds the crew story and, on the first visit, raises fuelGiven, so
 * it must run before hqMessage reads that value. The fields persist across visits within this
 * encounter object.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Skill;
import com.zalnobex.sess.Universe;

public class AbandonedColony extends Encounter {
  public AbandonedColony(Universe u) {
    super(u, "Abandoned Colony", 150);
  }

  /**
   * Cleared only after the whole first-visit path has run. expertOpinion's bonuses test it, so
   * they apply only on that visit.
   */
  private boolean firstTime = true;
  private boolean biologistWasHere = false;
  private boolean archeologistWasHere = false;
  /**
   * Base fuel grant of 70 litres, raised by expertOpinion. For example, a biologist who also
   * passes the second check adds 20 + 30, giving 120.
   */
  private int fuelGiven = 70;

  @Override public void r() throws InterruptedException {
    stay();
    kill();

    if (firstTime) {
      spendDays(9);
      changeCrewHappiness(-3, null);
      changeScore("Space exploration", 20);
      fleet().changeRespect(1, "found ruins of a human colony on " + starName() + " II");
      goodness(50);
      String text
          = "You find the ruins of an ancient human colony on " + starName() + " II. "
          + "Some form of terrible catastrophe seems to have killed everyone, leaving only bones littering the crumbling roads. "
          + "On closer inspection of one of the better-preserved skeletons, you notice a strange pattern of bumps on its skull. "
          + "You search the roads, but every skull you can find bears the same bumps, made out of the bone of the skull itself. "
          + "You take one of the skulls back to the " + shipName() + ".";
      // Runs before hqMessage so that the crew bonuses are already included in fuelGiven.
      text += expertOpinion();

      Cargo sk = new Cargo("Deformed Skull", 10, "Strangely deformed skull found on " + starName() + " II");
      sk.setInterestsFleetHQ(true);
      myShip().give(sk);
      message(text, "Dead Colony");

      hqMessage("You report your findings back to Fleet HQ, who seem very excited. Admiral Stajano informs you that he has managed to requisition another " + fuelGiven + " litres of fuel for your mission on the strength of your discoveries.", fuelGiven);
      firstTime = false;

    } else {
      spendDays(2);
      message("You pay another visit to the ruins on " + starName() + " II."
          + expertOpinion() + "The next morning, the "
          + shipName() + " leaves the planet again. You hope this has been the last visit to " + starName()
          + " II. The place gives you nightmares.", "Dead Colony");
    }
  }

  /**
   * Finds a biologist and an archeologist, and drops any role that already examined the site on an
   * earlier call, which still costs two days. It then runs the harder second skill checks, records
   * who came, grants first-visit bonuses, highlights the examiners and returns their story. The
   * result is empty when nobody examines.
   */
  protected String expertOpinion() {
    CrewMember biologist = myShip().findSuitableCrewMember(Skill.BIOLOGIST, -100, "SkullBiology I");
    CrewMember archeologist = myShip().findSuitableCrewMember(Skill.ARCHEOLOGIST, -100, "SkullArcheology I");
    if (biologistWasHere) {
      biologist = null;
      spendDays(2);
    }
    if (archeologistWasHere) {
      archeologist = null;
      spendDays(2);
    }
    // The second-tier check runs only for a present specialist; an absent one counts as failed.
    boolean skullBiology2 = biologist == null ? false : biologist.skillCheck(Skill.BIOLOGIST, 10, "SkullBiology II", getRandom());
    boolean skullArcheology2 = archeologist == null ? false : archeologist.skillCheck(Skill.ARCHEOLOGIST, 10, "SkullArcheology II", getRandom());
    // These flags are set after the null-outs and never reset, so a role examines the site on at
    // most one call.
    biologistWasHere = biologistWasHere || (biologist != null);
    archeologistWasHere = archeologistWasHere || (archeologist != null);
    // Bonuses stack. A present specialist gives 10 score, 30 goodness and 20 fuel, and passing the
    // second check adds 15 score, 1 respect, 60 goodness and 30 fuel. With both specialists
    // passing, fuelGiven goes from 70 to 170.
    if (biologist != null && firstTime) {
      changeScore("Space exploration", 10);
      goodness(30);
      fuelGiven += 20;
    }
    if (skullBiology2 && firstTime) {
      changeScore("Space exploration", 15);
      fleet().changeRespect(1, "examined the human remains on " + starName() + " II");
      goodness(60);
      fuelGiven += 30;
    }
    if (archeologist != null && firstTime) {
      changeScore("Space exploration", 10);
      goodness(30);
      fuelGiven += 20;
    }
    if (skullArcheology2 && firstTime) {
      changeScore("Space exploration", 15);
      fleet().changeRespect(1, "examined the ruins on " + starName() + " II");
      goodness(60);
      fuelGiven += 30;
    }
    if (biologist != null) {
      myShip().highlightCrew(biologist);
    }
    if (archeologist != null) {
      myShip().highlightCrew(archeologist);
    }
    String t = "";
    if (biologist != null) {
      if (skullBiology2) {
        t += "\n" + biologist.getFormalName() + " examines several of the skulls, and takes "
            + "some of them back for study in " + their(biologist) + " quarters.\n"
            + "\"I'm really not sure what caused this. It might be a congenital deformation, "
            + "but it's too wide-spread to be that. It could be some kind of disease, but "
            + "there's no record of a communicable disease that causes something like this. "
            + "Or, of course, it could be genetic. I've been trying to get a DNA sample from "
            + "the bones, but I'm getting only fragments, and none of the fragments are "
            + "showing up anything unusual.\"\n"
            + They(biologist) + " pauses.\n"
            + "\"I think a disease is the most likely explanation, but I can't know anything "
            + "more.\"";
      } else {
        t += "\n" + biologist.getFormalName() + " examines several of the skulls, but after "
            + "two days, " + they(biologist) + " concedes defeat - they all "
            + "have the same deformation, but " + they(biologist) + " has no "
            + "idea of its cause, or the cause of the colony's fall.";
      }
    }
    if (archeologist != null) {
      if (skullArcheology2) {
        t += "\n" + archeologist.getFormalName() + " spends several days carefully examining "
            + "the ruins before returning " + their(archeologist) + " verdict:\n"
            + "\"Roughly judging from the amount of decay, I think this colony must have died "
            + "a couple of decades after the Disconnect. "
            + (archeologist.getName().equals("Dr Anne Bast")
                ? "It's interesting - unlike the place you picked me up from, there are human remains here, if rather strange ones."
                : "And unlike other human ruins in this sector, this one has human remains.")
            + " Most of the other colonies were bombed into oblivion, and all "
            + "human traces were removed. Not sure why the remains look so weird though - "
            + "clearly something went seriously wrong.\"\n"
            + "\"Still,\" " + they(archeologist) + " adds, \"what a fascinating find. I think "
            + "Fleet HQ will find this very interesting.\"";
      } else {
        t += "\n" + archeologist.getFormalName() + " spends several days carefully examining "
            + "the ruins.\n"
            + "\"I'm not sure what happened here,\" " + they(archeologist) + " says. \"Some terrible catastrophe. This must once have been quite a "
            + "beautiful place, but now there's just some bones left.\"\n"
            + They(archeologist) + " pauses.\n"
            + "\"Still,\" " + they(archeologist) + " adds, \"what a fascinating find. I think Fleet HQ will find this very interesting.\"";
      }
    }

    // Adds a trailing newline only when there is text, separating it from whatever the caller
    // appends next.
    if (t.length() > 0) {
      t += "\n";
    }
    return t;
  }
}
