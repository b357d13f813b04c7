/*
 * Turns one comma-separated rule into six long limits and two strings that the activities compare
 * with exchange counters before showing an ad. Spaces are stripped from every field before it is
 * parsed. A rule is accepted only if it has at least eight fields and the first six parse as
 * longs. Otherwise every number stays zero and both strings are empty, so a test like count <
 * showLimit holds only for a negative count.
 */
package com.peldavik.graybackgrounds;

public class AdRule {
    long showLimit;
    long slot;
    long clickLimit;
    long volumeLimit;
    long minPotential;
    long drawThreshold;
    String action;
    String target;

    // Parses a comma-separated rule of at least eight fields; anything malformed yields all-zero values.
    public AdRule(String data) {
        // String.split drops trailing empty fields, so "1,2,3,4,5,6,a," gives seven parts and is
        // rejected.
        String[] parts = data.split(",");

        if (parts.length <= 7) {
            this.showLimit = 0;
            this.slot = 0;
            this.clickLimit = 0;
            this.volumeLimit = 0;
            this.minPotential = 0;
            this.drawThreshold = 0;
            this.action = "";
            this.target = "";

            return;
        } else {
            // Fields 0–5 must all be numbers.
            if (isNumeric(parts[0].replace(" ", "")) && isNumeric(parts[1].replace(" ", "")) && isNumeric(parts[2].replace(" ", "")) && isNumeric(parts[3].replace(" ", "")) && isNumeric(parts[4].replace(" ", "")) && isNumeric(parts[5].replace(" ", ""))) {
                this.showLimit = Long.parseLong(parts[0].replace(" ", ""));
                this.slot = Long.parseLong(parts[1].replace(" ", ""));
                this.clickLimit = Long.parseLong(parts[2].replace(" ", ""));
                this.volumeLimit = Long.parseLong(parts[3].replace(" ", ""));
                this.minPotential = Long.parseLong(parts[4].replace(" ", ""));
                // An accepted rule never has minPotential below 1: "0" or "-4" becomes 1, while a
                // rejected rule keeps 0.
                this.minPotential = (minPotential < 1) ? 1 : minPotential;
                this.drawThreshold = Long.parseLong(parts[5].replace(" ", ""));
                // action is lowercased for exchange.setNetwork; any fields after the eighth are
                // ignored.
                this.action = parts[6].replace(" ", "").toLowerCase();
                this.target = parts[7].replace(" ", "");
            } else {
                this.showLimit = 0;
                this.slot = 0;
                this.clickLimit = 0;
                this.volumeLimit = 0;
                this.minPotential = 0;
                this.drawThreshold = 0;
                this.action = "";
                this.target = "";

                return;
            }
        }
    }

    /**
     * True only when Long.parseLong accepts the string, so "", "1.5" and values beyond the long
     * range all count as non-numeric.
     */
    public boolean isNumeric(String str) {
        try {
            long d = Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
