package com.zalnobex.sess;

import java.util.List;

/**
 * One visit to a trader, shown by the TradeScreen while Universe.trade waits for the player to
 * leave. The stock list is the trader's own: items bought are removed from it and items sold are
 * added, so a caller that opens a new session with the same list sees the trades made so far.
 */
public class TradeSession {
    public final String text;
    public final List<Cargo> stock;
    /**
     * What the player must give in value for one unit of value received; 1 is an even trade.
     */
    public final double unfairness;
    public final Valuator valuator;
    public final String traderName;
    /**
     * Whether the trader speaks as "we" rather than "I".
     */
    public final boolean plural;

    /**
     * Keeps the given list itself rather than a copy, so the session and the caller share one
     * stock list. The fields are final, but the list's contents can still change.
     */
    public TradeSession(String text, List<Cargo> stock, double unfairness, Valuator valuator,
            String traderName, boolean plural) {
        this.text = text;
        this.stock = stock;
        this.unfairness = unfairness;
        this.valuator = valuator;
        this.traderName = traderName;
        this.plural = plural;
    }
}
