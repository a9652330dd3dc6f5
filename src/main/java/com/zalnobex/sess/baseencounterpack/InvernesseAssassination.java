/*
 * Runs a story event in which Major Invernesse is found dead aboard, and the player decides how to
 * treat the crew member who found him. Both preRun and r require the Major and Fabrizio Conti to
 * be aboard. r then draws two other non-captain crew members, one as the accused and one as the
 * accuser, and removes the Major. It stores his body as cargo, concludes the transport business
 * and drops the delivery encounter at his target star. It also adds a body-return encounter at
 * home. The chosen reply decides whether the accused is briefly held as a prisoner cargo entry,
 * and how much morale they lose.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.addonchooser.AddonChooser;
import com.zalnobex.sess.addonchooser.NotName;
import com.zalnobex.sess.addonchooser.NotTheCaptain;

import java.util.List;

public class InvernesseAssassination extends Encounter {
    public InvernesseAssassination(Universe u) {
        super(u);
    }

    @Override
    public boolean preRun() {
        // Returns true only when both named people are aboard.
        if (!myShip().has("Major Thaddeus Invernesse")) {
            return false;
        }
        if (!myShip().has("Fabrizio Conti")) {
            return false;
        }
        return true;
    }

    @Override
    public void r() throws InterruptedException {
        // The checks from preRun are repeated, so r returns without any effect if either person is
        // missing when it runs.
        if (!myShip().has("Major Thaddeus Invernesse")) {
            return;
        }
        if (!myShip().has("Fabrizio Conti")) {
            return;
        }
        // The two named passengers and the captain are excluded, so neither role can fall on them.
        List<CrewMember> candidates = AddonChooser.filter(
                myShip().crew.getCurrent(),
                new NotName<>("Major Thaddeus Invernesse"),
                new NotName<>("Fabrizio Conti"),
                new NotTheCaptain()
        );
        // Two distinct people are needed, and with fewer the event ends before kill() or any
        // change to the ship.
        if (candidates.size() < 2) {
            return;
        }
        CrewMember accused = candidates.get(getRandom().nextInt(candidates.size()));
        // Removing the accused before the second draw keeps the accuser different; e.g. with [A,
        // B, C], nextInt(3)=1 picks B, the list becomes [A, C], and nextInt(2) picks A or C.
        candidates.remove(accused);
        CrewMember accuser = candidates.get(getRandom().nextInt(candidates.size()));
        // A male accused with last name Rossi gives "Mr Rossi" and the prisoner entry "Mr Rossi
        // (Prisoner)".
        String accusedName = ((accused.male())?"Mr":"Ms")+" "+accused.getLastName();
        String accusedPrisonerName = accusedName+" (Prisoner)";
        kill();
        // The cast assumes the crew entry under this name is a MajorInvernesse, whose targetStar
        // is used below to remove the drop-off encounter.
        MajorInvernesseTransport.MajorInvernesse maj =
                (MajorInvernesseTransport.MajorInvernesse) myShip().take("Major Thaddeus Invernesse");
        deathMoraleChange(maj, NOT_YOUR_FAULT);
        // interact returns the text of the chosen option, which is tested further down to pick the
        // branch.
        String s = interact(
                "You receive a message asking you to go to Major Invernesse's quarters immediately. " +
                        "When you arrive, "+ accuser.getName() +" and "+ accused.getName() +
                        " are already there, outside the door.\n" +
                        "\"Invernesse is dead\", the former begins. \"" + accusedName + " discovered him lying "+
                        "on the floor of his quarters about ten minutes ago, and called me. He appears to have "+
                        "died of a heart attack.\"",
                new String[] {
                        "\"I see. Have his remains stored. I will inform Fleet Command.\"",
                        "\"Have his remains stored, and have "+accusedName+" detained until further notice.\""
                }
        );
        // The body cargo, the concluded business and the home encounter apply whichever reply was
        // chosen.
        myShip().give(new Cargo("Major Invernesse's Body", 0));
        concludeUnfinishedBusiness("MajorInvernesseTransport");
        maj.targetStar.removeEncounter("Drop off Major Invernesse");
        home().addEncounter(new Encounter(getUniverse(), "Return Invernesse's Body") {
            @Override
            public void r() throws InterruptedException {
                message(
                        "Soon after docking at Fleet HQ, a team of men in sober black suits arrive and take away " +
                                "Major Invernesse's remains. You ask no questions."
                );
                leave();
            }
        });

        if (s.startsWith("\"Have his")) {
            // The accused is held as a prisoner cargo entry while the message shows, and
            // afterwards the same CrewMember object is given back.
            myShip().take(accused.getName());
            myShip().give(new Cargo(accusedPrisonerName, 0));
            message(
                    "\"I really don't think "+ accusedName+" had anything to do with his death, sir.\"\n" +
                    "\"I'm sorry, "+ accusedName+"\", you reply. \"For what it's worth, I don't think you "+
                    "killed him either, but I do have to put you into the brig until this is "+
                    "resolved.\""
            );
            myShip().take(accusedPrisonerName);
            myShip().give(accused);
            message(
                    "You contact fleet command, who instruct you to seal off Invernesse's room and keep his body in storage until you return. As for "+ accusedName+", "+(accused.male()?"he":"she")+" is to be "+
                    "released from the brig for duty but confined to quarters otherwise until the "+
                            "end of the trip."
            );
            // The detained path costs 9 morale, against 7 when the accused is only confined.
            accused.changeMorale(-9, "being confined to quarters");
        } else {
            message(
                    "You contact fleet command, who instruct you to seal off Invernesse's room and keep his body in storage until you return. As for "+ accusedName+", "+(accused.male()?"he":"she")+
                    " is to be  confined to quarters while not on "+
                            "duty, until the end of the trip."
            );
            accused.changeMorale(-7, "being confined to quarters");
        }
    }
}
