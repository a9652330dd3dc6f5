/*
 * Builder for plain Cargo, built through the four-argument constructor followed by fill.
 */
package com.zalnobex.sess.builder;

import com.zalnobex.sess.Cargo;

public class CargoBuilder extends AbstractCargoBuilder<CargoBuilder> {
    public CargoBuilder(String name, int score, String description) {
        super(name, score, description);
    }

    /**
     * Each call creates a new Cargo from the builder's current fields.
     */
    public Cargo build() {
        Cargo c = new Cargo(name, stackable, score, description);
        fill(c);
        return c;
    }
}
