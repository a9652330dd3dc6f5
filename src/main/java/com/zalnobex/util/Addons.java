/*
 * Builds the English phrases used in game messages from crew and addon lists. It joins crew names
 * with Counter positions, counts loot by name and spells small counts as words. It also trims a
 * collection to a random subset.
 */
package com.zalnobex.util;

import com.zalnobex.sess.CrewMember;
import com.zalnobex.sess.ShipAddon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Addons {

    private Addons() {
    }

    /**
     * Counter decides the separator, so [A, B, C] gives "A, B and C" and [A, B] gives "A and B";
     * the last case falls through to append the name, and an empty list gives "".
     */
    public static final String summarise(List<CrewMember> victims) {
        StringBuilder sb = new StringBuilder();
        Counter c = new Counter(victims);
        for (CrewMember v: victims) {
            switch (c.next()) {
                case item:
                    sb.append(", ");
                    sb.append(v.getName());
                    break;
                case last:
                    sb.append(" and ");
                case first:
                case one:
                    sb.append(v.getName());
            }
        }
        return sb.toString();
    }

    /**
     * Random elements are removed until at most num remain, so survivors keep the collection's
     * iteration order; num at or above the size returns a copy of everything.
     */
    public static final <T extends ShipAddon> List<T> rnd(Collection<T> c, int num, Random r) {
        ArrayList<T> l = new ArrayList<>(c);
        while (l.size() > num) {
            l.remove(r.nextInt(l.size()));
        }
        return l;
    }

    /**
     * Names are grouped case-insensitively, keeping the last plural seen for each name, and joined
     * in HashMap order, so [Laser, laser, Shield] may give "two lasers, and a shield".
     */
    public static final String summarise(ShipAddon[] loot) {
        HashMap<String, Integer> freq = new HashMap<>();
        {
            HashMap<String, String> plur = new HashMap<>();
            for (ShipAddon a : loot) {
                String n = a.getName().toLowerCase();
                plur.put(n, a.getPlural());
                if (freq.containsKey(n)) {
                    freq.put(n, freq.get(n) + 1);
                } else {
                    freq.put(n, 1);
                }
            }
            String s = "";
            int n = freq.size();
            for (Map.Entry<String, Integer> e: freq.entrySet()) {
                // A single distinct name returns its phrase with no "and".
                if (freq.size() == 1) {
                    return desc(e.getKey(), e.getValue(), plur);
                }
                if (--n == 0) {
                    s += "and " + desc(e.getKey(), e.getValue(), plur);
                } else {
                    s += desc(e.getKey(), e.getValue(), plur) + ", ";
                }
            }
            return s;
        }
    }

    public static final String desc(String item, int number, HashMap<String, String> plur) {
        item = item.toLowerCase();
        return num(number) + " " + (number == 1 ? item : plur.get(item).toLowerCase());
    }

    public static final String[] NUMBERS = {
        "no",
        "a",
        "two",
        "three",
        "four",
        "five",
        "six",
        "seven",
        "eight",
        "nine",
        "ten",
        "eleven",
        "twelve",
        "thirteen",
        "fourteen",
        "fifteen",
        "sixteen",
        "seventeen",
        "eighteen",
        "nineteen",
        "twenty"
    };

    public static final String num(int n) {
        // Counts 0 to 20 become words, with 0 as "no" and 1 as "a"; 21 and above stay digits.
        return n < NUMBERS.length ? NUMBERS[n] : "" + n;
    }

}
