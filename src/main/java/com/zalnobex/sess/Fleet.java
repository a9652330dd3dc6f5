/*
 * Models the fleet organisation the player reports to, and the station visit where that
 * relationship is settled. Fleet adds three things to the respect bookkeeping it inherits: a
 * pending fuel balance, a list of recent crew deaths that feeds the reprimand text, and the items
 * handed in. FleetHQEncounter.r drives a visit in this order: repairs and shore leave, then at
 * most one briefing per game date, then a menu loop. The briefing pays out the pending fuel and
 * reacts to recent respect. The menu handles leaving, trading cargo for fuel and ending the game.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.addonchooser.AddonChooser;
import com.zalnobex.sess.addonchooser.AddonDescriptor;
import com.zalnobex.sess.addonchooser.AddonFilter;
import com.zalnobex.sess.addonchooser.NotInvisible;
import com.zalnobex.sess.tutorial.PostHQTutorialEncounter;
import com.zalnobex.util.Counter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class Fleet extends Organisation {
	public static final String FLEET_HQ = "Fleet HQ";
	public static final int EXPLORED_STAR_FUEL = 40;
	
	public Fleet() {
		super(FLEET_HQ, 100, true);
	}
	/**
	 * Filled by unloadCargo with the cargo taken from the ship; callers only get a read-only view,
	 * and the items are put back on the ship when the mission is concluded.
	 */
	public List<ShipAddon> getReturnedItems() { return Collections.unmodifiableList(returnedItems); }
	private ArrayList<ShipAddon> returnedItems = new ArrayList<ShipAddon>();

	/**
	 * A negative balance reads as zero, so -5 gives 0, while changeAvailableFuel applies its delta
	 * unclamped and the debt stays recorded.
	 */
	public int getAvailableFuel() { return Math.max(0,availableFuel); }
	public void changeAvailableFuel(int delta) { availableFuel += delta; }
	private int availableFuel = 0;
	/**
	 * Respect already turned into bonus fuel; it rises by 15 with each grant, so the same respect
	 * never pays twice.
	 */
	private int respectUsedForFuel = 0;
	private final ArrayList<CrewMember> recentDeaths = new ArrayList<>();
	/**
	 * Supplies the replacement engineer handed out during a briefing.
	 */
	private final UnderstudyFactory understudyFactory = new UnderstudyFactory();
	
	/**
	 * A death counts twice: once as a respect change, and once as a name kept for
	 * recentDisrespectText until the recent modifiers are cleared.
	 */
	public void recordDeath(CrewMember cm, int respectDelta) {
		recentDeaths.add(cm);
		changeRespect(respectDelta,null);
	}
	
	/**
	 * Deaths are recent disrespect too: they are forgotten with the other recent modifiers.
	 */
	@Override
	public void clearRecentRespectModifiers() {
		super.clearRecentRespectModifiers();
		recentDeaths.clear();
	}

	@Override
	public String recentDisrespectText(String def) {
		// With no recorded deaths, the parent's wording is used unchanged.
		if (recentDeaths.size()==0) return super.recentDisrespectText(def);
		String msg = "are responsible for the death"+(recentDeaths.size()==1 ? "" : "s")+" of ";
		Counter c = new Counter(recentDeaths);
		for (CrewMember cm : recentDeaths) {
			// Counter sets the punctuation: first and one append the bare name, middle items get a
			// comma and the last gets " and ", so three deaths A, B and C give "deaths of A, B and
			// C".
			switch (c.next()) {
				case first:
				case one: msg += cm.getFormalName(); break;
				case item: msg += ", "+cm.getFormalName(); break;
				case last: msg += " and "+cm.getFormalName(); break;
			}
		}
		// The parent returns def when it has nothing else to report, so comparing against def
		// decides whether to append its text.
		if (!super.recentDisrespectText(def).equals(def))
			msg += ". Also, you "+super.recentDisrespectText(def);
		return msg;
	}
	
	public static class FleetHQEncounter extends Encounter {
		private boolean tutorial = false;
		public void setTutorial(boolean tutorial) { this.tutorial = tutorial; }
		/**
		 * Game date of the last briefing; while the date is unchanged, repeat visits skip the
		 * briefing but still get repairs and the menu.
		 */
		private long lastMeeting = 0;
		
		public FleetHQEncounter(Universe universe) {
			super(universe,FLEET_HQ,0,-100);
		}
		@Override
		public void r() throws InterruptedException {
			repair();
			if (lastMeeting != getUniverse().getCurrentDate()) {
				String msg;
				// The amount is read before the transfer so the messages can quote it. When the
				// balance is negative, getAvailableFuel is 0, so nothing moves and the debt
				// remains.
				int fuel = fleet().getAvailableFuel();
				myShip().changeFuel(fleet().getAvailableFuel());
				fleet().changeAvailableFuel(-fleet().getAvailableFuel());
				// Recent respect above 5 brings praise, below -2 a reprimand, and anything from -2
				// to 5 a neutral meeting.
				if (fleet().getRecentRespectDelta()>5) {
					msg = "You meet up with Admiral Stajano, who reviews your logs, "+
						"then congratulates you on your progress.\n"+
						"\"Fleet HQ is very pleased with your recent progress. You "+
							fleet().recentRespectText("have behaved impeccably")+".\"";
					// Example: respect 70 with 45 already used passes 70 >= 60, adds 100 litres
					// and raises the used amount to 60, so the next bonus needs respect 75.
					if (fleet().getRespect()>=fleet().respectUsedForFuel+15) {
						myShip().changeFuel(100);
						fleet().respectUsedForFuel += 15;
						msg += "\n\"Your excellent conduct has allowed me to secure an additional 100 litres of antimatter fuel for your mission.";
						if (fuel>0) msg += " This, in addition to the "+fuel+" litres already "+
							"granted, will be transferred to your ship's tanks shortly.\"";
						else msg += " The fuel will be delivered to the "+shipName()+" within the hour.\"";
					} else {
						if (fuel>0) {
							msg += "\n\"Your grant of "+fuel+" litres of fuel will be "+
									"delivered to your ship shortly.\"";
						}
					}
				} else if (fleet().getRecentRespectDelta()<-2) {
					// Below 45 overall respect the reprimand is harsher; pending fuel is still
					// handed over in every branch.
					if (fleet().getRespect()<45) {
						msg = "Admiral Stajano is scowling when you enter his office.\n"
									+"\"You "+fleet().recentDisrespectText("have brought nothing but shame to our fleet")
								+"! I've been able to keep you from a court "
								+ "martial for now, but it's cost me dearly. And if your conduct does "
								+ "improve rapidly, I will be more than happy to strip you of your "
								+ "command.\"";
						if (fuel>0) msg += "\nYou are about to leave when Stajano says: \"There is a tank with "
								+fuel+" litres of fuel waiting "
								+ "for you at the dock. I trust you will remember your mission "
							+ "from now on: we want star charts, scientific data, interesting "
							+ "artefacts, peace, love and understanding with aliens. Not "
							+ "failure, death and disasters.\"";
					} else {
						msg = "You are ushered into Admiral Stajano's office. He seems "+
								"less than pleased to see you.\n"+
								"\"You "+fleet().recentDisrespectText(
									"have been behaving in a less than stellar manner, "+
									captain().getLastName())
									+".\"";
						if (fuel>0) msg += "\n\"Still, we are transferring "+fuel+" litres of "
								+ "antimatter to the "+shipName()+", as promised. I trust you "+
								"will make better use of it than so far.\"";	
					}
				} else { 
					msg = "You are led into the office of Admiral Stajano, who "
							+ "absent-mindedly listens to your report"
							+ " of your recent travels.";
					if (fuel>0) msg += "\n\"Thank you, Captain. The promised "
							+fuel+" litres "+
							"of antimatter will be transferred to your ship shortly.\"";	
				}
				message(msg, "Stajano");
				// A new engineer comes only with the once-per-date briefing, and only when no crew
				// member has the skill.
				if (myShip().findCrewMembersWithSkill(Skill.ENGINEER).size()==0) {
					CrewMember eng = fleet().understudyFactory.get(Skill.ENGINEER,getUniverse());
					myShip().give(eng);
					message("\"Since you have lost your ship's engineer, I've "
							+ "assigned you a new one. "+They(eng)+" is fresh out of the "
							+ "academy - please treat "+them(eng)+" with care!\"", "Stajano");
				}
			}
			// Cleared on every visit, even without a briefing, so the next briefing only weighs
			// what happened after this visit.
			fleet().clearRecentRespectModifiers();
			lastMeeting = getUniverse().getCurrentDate();
			// The closing remark depends on whether every star is explored; otherwise its wording
			// depends on respect: below 30, below 70, or higher.
			if (getUniverse().isGameEnding()) {
				if (getUniverse().isAllExplored()) {
					message("\"Since you have now explored all the stars in the "
							+ "sector, your mission is complete. Unless you have some unfinished business, that is.\"", "Stajano");
				} else {
					String msg;
					if (fleet().getRespect()<30) {
						msg = "\"Well, you've run out of fuel. I heavily suggest you conclude the mission now, before you do any more damage.\"";
					} else if (fleet().getRespect()<70) {
						msg = "\"Well, there's not enough fuel in your ship's tanks to get you anywhere else, so I suggest you conclude this mission.\"";
					} else {
						msg = "\"I'm afraid your remaining fuel allowance isn't enough for you to explore any more stars,\" Stajano concludes.\n"+
							"\"Still, you had a good run. Unless you have some unfinished business, or some item to trade for fuel, "
							+ "I suggest you conclude the mission.\"";
					}
					message(msg,"Stajano");
				}
			}
			
			// Repeats until "Leave" breaks out or a conclusion returns; after an exchange of cargo
			// the menu is shown again.
			while (true) {
				String s;
				String msg = "You are at Fleet HQ, a large space station in Earth orbit that houses most of the administration of the space patrol and exploration fleets.";
				if (tutorial) {
					if (myShip().has("Aluxian Snurgifier")) 
						msg += "\nTutorial note: Select \"Exchange cargo for fuel\" to hand in your snurgifier.";
					else 
						msg += "\nTutorial note: Having handed in the snurgifier, select \"Leave\" to continue the tutorial.";
				}
				// The exchange option appears only while some cargo is visible.
				s = interact(msg, FLEET_HQ, hasCargo() ? 
						new String[]{"Leave", "Conclude mission", "Exchange cargo for fuel"}
						: 
						new String[]{"Leave", "Conclude mission"}
				);
				if (s.equals("Leave")) {
					// In the tutorial, leaving is refused while the snurgifier is aboard;
					// otherwise the tutorial flag is cleared and the follow-up encounter is
					// queued. Outside the tutorial, break simply ends r.
					if (tutorial) {
						if (myShip().has("Aluxian Snurgifier")) {
							message("Please hand in the snurgifier first.");
							continue;
						}
						tutorial = false;
						leave();
						getUniverse().getEStack().enqueueEncounter(new PostHQTutorialEncounter(getUniverse()));
					}
					break;
				}
				if (s.startsWith("Conclude")) {
					// During the tutorial, concluding only asks whether to quit and skips the
					// unfinished-business check.
					if (tutorial) {
						s = interact("Do you wish to end the tutorial?", "No", "Yes");
						if (s.equals("Yes")) {
							quitGame();
							return;
						} else {
							continue;
						}
					}
					List<String> ub = getUnfinishedBusiness();
					// Nothing left to do: end without asking for confirmation
					if (isGameEnding() && ub.isEmpty()) {
						quitGame();
						return;
					}
					String m = "Are you sure you wish to conclude your mission?";
					// Example: fuel still left plus tasks [x, y] gives "...explore more stars and
					// you have to x, and y."; with no tasks it ends at "stars.".
					if (!isGameEnding()) {
						m += " You have enough fuel to explore more stars";
						if (!ub.isEmpty()) {
							m += " and you have to ";
						}
					} else {
						m += " You have to ";
					}
					Counter c = new Counter(ub);
					for (String task : ub) {
						switch (c.next()) {
							case first:
							case one: m += task; break;
							case item: m += ", "+task; break;
							case last: m += ", and "+task; break;
						}
					}
					m+=".";
					s = interact(m,"Fleet HQ B","No","Yes, we're done");
					if (s.equals("No")) continue;
					// The handed-in items go back onto the ship before the game ends.
					for (ShipAddon sa : fleet().returnedItems)
						myShip().give(sa);
					quitGame();
					return;
				}
				if (s.startsWith("Exchange cargo")) {
					unloadCargo();
				}
			}
		}
		@Override
		public String getName() {
			// For example, "Fleet HQ (30 fuel available)" while fuel is pending.
			if (fleet().getAvailableFuel()>0) {
				return FLEET_HQ+" ("+fleet().getAvailableFuel()+" fuel available)";
			} else return FLEET_HQ;
		}
		private boolean hasCargo() {
			for (Cargo c : myShip().cargo.getCurrent())
				if (c.getVisible()) return true;
			return false;
		}
		private void repair() throws InterruptedException {
			String s;
			if (myShip().isDamaged()) {
				String what;
				if (myShip().getArmourDamage()>0) {
					if (myShip().getStructureDamage()>0) {
						what = "hull and armour";
					} else {
						what = "armour";
					}
				} else {
					what = "hull";
				}
				// Integer division makes partial damage free: armour 24 and structure 10 give 2 +
				// 2 + 2 = 6 days, and armour 11 adds nothing.
				int days = myShip().getArmourDamage()/12+myShip().getStructureDamage()/5+2;
				spendDays(days);
				myShip().repair();
				s = "Upon its arrival at Fleet HQ, the "+shipName()+" is taken into spacedock. "
				+Number(days)+" days later, the "
				+"damage to its "+what+" has been fully repaired.";
				// Shore leave during repairs is folded into the repair message. Without repairs it
				// gets its own message.
				if (wantShoreLeave()) {
					shoreLeave();
					s += "\nWhile repairs are going on, "
							+ "the crew take some well-deserved shore leave on Earth.";
				}
				message(s, "Fleet HQ B");
				// Cleared so the shared message call below does not repeat the repair text.
				s = null;
			} else if (wantShoreLeave()) {
				shoreLeave();
				s = "Upon arriving at Fleet HQ, you give your crew some well-deserved shore leave on Earth.";
			} else s = null;
			if (s!=null) message(s, "Fleet HQ B");
		}
		
		private void unloadCargo() throws InterruptedException {
			HashSet<String> interesting = new HashSet<String>();
			// Only the names are gathered, so duplicate items are named once. Because the set is a
			// HashSet, the order in which they are listed is not fixed.
			for (Cargo c : myShip().cargo.getCurrent()) if (c.interestsFleetHQ()) interesting.add(c.getName());
			
			String msg = "Select any items you wish to give to exploration fleet command in return for "
					+ "more fuel.";
			if (interesting.size()>0) {
				msg += "\nThey appear to be especially interested in ";
				int i = 0;
				// Builds text such as "the A, the B and the C"; a single name gives "the A".
				for (String it : interesting) {
					if (i==0) msg += "the ";
					else if (i==interesting.size()-1) msg += " and the ";
					else msg += ", the ";
					msg += it;
					i++;
				}
				msg += ".";
			}
			if (tutorial && myShip().has("Aluxian Snurgifier")) msg += "\nTutorial note: click on the round white button "
					+ "next to \"Aluxian Snurgifier\" in the list on the right, then click on the OK button at the "
					+ "bottom of the screen.";
			// Each listed item shows its fuel value. Invisible items and items with a score of
			// zero or less are filtered out. The player must pick between one item and the whole
			// hold.
			List<Cargo> cargo = AddonChooser.choose(getUniverse(),msg,
				myShip().cargo.getCurrent(),1,myShip().cargo.size(),true,
				new FuelDesc(),new NotInvisible(), new PositiveScore());
			if (cargo.size()>0) {
				ArrayList<Encounter> hooks = new ArrayList<Encounter>();
				int favour = 0;
				for (Cargo c : cargo) {
					// Takes the item off the ship by name; the instance returned by take is the
					// one scored, hooked and stored.
					c = (Cargo)myShip().take(c.getName());
					if (c.getHandoverHook()!=null) hooks.add(c.getHandoverHook());
					favour += c.getScore();
					fleet().returnedItems.add(c);
				}
				// The award is based on the combined score of everything handed over in this
				// exchange.
				int fuel = getFuelForItems(favour);
				if (cargo.size()==1) msg = "You hand over the "+cargo.get(0).getName()+" to Fleet HQ";
				else msg = "You hand over "+number(cargo.size())+" items to your Fleet HQ";
				if (fuel>0) {
					myShip().changeFuel(fuel);
					msg += " and are awarded "+fuel+" litres of antimatter fuel in exchange";
				}
				msg += ".";
				message(msg);
				// Handover encounters run only after the award message has been shown.
				for (Encounter e : hooks) {
					e.run();
				}
			}
		}
		
	}
	/**
	 * Each point of item score is worth 10 litres, so a score of 3 gives 30. FuelDesc uses the
	 * same rate, so the listed value matches the award.
	 */
	private static int getFuelForItems(int itemScore) { return 10*itemScore; }
	private static class NotGold implements AddonFilter {
		@Override
		public boolean eval(ShipAddon addon) {
			return !addon.getName().equals("Bucket of Space Gold");
		}
	}
	private static class FuelDesc implements AddonDescriptor {
		@Override
		public String getDescription(ShipAddon a) {
			return a.getName()+" ("+getFuelForItems(a.getScore())+" fuel)";
		}
	}
	/**
	 * Keeps items worth no fuel out of the exchange list.
	 */
	private static class PositiveScore implements AddonFilter {
		@Override
		public boolean eval(ShipAddon addon) { return addon.getScore()>0;
		}
	}
}
