/*
 * Checks that TransformChain applies its enabled regex transforms in the order they were added,
 * each to the previous one's output, with $0 standing for the whole match.
 */
package app.resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransformChainTest {

    @Test
    public void appliesEnabledTransformsInOrderAndSkipsDisabled() {
        TransformChain chain = new TransformChain();
        chain.addTransform("a").setReplace("b");
        Transform off = chain.addTransform("c");
        off.setReplace("X");
        off.setEnabled(false);
        Transform second = chain.addTransform("b+");
        second.setReplace("<$0>");

        // "a" becomes "b" first, so the second transform sees "bb"; "c" stays.
        assertEquals("<bb>c", chain.apply("abc", 0));
        assertEquals("<bb", chain.apply("abc", 3));
    }
}
