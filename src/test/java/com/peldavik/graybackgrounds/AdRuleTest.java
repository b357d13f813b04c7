/*
 * Checks how AdRule splits a comma-separated rule into six numbers and two strings, and that a
 * short or malformed rule leaves every field at zero or empty.
 */
package com.peldavik.graybackgrounds;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdRuleTest {
    @Test
    public void parsesTheEightFieldsOfARule() {
        // Spaces around numbers are accepted, the seventh field comes back trimmed and lower-cased
        // ("Show " gives "show"), and a ninth field is dropped.
        AdRule rule = new AdRule("3, 2,5,10,0,4,Show ,x#y,ignored");
        assertEquals(3, rule.showLimit);
        assertEquals(2, rule.slot);
        assertEquals(5, rule.clickLimit);
        assertEquals(10, rule.volumeLimit);
        // The fifth field is 0 in the text, yet minPotential is expected as 1.
        assertEquals(1, rule.minPotential);
        assertEquals(4, rule.drawThreshold);
        assertEquals("show", rule.action);
        assertEquals("x#y", rule.target);
    }

    @Test
    public void shortOrMalformedRulesGiveZeros() {
        // The four inputs are empty text, an empty eighth field, a non-number first field and a
        // blank fourth field. The test reads a zero sum and an empty joined string as every field
        // being cleared.
        for (String malformed : new String[] {"", "1,2,3,4,5,6,a,", "a,2,3,4,5,6,a,b", "1,2,3, ,5,6,a,b"}) {
            AdRule rule = new AdRule(malformed);
            assertEquals(malformed, 0, rule.showLimit + rule.slot + rule.clickLimit + rule.volumeLimit + rule.minPotential + rule.drawThreshold);
            assertEquals(malformed, "", rule.action + rule.target);
        }
    }
}
