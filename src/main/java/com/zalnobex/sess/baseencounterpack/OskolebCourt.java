package com.zalnobex.sess.baseencounterpack;

import com.zalnobex.sess.Cargo;
import com.zalnobex.sess.Encounter;
import com.zalnobex.sess.Universe;
import com.zalnobex.sess.addonchooser.AddonChooser;
import com.zalnobex.sess.addonchooser.NotName;

import java.util.List;

/**
 * An Oskoleb emperor invites the crew to his court, where custom asks for a present. The variants
 * decide how the emperor takes the present (examinePresent) and what follows (audience).
 * giveKey: the delegation was given the key to the ship's armoury and goes armed.
 * secretKey: the AssassinBot was given its activation key and hides below the grav-pallet.
 */
public abstract class OskolebCourt extends Encounter {

    private static final String[] EMPEROR_NAMES = {"Gurrak", "Oskul", "Thraxat", "Mogrun", "Kel'zak"};
    private static final String[] NATION_NAMES = {"Oskoleb Empire", "Oskoleb Dominion", "Realm of the Oskoleb"};

    private String emperorName;
    private String nationName;

    public OskolebCourt(Universe u) {
        super(u, "Oskoleb Court", 0);
    }

    /**
     * Shown when the crew come to court without a present; it ends on a yes/no question.
     */
    protected abstract String getNoPresentMessage();

    /**
     * Called after the present has been removed from the ship and two days spent. secretKey is
     * true only when giveKey is.
     */
    protected abstract void audience(boolean giveKey, boolean secretKey, Cargo present) throws InterruptedException;

    /**
     * The meaning of the returned number is defined by each subclass's audience switch.
     */
    protected abstract int examinePresent(Cargo present);

    /**
     * Picked once for this court, so every message names the same emperor.
     */
    protected String getEmperorName() {
        if (emperorName == null) {
            emperorName = rnd(EMPEROR_NAMES);
        }
        return emperorName;
    }

    /**
     * Picked lazily once, like the emperor name, so all messages name the same nation.
     */
    protected String getNationName() {
        if (nationName == null) {
            nationName = rnd(NATION_NAMES);
        }
        return nationName;
    }

    @Override
    public void r() throws InterruptedException {
        String s = interact("As the " + shipName() + " enters orbit around " + starName() + " II, you receive " +
                "a hyperwave message from the court of " + getEmperorName() + ", emperor of the " + getNationName() +
                ". The emperor invites you to an audience at his palace. It is the custom of the Oskoleb to " +
                "bring a present before the emperor.",
                "Oskoleb Court Far", new String[]{"Decline the invitation", "Accept the invitation"});
        // Declining kills the court, so the invitation is not offered again.
        if (s.startsWith("Decline")) {
            message("You politely decline the emperor's invitation, pleading the urgency of your mission.");
            kill();
            return;
        }
        // The AssassinBot only comes along hidden below the present, never as the present itself.
        List<Cargo> presents = AddonChooser.filter(myShip().cargo.getCurrent(), new NotName<Cargo>(Cargos.ASSASSIN_BOT));
        if (presents.isEmpty()) {
            // Any answer other than an exact "No" keeps the court waiting.
            s = interact(getNoPresentMessage(), "Oskoleb Court Far", new String[]{"No", "Yes"});
            if (s.equals("No")) {
                message("You send your regrets to the palace and leave " + starName() + " II behind.");
                kill();
            } else {
                // The court waits for the crew to come back with a present.
                stay();
            }
            return;
        }
        // Only the first chosen item is used as the present.
        Cargo present = AddonChooser.choose(getUniverse(), "Choose the present you will bring before " +
                getEmperorName() + ".", presents, 1, 1, false).get(0);
        s = interact("Your delegation is ready to go down to the palace. Do you give them the key to the " +
                "ship's armoury?", "Oskoleb Court Far", new String[]{"Go unarmed", "Give them the key"});
        boolean giveKey = s.startsWith("Give");
        boolean secretKey = false;
        // The hidden-bot question is asked only when the key is given and the bot is aboard.
        // Otherwise secretKey stays false.
        if (giveKey && myShip().has(Cargos.ASSASSIN_BOT)) {
            s = interact("Do you also hide the AssassinBot below the grav-pallet holding the present, with its " +
                    "activation key?", "Black Robot", new String[]{"No", "Yes"});
            secretKey = s.equals("Yes");
        }
        // The present is removed before the audience, so it is lost whatever the emperor decides.
        myShip().take(present.getName());
        spendDays(2);
        audience(giveKey, secretKey, present);
        // leave() and kill() after the audience mean each court holds only one audience.
        leave();
        kill();
    }
}
