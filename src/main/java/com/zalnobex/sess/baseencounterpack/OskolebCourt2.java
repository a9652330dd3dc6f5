/*
 * Plays a second variant of the Oskoleb emperor audience, where space gold is the prized present
 * rather than an insult. The no-present text advises declining the invitation. audience always
 * shows the arrival scene first, then switches on examinePresent, which returns 1 for a Bucket of
 * Space Gold and 0 for anything else. Gold raises relations by 3 and gives the ship a drive coil,
 * while any other present raises relations by 2. giveKey and secretKey are accepted but never
 * read.
 */
package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Universe;

public class OskolebCourt2 extends OskolebCourt
{
    public OskolebCourt2(Universe u)
    {
        super(u);
    }
    
    /**
     * Fixed text for arriving without a present. Only shipName() varies, and it ends by asking
     * whether the summons will be accepted.
     */
    protected String getNoPresentMessage()
    {
        return
            "The " + shipName() + " lands in the courtyard of the imperial palace, where a " +
            "small, important-looking Oskoleb is waiting. She introduces herself as the master " +
            "of ceremonies. She asks whether you have brought a present for the emperor. When " +
            "you reply in the negative, she says:\n" +
            "\"I'm afraid I really can't let you in without a proper present. I understand that " +
            "this may be strange to your way of doing things, but to come before the emperor " +
            "without an offering of some value would be a grave insult.\"\n" +
            "\"If you have no present to offer, you are much better off declining the " +
            "invitation - which is no insult, if you give a reason. Go back into orbit, and " +
            "give us an answer tomorrow.\"\n" +
            "You go back into the " + shipName() + " to discuss. Will you accept the summons?";
    }

    /**
     * present must be non-null, since its lower-cased name is read first and reused in the opening
     * message.
     */
    protected void audience(boolean giveKey, boolean secretKey, Cargo present) throws InterruptedException
    {
        final String presentName = present.getName().toLowerCase();
        
        // Shown for every present before the verdict, so both cases below continue this same
        // scene.
        message("The " + shipName() + " lands in the courtyard of the imperial palace, where the " +
            "master of ceremonies is waiting. Your delegation file out of the ship, tugging a " +
            "grav-pallet holding the " + presentName + " behind you. The master " +
            "of ceremonies leads you into the palace, to the throne room, where Emperor " + 
            getEmperorName() + " is waiting. The master of ceremonies introduces you to the emperor:\n" +
            "\"These are the human travellers we detected near our planet. They have come " +
            "before you to pay their respect, and they offer you a present, as is custom.\"\n" +
            "She signals you to bring the present, and you carefully move the grav-pallet before " +
            "the emperor's gaze. " + getEmperorName() + " remains seated, and examines the " +
            presentName + ", muttering to himself.", "Oskoleb Court Close");
        
        // examinePresent returns only 0 or 1 here, so one of these two cases always runs.
        switch(examinePresent(present))
        {
            case 0:
                message("Eventually, the emperor returns to his throne, and sits there, " +
                    "pondering. Then, he speaks:\n" +
                    "\"This is a fine thing you have given me, and I thank you for it.\"\n" +
                    "He spends the next few hours extolling the virtues and riches of his empire " +
                    "and eventually dismisses you. You return to the " + shipName() + " and leave " + 
                    "the planet behind.", "Oskoleb Court Close");
                // Two points here against three for gold, and no item is given.
                changeScore("Alien relations", 2);
                break;
            case 1:
                message("\"Space gold!\", the emperor exclaims. \"A truly valuable present " +
                    "worthy of any ruler. It is only fit that I reward you likewise. I shall " +
                    "give you, hmm...\"\n" +
                    "The emperor spends several minutes thinking silently.\n" +
                    "\"Of course! You have a spacecraft. I shall give you the engine part that " +
                    "the Zangrolians gave us as a present. They meant well, but it is of no " +
                    "use to us.\"\n" +
                    "You spend another few hours talking to the emperor, who tells you about the " +
                    "local customs of his lands, and of the other visitors he has received in the " +
                    "past. Eventually, the Zangrolian device arrives from the vaults and turns out " +
                    "to be a perfectly functional drive coil. You accept it with many thanks and " +
                    "go back to your ship to have it installed. A short time later, you leave " + 
                    starName() + " II behind.", "Oskoleb Court Very Close");
                changeScore("Alien relations", 3);
                // Unlike the other case, this one changes the ship's contents as well as the
                // score.
                myShip().give(Cargos.getZangrolianDriveCoil());
                break;
        }
    }
    
    /**
     * Exact, case-sensitive name match: only "Bucket of Space Gold" yields 1. Combat and boarding
     * strength play no part in this variant.
     */
    protected int examinePresent(Cargo present)
    {
        if(present.getName().equals("Bucket of Space Gold"))
            return 1;
        
        return 0;
    }
}
