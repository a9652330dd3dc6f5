/*
 * Defines an encounter that never runs. Each time canRun is polled, it nudges every current crew
 * member's happiness back toward the range -20 to 25.
 */
package com.zalnobex.sess;

public class ThereThere extends Encounter
{
   public ThereThere(Universe u)
   {
      super(u, "Morale Centrification Subroutine", 0);
   }

   @Override
   public void r() throws InterruptedException
   {
   }

   @Override
   public boolean canRun()
   {
      for (CrewMember cm : myShip().crew.getCurrent())
      {
         if (cm.getHappiness() > 25)
         {
            cm.changeHappiness(-1, null);
         }

         if (cm.getHappiness() < -20)
         {
            cm.changeHappiness(1, null);
         }
      }

      // Returning false keeps this encounter from starting, so it only acts through this check.
      return false;
   }
}
