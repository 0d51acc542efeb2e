/*
 * Holds the current plan, day and item selection as one mutable group. set and clear change all
 * three fields together, while setItem changes only the item.
 */
package app.plan;

public class PlanSelection
    {
    public PlanSelection() {}

    public void clear()
        {
        this.plan = null;
        this.day = null;
        this.item = null;
        }

    public Plan getPlan() { return this.plan; }
    public Day getDay() { return this.day; }
    public ContentBlock getItem() { return this.item; }

    public void set(Plan plan, Day day, ContentBlock item)
        {
        this.plan = plan;
        this.day = day;
        this.item = item;
        }

    public void setItem(ContentBlock item) { this.item = item; }

    private Plan plan;
    private Day day;
    private ContentBlock item;
    }
