/*
 * Decides, from a plan's current state, whether a question should be shown.
 */
package app.plan;

public interface Condition
{
    public boolean isSatisfied( Plan plan );
}
