/*
 * Builds map stars with a random type, brightness, asteroid density and planet set, or fixed
 * wormhole markers, through the two static factories that feed the private constructor. Each star
 * also holds visit and exploration flags, a block label, an encounter chosen for drawing, and a
 * sorted set of encounters. All access to that set goes through synchronized methods, and readers
 * get a copy.
 */
package com.zalnobex.sess;

import com.zalnobex.sess.combat.Planet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

public class Star
{
   /**
    * Magnitude is drawn as MIN_MAGNITUDE plus up to MAGNITUDE_RANGE, so it falls in 0.30 up to but
    * not including 0.75.
    */
   private static final double MIN_MAGNITUDE = 0.30;
   private static final double MAGNITUDE_RANGE = .45;

   private String name;
   private int x;
   private int y;
   private boolean visited;
   private boolean explored;
   private String block;

   public String getName()
   {
      return name;
   }

   public int getX()
   {
      return x;
   }

   public int getY()
   {
      return y;
   }

   public boolean isVisited()
   {
      return visited;
   }

   public void setVisited(boolean visited)
   {
      this.visited = visited;
   }

   public boolean isExplored()
   {
      return explored;
   }

   public void setExplored(boolean explored)
   {
      this.explored = explored;
   }

   public String getBlock()
   {
      return block;
   }

   public void setBlock(String block)
   {
      this.block = block;
   }

   /**
    * Copies the set while holding the lock, so a caller can iterate it while other threads add or
    * remove encounters.
    */
   public synchronized TreeSet<Encounter> getEncounters()
   {
      return new TreeSet<Encounter>(encounters);
   }

   private TreeSet<Encounter> encounters = new TreeSet<Encounter>();
   private StarType type;
   private final double magnitude;
   private final double asteroids;
   private final boolean sharpenAsteroids;
   private final List<Pair<Integer, Point>> planets;

   public StarType getType()
   {
      return type;
   }

   public double getMagnitude()
   {
      return magnitude;
   }

   public double getAsteroids()
   {
      return asteroids;
   }

   public boolean sharpenAsteroids()
   {
      return sharpenAsteroids;
   }

   public List<Pair<Integer, Point>> getPlanets()
   {
      return planets;
   }

   public Encounter getEncounterToDraw()
   {
      return encounterToDraw;
   }

   public void setEncounterToDraw(Encounter encounterToDraw)
   {
      this.encounterToDraw = encounterToDraw;
   }

   private Encounter encounterToDraw = null;

   /**
    * A star counts as unused only when it has not been visited and no encounter is set to be
    * drawn.
    */
   public boolean isUnused()
   {
      return !isVisited()
            && getEncounterToDraw() == null;
   }

   public static Star getStar(String name, Point p, Random r, MediaProvider m)
   {
      StarType type;

      // A draw of 1 gives SMALL_BLUE, 2 gives GIANT_RED and 0 gives YELLOW.
      int i = r.nextInt(3);

      switch (i)
      {
         case 1:
            type = StarType.SMALL_BLUE;
            break;
         case 2:
            type = StarType.GIANT_RED;
            break;
         default:
            type = StarType.YELLOW;
            break;
      }

      double a;

      // Each test draws a fresh number, so the chances multiply: 20% get zero, 40% get .01–.10,
      // 26% get .09–.24, 9.1% get .2–.4, and the last 4.9% get 0–.5.
      if (r.nextInt(100) < 20)
      {
         a = 0;//already harvested
      }
      else if (r.nextInt(100) < 50)//most other stars will have a few asteroids left
      {
         a = .01 + (r.nextDouble() * .09);
      }
      else if (r.nextInt(100) < 65)
      {
         a = 0.09 + (r.nextDouble() * .15);
      }
      else if (r.nextInt(100) < 65)
      {
         a = .2 + (r.nextDouble() * .2);
      }
      else
      {
         a = (r.nextDouble() * .5);//some stars are rich with asteroids from a supernova explosion.
      }

      // The random draws happen in a fixed order, so a seeded Random gives the same star each
      // time. The sharpen flag is true for 3 or 4, which is 2 chances in 5.
      return new Star(name, (int) p.getX(), (int) p.getY(), type, MIN_MAGNITUDE + r.nextDouble() * MAGNITUDE_RANGE,
            a, r.nextInt(5) > 2, Planet.makeUpPlanets(r, m));
   }

   public static Star getWormhole(String name, Point p)
   {
      // Wormholes get magnitude 1, asteroids -1 and no planets.
      return new Star(name, p.x, p.y, StarType.WORMHOLE, 1, -1, false, new ArrayList<Pair<Integer, Point>>());
   }

   private Star(String name, int x, int y, StarType type, double magnitude, double asteroids, boolean sharpenAsteroids,
         List<Pair<Integer, Point>> planets)
   {
      this.name = name;
      this.x = x;
      this.y = y;
      this.type = type;
      this.magnitude = magnitude;
      this.asteroids = asteroids;
      this.sharpenAsteroids = sharpenAsteroids;
      // The list is copied and wrapped, so later changes to the caller's list don't reach it, and
      // getPlanets hands out a read-only view.
      this.planets = Collections.unmodifiableList(new ArrayList<Pair<Integer, Point>>(planets));
   }

   public int distanceTo(Star s)
   {
      // Truncates toward zero. From (0,0) to (3,4) gives 5, and to (1,1) gives 1, since sqrt 2 is
      // about 1.41.
      return (int) Math.sqrt(((x - s.x) * (x - s.x)) + ((y - s.y) * (y - s.y)));
   }

   public Point getPoint()
   {
      return new Point(getX(), getY());
   }

   public Point getLocation()
   {
      return getPoint();
   }

   /**
    * A TreeSet ignores an encounter that compares equal to one already held.
    */
   public synchronized void addEncounter(Encounter e)
   {
      encounters.add(e);
   }

   public synchronized void removeEncounter(Encounter e)
   {
      encounters.remove(e);
   }

   /**
    * Removes every encounter with a matching name through the iterator, which avoids a
    * ConcurrentModificationException. A null name throws.
    */
   public synchronized void removeEncounter(String name)
   {
      Iterator<Encounter> eIter = encounters.iterator();
      while (eIter.hasNext())
      {
         if (name.equals(eIter.next().getName()))
         {
            eIter.remove();
         }
      }
   }
}
